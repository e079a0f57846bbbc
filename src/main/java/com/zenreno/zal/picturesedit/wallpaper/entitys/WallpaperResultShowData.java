/*
 * Plain holder for the outcome of one list load: whether it succeeded, the total size, whether it
 * came from the cache, the list of items and the id of the request. Values go in through setters,
 * and two of them also through public fields, and are read back as stored; the list reference is
 * handed out as is, not copied.
 */
package com.zenreno.zal.picturesedit.wallpaper.entitys;

import java.util.ArrayList;

/**
 * The result of one list load (from the cache or the server), handed to the list screens.
 */
public class WallpaperResultShowData {

    private boolean loadDataForSuccess;
    private int totalSize;
    public boolean cacheData;
    private ArrayList<WallpaperForNetBean.DataBean.DataListBean> rountData;
    /**
     * requestId has a setter but no getter, so readers take this public field directly; cacheData
     * is public too, besides its getter and setter.
     */
    public int requestId;

    public boolean getLoadDataForSuccess() {
        return loadDataForSuccess;
    }

    public void setLoadDataForSuccess(boolean loadDataForSuccess) {
        this.loadDataForSuccess = loadDataForSuccess;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isCacheData() {
        return cacheData;
    }

    public void setCacheData(boolean cacheData) {
        this.cacheData = cacheData;
    }

    public ArrayList<WallpaperForNetBean.DataBean.DataListBean> getRountData() {
        return rountData;
    }

    public void setRountData(ArrayList<WallpaperForNetBean.DataBean.DataListBean> rountData) {
        this.rountData = rountData;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
}
