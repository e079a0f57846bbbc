/*
 * Three Robolectric shadows share the static frames map, keyed by Surface. The projection shadow
 * writes a solid frame into it when a virtual display is created and drops it on stop. The image
 * shadow turns the frame stored for its reader's surface into a single pixel plane. The manager
 * shadow hands out a projection only for RESULT_OK with a non-null intent. Image planes can be
 * built only between createVirtualDisplay and stop.
 */
package com.zenreno.zal.picturesedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system's screen capture (MediaProjection), which the host lacks. A granted
 * consent gives a projection whose virtual display draws the screen, one frame in SCREEN_COLOR, into
 * the given ImageReader surface; the reader's image then holds that frame's pixels.
 */
public class ProjectionStandIn {
    /**
     * Tests compare a saved capture's pixels against this colour.
     */
    static final int SCREEN_COLOR = Color.rgb(30, 136, 229);
    /**
     * Static because the projection and image shadows are separate objects, and the Surface is the
     * only link between them.
     */
    private static final Map<Surface, Bitmap> frames = new HashMap<>();

    @Implements(MediaProjectionManager.class)
    public static class Manager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // Any other result code, or missing data, gives null.
            if (resultCode != Activity.RESULT_OK || resultData == null) return null;
            // Both MediaProjection constructors are shadowed with empty bodies, so the null second
            // argument is never used.
            return new MediaProjection(RuntimeEnvironment.getApplication(), null);
        }
    }

    @Implements(MediaProjection.class)
    public static class Projection {
        private Surface surface;

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl) {
        }

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // The frame has exactly the requested size and is filled with one colour.
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(SCREEN_COLOR);
            this.surface = surface;
            frames.put(surface, frame);
            // Posting an empty canvas queues one buffer on the surface so the reader has an image
            // to hand out. Its pixels come from frames, not from this canvas.
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
            // No VirtualDisplay object is made, so callers get null.
            return null;
        }

        @Implementation
        protected void stop() {
            // Forgets the frame for the surface this projection last drew into.
            frames.remove(surface);
        }
    }

    /** The reader's image: its one plane holds the frame last drawn into the reader's surface. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class SurfaceImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject private Image image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
            // The reader is reached by reflection through the image's getReader method, and its
            // surface is the key createVirtualDisplay stored.
            ImageReader reader = ReflectionHelpers.callInstanceMethod(image, "getReader");
            Bitmap frame = frames.get(reader.getSurface());
            int[] argb = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(argb, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            // the plane reads its buffer in native order; this host's Bitmap takes whole ARGB ints from it
            ByteBuffer pixels = ByteBuffer.allocate(argb.length * 4).order(ByteOrder.nativeOrder());
            pixels.asIntBuffer().put(argb);
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // SurfacePlane is an inner class, so its constructor takes the enclosing image first,
            // then row stride, pixel stride and buffer. For ARGB_8888 the row stride is width
            // times 4, so a 1080-pixel frame gives 4320.
            Object plane = ReflectionHelpers.callConstructor(planeClass,
                    ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, frame.getRowBytes()),
                    ClassParameter.from(int.class, 4), ClassParameter.from(ByteBuffer.class, pixels));
            // The whole frame goes into one plane, returned as a one-element array of the plane
            // type.
            Object planes = Array.newInstance(planeClass, 1);
            Array.set(planes, 0, plane);
            return planes;
        }
    }
}
