/*
 * Runs on the GLSurfaceView's render thread. onSurfaceCreated makes the external camera texture, a
 * 256x1 curve texture, the SurfaceTexture and the shader program, and the first onSurfaceChanged
 * then sends the camera request to the handler. Each onDrawFrame takes the newest camera frame,
 * uploads the curve again if it changed, and scales a full-screen quad so the preview covers the
 * view at its own aspect ratio. setFilter, setFlipped and setPreviewSize only store volatile
 * fields, which onDrawFrame reads on the GL thread; release must run there too.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zenreno.zal.picturesedit.tools.filters.FilterManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview (an external texture) through the selected tone curve. Once its
 * texture and surface exist it asks the camera thread to open the camera on it (message 1001:
 * arg1 the camera id, arg2 the largest preview height wanted, obj the SurfaceTexture).
 */
public class CameraRenderer implements GLSurfaceView.Renderer {

    /**
     * Positions are multiplied by uScale, so a scale above 1 pushes the quad past the viewport
     * edge, where it is cropped; texture coordinates go through the SurfaceTexture's transform
     * matrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "uniform vec2 uScale;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = vec4(aPosition.xy * uScale, 0.0, 1.0);\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";

    /** The curve texture is 256x1: its red, green and blue hold the three channels' curves. */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "uniform sampler2D sCurve;\n"
                    + "uniform int uFiltered;\n"
                    + "vec4 curve(float v) { return texture2D(sCurve, vec2(v * 255.0 / 256.0 + 0.5 / 256.0, 0.5)); }\n"
                    + "void main() {\n"
                    + "  vec4 c = texture2D(sTexture, vTexCoord);\n"
                    + "  if (uFiltered == 1) {\n"
                    + "    c = vec4(curve(c.r).r, curve(c.g).g, curve(c.b).b, c.a);\n"
                    + "  }\n"
                    + "  gl_FragColor = c;\n"
                    + "}\n";

    /**
     * Two triangles of a strip covering clip space from -1 to 1, with texture coordinates 0 to 1
     * on the same corners.
     */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final CameraSurfaceView.CameraHandler handler;
    private final FloatBuffer positions = floatBuffer(POSITIONS);
    private final FloatBuffer texCoords = floatBuffer(TEX_COORDS);
    /**
     * Filled each frame by getTransformMatrix for the frame just taken.
     */
    private final float[] texMatrix = new float[16];

    /**
     * Null before the surface exists and after release; requestCamera, reachable from setFlipped,
     * also reads it.
     */
    private volatile SurfaceTexture surfaceTexture;
    private int program;
    private int cameraTexture;
    private int curveTexture;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set on the first onSurfaceChanged of each surface, so later size changes do not reopen the
     * camera; cleared when a new surface is created and on release.
     */
    private boolean cameraRequested;

    private volatile int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private volatile int previewWidth;
    private volatile int previewHeight;
    private volatile int[] curve;
    /**
     * Set when the curve or the curve texture is new, so that the next frame uploads the lookup.
     */
    private volatile boolean curveChanged;

    public CameraRenderer(Context context, CameraSurfaceView.CameraHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        cameraTexture = textures[0];
        curveTexture = textures[1];
        setupTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        setupTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        // A new context has an empty curve texture, so any stored curve must be uploaded again.
        curveChanged = true;
        // Camera frames reach cameraTexture through this SurfaceTexture.
        surfaceTexture = new SurfaceTexture(cameraTexture);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        cameraRequested = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        if (!cameraRequested) {
            cameraRequested = true;
            requestCamera();
        }
    }

    private void requestCamera() {
        if (surfaceTexture != null) {
            // arg2 is the smaller view side, for example 1080 for a 1080x2340 view. With no
            // surface texture yet nothing is sent, and the first onSurfaceChanged later sends the
            // request with the cameraId stored by then.
            handler.sendMessage(handler.obtainMessage(1001, cameraId, Math.min(viewWidth, viewHeight), surfaceTexture));
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture == null) {
            return;
        }
        // Must run on the thread that owns the GL context; it takes the latest camera frame into
        // cameraTexture.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        // The volatile curve is read once, so the upload and the uFiltered flag below agree within
        // a frame.
        int[] lookup = curve;
        if (curveChanged && lookup != null) {
            // Each entry becomes one texel, with red from the first 256 lookups, green from the
            // next and blue from the last. The shader samples at v*255/256 + 0.5/256, which for an
            // 8-bit v=k/255 is the center of texel k: 0 hits texel 0 and 1 hits texel 255, so
            // linear filtering does not blend neighbours.
            byte[] rgba = new byte[256 * 4];
            for (int i = 0; i < 256; i++) {
                // Values above 127 become negative Java bytes but keep their bit pattern, which GL
                // reads as unsigned, so 200 arrives as 200.
                rgba[i * 4] = (byte) lookup[i];
                rgba[i * 4 + 1] = (byte) lookup[256 + i];
                rgba[i * 4 + 2] = (byte) lookup[512 + i];
                rgba[i * 4 + 3] = (byte) 255;
            }
            // Unit 1 matches the unit that sCurve is told to sample from below.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(rgba));
        }
        // Cleared even without a lookup: with no curve the shader skips sCurve, and a later
        // setFilter sets the flag again.
        curveChanged = false;

        // The preview fills the view and is cropped rather than stretched.
        float scaleX = 1f, scaleY = 1f;
        if (previewWidth > 0 && previewHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float previewRatio = (float) previewWidth / previewHeight;
            float viewRatio = (float) viewWidth / viewHeight;
            // Example: a 1080x1920 preview in a 1080x2400 view gives ratios 0.5625 and 0.45, so
            // scaleX is 1.25. The quad is then a quarter wider than the view, and a tenth of the
            // preview is cut off on each side.
            if (previewRatio > viewRatio) {
                scaleX = previewRatio / viewRatio;
            } else {
                scaleY = viewRatio / previewRatio;
            }
        }

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), scaleX, scaleY);
        // Without a lookup the camera colors pass through unchanged; sCurve stays bound but is not
        // sampled.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uFiltered"), lookup == null ? 0 : 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sCurve"), 1);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * A ToneCurve preset index, or -1 for none.
     */
    public void setFilter(FilterManager.FilterType type, int index) {
        // An index outside the presets, or any type other than ToneCurve, gives a null curve and
        // an unfiltered preview.
        curve = FilterManager.FilterType.ToneCurve == type ? FilterProcessor.buildCurve(index) : null;
        curveChanged = true;
    }

    /**
     * Switches to the front (true) or back camera; the camera thread reopens the camera on the
     * preview texture once it exists. The system mirrors the front preview.
     */
    public void setFlipped(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the wanted facing is used; if the device has none, or it is
        // already the current one, nothing changes.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                if (id != cameraId) {
                    cameraId = id;
                    requestCamera();
                }
                return;
            }
        }
    }

    /**
     * The preview's size as shown upright.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Frees the GL objects; runs on the GL thread.
     */
    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // The texture and program names are stale after this until onSurfaceCreated makes new
        // ones.
        GLES20.glDeleteTextures(2, new int[]{cameraTexture, curveTexture}, 0);
        GLES20.glDeleteProgram(program);
        cameraRequested = false;
    }

    private static void setupTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // glVertexAttribPointer reads direct memory in native byte order, at 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}
