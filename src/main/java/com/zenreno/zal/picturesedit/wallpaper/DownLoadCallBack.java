package com.zenreno.zal.picturesedit.wallpaper;

/**
 * 壁纸下载监听
 */
public interface DownLoadCallBack<T> {
    /**
     * 准备下载
     */
    void onStartDown(T t);

    /**
     * 下载完成
     */
    void onDownLoadFilish(T t);

    /***
     *下载更新
     */
    void onUpdataDownPro(T t);

    /***
     *下载停止
     */
    void onDownStop(T t);

}
