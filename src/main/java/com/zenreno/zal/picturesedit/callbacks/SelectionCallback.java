package com.zenreno.zal.picturesedit.callbacks;

/**
 * My pictures' loader: loads the edits' or the captures' list, and deletes one picture of either by
 * its path and position.
 */
public interface SelectionCallback {
    void loadEdits();
    void loadCaptures();
    void deleteCapture(String imagePath,int position);
    void deleteEdit(String imagePath, int position);
}
