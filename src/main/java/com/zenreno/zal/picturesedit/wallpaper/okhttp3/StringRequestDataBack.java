/*
 * Callback pair for OkHttpUtils requests: per executed call one of the two runs, carrying the
 * builder's id.
 */
package com.zenreno.zal.picturesedit.wallpaper.okhttp3;

import okhttp3.Call;

/**
 * Result of an OkHttpUtils request, called on the main thread. extra is not used and is null.
 */
public abstract class StringRequestDataBack {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, String extra, int id);
}
