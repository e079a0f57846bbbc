/*
 * Three notifications keyed by the sticker's view id, so one listener can serve many stickers.
 */
package com.zenreno.zal.picturesedit.edittxtdraw;

/**
 * What a TextStickerView reports to its panel, each time with the sticker's view id.
 */
public interface StickerCallback {
    /** The copy handle was tapped: the panel adds a copy of this sticker. */
    void onEditRequested(int id);

    /**
     * Sent on every other accepted touch-down; TextStickerView always passes true.
     */
    void onStickerSelected(int id, boolean showHelpBox);

    /** The delete handle was tapped. */
    void onStickerRemoved(int id);
}
