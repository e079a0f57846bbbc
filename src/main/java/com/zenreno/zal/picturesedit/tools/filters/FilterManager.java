/*
 * Only a namespace for FilterType, whose single family is selected together with a preset number.
 */
package com.zenreno.zal.picturesedit.tools.filters;

/**
 * The filter families the camera offers; each family has numbered presets.
 */
public class FilterManager {

    public enum FilterType {
        /** Per-channel tone curves, presets 0 to 10 (see cameras.FilterProcessor). */
        ToneCurve
    }
}
