package com.zenreno.zal.picturesedit.callbacks;

/**
 * Selection bracketed by onBegin and onEnd. Each item is reported with its path and position.
 */
public interface SelectionCallback {
    void onBegin();
    void onEnd();
    void onSelected(String imagePath,int position);
    void onDeselected(String imagePath, int position);
}
