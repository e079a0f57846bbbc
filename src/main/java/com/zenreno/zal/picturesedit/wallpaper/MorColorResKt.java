/*
 * Holds a process-wide wallpaper type number, two preference key constants and two fixed integer
 * colour tables. The type lives in one unsynchronised static field that starts at 0 until
 * setWallpaprtype is called, so every caller in the process reads the last value written. Each
 * table getter builds a new array on every call, so a caller may change its copy without affecting
 * any other caller.
 */
package com.zenreno.zal.picturesedit.wallpaper;

public final class MorColorResKt {

    private static int wallpaprtype;

    /**
     * 恢复壁纸类型
     */
    public static int getWallpaprtype() {
        return wallpaprtype;
    }

    /**
     * 恢复壁纸类型
     */
    public static void setWallpaprtype(int type) {
        wallpaprtype = type;
    }

    //颜色壁纸置顶
    public static final String COLORFULCOLORKEY = "ful_color_key";

    //也具体的颜色壁纸是否置顶
    public static final String COLROTOPKEY = "is_top_keys";


    /**
     * Returns 21 values, so index-based callers must stay within 0 to 20.
     */
    public static final int[] getThreeArrayData() {
        return new int[]{
                -2004480, -16773632, -16711680, -4251856, -16747520,

                -16711808, -16746, -7970572, -16769024, -5518335,

                -2145791, -10878667, -196638, -7537600, -15481020,

                -12309189, -5466486, -2698825, -13041629, -16504710,

                -16218493
        };
    }

    /**
     * Returns 68 values, and some values appear more than once, so the same value can sit at
     * several indices.
     */
    public static final int[] getTwoFunColor() {
        return new int[]{
                -12135207, -1402304, -6658457, -16021791, -5679919,
                -11067491, -16252672, -14366372, -11391232, -8098314,
                -5679919, -11067491, -12340892, -16254809, -1084871,
                -15699512, -2295629, -13390643, -16534042, -16234291,
                -15678262, -16777215, -3445990, -15494829, -15728640,
                -14428190, -40959, -15478603, -16631856, -15954741,
                -1490941, -13316198, -39415, -15800082, -11683218,
                -15818617, -15096832, -16372771, -45211, -9881917,
                -14806723, -15749203, -5423668, -399104, -3974492,
                -11906121, -13866395, -12576442, -2200496, -7198189,
                -11075448, -7929814, -8609987, -3063697, -11010167,
                -6749952, -2295629, -13390643, -5423668, -399104,
                -9735833, -3019831, -2038828, -9604523, -9317858,
                -4849888, -11075448, -7929814
        };
    }

}
