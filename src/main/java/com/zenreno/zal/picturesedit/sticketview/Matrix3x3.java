/*
 * Holds a 3x3 float matrix as nine values in android.graphics.Matrix order, and can copy it or
 * invert its scale-and-translate part. The sticker save path uses the inverse to map view
 * coordinates back to image pixels.
 */
package com.zenreno.zal.picturesedit.sticketview;

public class Matrix3x3 {
    private float[] values = new float[9];

    public Matrix3x3() {  }


    public Matrix3x3(float[] values) {
        this();
        setValues(values);
    }


    public Matrix3x3 copy() {
        return new Matrix3x3(this.toArray());
    }


    public float[] toArray() {
        float[] dst = new float[9];
        System.arraycopy(values, 0, dst, 0, 9);
        return dst;
    }


    // Inverse of a matrix that only scales and translates; skew and perspective are dropped
    public Matrix3x3 invert() {
        // Indices 2 and 5 hold the translations. For example, scaleX 2 with translateX 100 inverts
        // to 0.5 and -50, so view x 300 maps back to image x 100.
        float[] result = toArray();
        float scaleX = result[0];
        float scaleY = result[4];
        result[0] = 1f / scaleX;
        result[1] = 0f;
        result[2] = -values[2] / scaleX;
        result[3] = 0f;
        result[4] = 1f / scaleY;
        result[5] = -values[5] / scaleY;
        result[6] = 0f;
        result[7] = 0f;
        result[8] = 1f;
        return new Matrix3x3(result);
    }



    public void setValues(float[] values) {
        int length = values.length;
        for (int i = 0; i < length; i++)
            this.values[i] = values[i];
    }
}
