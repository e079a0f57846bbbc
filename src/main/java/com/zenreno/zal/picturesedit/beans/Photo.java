/*
 * Serializable value object for one picture: the constructor sets only the path, so id stays 0,
 * souPath null and isCamera false until their setters are called.
 */
package com.zenreno.zal.picturesedit.beans;

import java.io.Serializable;

public class Photo implements Serializable{
    private int id;
    /** 图片路径 */
    private String path ;
    /** 图片大图路径 */
    private String souPath;
    /**
     * Read through isCamera() and written through setIsCamera(); the two accessor names differ
     * from the usual get/set pattern.
     */
    private boolean isCamera;

    public Photo(String path){
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getSouPath(){
        return souPath;
    }

    public boolean isCamera(){
        return isCamera;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public void setSouPath(String souPath){
        this.souPath = souPath;
    }

    public void setIsCamera(boolean isCamera){
        this.isCamera = isCamera;
    }

}
