/*
 * Serializable value object for an image folder: its directory path, display name, list of Photo
 * entries and a selection flag, all reached through plain getters and setters.
 */
package com.zenreno.zal.picturesedit.beans;

import java.io.Serializable;
import java.util.List;

public class PhotoFolder implements Serializable{

    /**文件夹路径*/
    private String dirPath;

    /**文件夹名称*/
    private String name;

    /**文件夹中照片列表*/
    private List<Photo> photoList;

    /**是否选中*/
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list are seen through
     * getPhotoList.
     */
    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
