/*
 * Keeps one text sticker's geometry and turns touches into moves, rotations and scaling of it.
 * Changes to text, typeface or padding go through measureText, which resizes the unscaled box;
 * drawing and hit-testing then apply scale and angle on top. A touch-down picks a mode by testing
 * the point, turned back into the box's own frame, against the handles and then the box, and later
 * move events act on that mode until the finger lifts. Delete and copy are only reported through
 * StickerCallback; the view never removes or copies itself.
 */
package com.zenreno.zal.picturesedit.edittxtdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A movable text box that covers its whole container. The text is drawn centred on (posX, posY)
 * in container pixels, rotated by its angle and scaled; boxWidth and boxHeight are the unscaled
 * text block. With the help box shown, the frame has three handles: delete (top left), copy (top
 * right) and rotate/scale (bottom right). Touches outside the box and its handles fall through.
 */
public class TextStickerView extends View {

    /**
     * Fired on lift after a touch that began inside the box and moved less than the touch slop.
     */
    public interface OnTextClickListener {
        void onTextClick(int id);
    }

    /**
     * -1 marks an unplaced sticker; onSizeChanged centres it whenever either coordinate is
     * negative.
     */
    public float posX = -1;
    public float posY = -1;
    public float boxWidth;
    public float boxHeight;
    /** Typeface and colour indices of TextStyleHelper, -1 while none is set. */
    public int paintStyleIndex = -1;
    public int colorIndex = -1;

    /**
     * Chosen on touch-down and read by every later event of that gesture; MODE_NONE means the
     * gesture is not this view's.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ROTATE = 2;

    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Point local = new Point();
    private float angle;
    private float scale = 1f;
    /**
     * Fixed pixel margin between the scaled text and the frame, 5dp until setShowTextView replaces
     * it.
     */
    private float padding;
    private final float handleRadius;
    private final int touchSlop;
    private boolean showHelpBox;
    private int mode = MODE_NONE;
    private float lastX, lastY, downX, downY;
    private StickerCallback callback;
    private OnTextClickListener textClickListener;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Handles are drawn with this radius and hit within 1.5 times it; at density 2 that is 24
        // px drawn and 36 px to hit.
        handleRadius = 12 * density;
        padding = 5 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
        // Colour 0 is drawn by default while colorIndex stays -1, so the index only records a
        // colour set through setTextColor.
        textPaint.setColor(Color.parseColor(TextStyleHelper.getColorHex(0)));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        // Empty text splits into one empty line, so a new sticker measures 0 wide and one font
        // spacing tall.
        measureText();
    }

    public void setCallBackLintener(StickerCallback callback) {
        this.callback = callback;
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.textClickListener = listener;
    }

    /** The padding of this view frames the text inside the help box. */
    public void setShowTextView(TextView textView) {
        // Only the left padding is read, and it is used on all four sides.
        padding = textView.getPaddingLeft();
        measureText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        measureText();
    }

    public String getIntentIndexShowText() {
        return text;
    }

    public void setIndexPaintStyle(Typeface typeface, int styleIndex) {
        textPaint.setTypeface(typeface);
        paintStyleIndex = styleIndex;
        measureText();
    }

    public void setTextColor(int color, int colorIndex) {
        textPaint.setColor(color);
        this.colorIndex = colorIndex;
        invalidate();
    }

    public void setIndexisShowHelpBox(boolean show) {
        showHelpBox = show;
        invalidate();
    }

    /** Drops the listeners, so a removed sticker reports nothing more. */
    public void release() {
        callback = null;
        textClickListener = null;
    }

    /** Hides the help box, leaving only the text. */
    public void finishEditing() {
        setIndexisShowHelpBox(false);
    }

    private String[] lines() {
        // String.split drops trailing empty pieces, so text ending in a newline measures and draws
        // no extra line.
        return text.split("\n");
    }

    private void measureText() {
        float width = 0;
        String[] lines = lines();
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        boxWidth = width;
        boxHeight = lines.length * textPaint.getFontSpacing();
        invalidate();
    }

    /**
     * Draws the text block centred on (x, y) with this sticker's angle and scale.
     */
    public void drawSticker(Canvas canvas, float x, float y, float width, float height) {
        canvas.save();
        // Translate, rotate, then scale: the text is scaled and turned about its own centre, so
        // width and height stay in unscaled units.
        canvas.translate(x, y);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        // ascent is negative, so the first baseline sits one ascent below the block's top; with
        // height 60 and ascent -22 it is at -8.
        float baseline = -height / 2 - textPaint.ascent();
        for (String line : lines()) {
            // Every line starts at the block's left edge, so shorter lines are left aligned, not
            // centred.
            canvas.drawText(line, -width / 2, baseline, textPaint);
            baseline += textPaint.getFontSpacing();
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080 by 1920 view centres an unplaced sticker at 540, 960; a position with
        // both coordinates non-negative is kept.
        if (posX < 0 || posY < 0) {
            posX = w / 2f;
            posY = h / 2f;
        }
    }

    /** The box around the scaled text, centred on 0,0 before rotation. */
    private RectF helpBox() {
        // Padding is added after scaling so the margin stays the same in pixels; boxWidth 100,
        // scale 2 and padding 10 give half width 110.
        float halfW = boxWidth * scale / 2 + padding;
        float halfH = boxHeight * scale / 2 + padding;
        box.set(-halfW, -halfH, halfW, halfH);
        return box;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSticker(canvas, posX, posY, boxWidth, boxHeight);
        if (showHelpBox) {
            RectF r = helpBox();
            canvas.save();
            canvas.translate(posX, posY);
            // Rotated but not scaled, because helpBox has already applied the scale.
            canvas.rotate(angle);
            canvas.drawRect(r, framePaint);
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(r.left, r.top, handleRadius, handlePaint);
            handlePaint.setColor(Color.GREEN);
            canvas.drawCircle(r.right, r.top, handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(r.right, r.bottom, handleRadius, handlePaint);
            canvas.restore();
        }
    }

    private boolean nearHandle(float hx, float hy) {
        return Math.hypot(local.x - hx, local.y - hy) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The touch is turned back by the angle, so the box and handles are tested unrotated.
                local.set((int) (x - posX), (int) (y - posY));
                GeometryUtils.rotatePoint(local, 0, 0, -angle);
                RectF r = helpBox();
                // With the help box shown, the handles are tested before the box, so a touch on a
                // corner handle never starts a move.
                mode = MODE_NONE;
                if (showHelpBox && nearHandle(r.left, r.top)) {
                    if (callback != null) callback.onStickerRemoved(getId());
                    // Delete and copy consume the down but leave MODE_NONE, so the rest of that
                    // gesture is not handled and no selection is reported.
                    return true;
                } else if (showHelpBox && nearHandle(r.right, r.top)) {
                    if (callback != null) callback.onEditRequested(getId());
                    return true;
                } else if (showHelpBox && nearHandle(r.right, r.bottom)) {
                    mode = MODE_ROTATE;
                } else if (r.contains(local.x, local.y)) {
                    mode = MODE_MOVE;
                } else {
                    // False lets the touch reach whatever lies under this container-sized view.
                    return false;
                }
                lastX = downX = x;
                lastY = downY = y;
                if (callback != null) callback.onStickerSelected(getId(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    posX += x - lastX;
                    posY += y - lastY;
                } else if (mode == MODE_ROTATE) {
                    // Scaling uses the ratio of the finger's distances to the centre: moving from
                    // 100 px to 150 px away multiplies scale by 1.5, never going below 0.2.
                    float oldLength = (float) Math.hypot(lastX - posX, lastY - posY);
                    float newLength = (float) Math.hypot(x - posX, y - posY);
                    if (oldLength > 0 && newLength > 0) {
                        scale = Math.max(0.2f, scale * newLength / oldLength);
                    }
                    // Adds the angle the finger swept about the centre; going from straight right
                    // of it to straight below adds 90 degrees. Across the left side the difference
                    // jumps by 360, a full turn that draws the same.
                    angle += (float) Math.toDegrees(Math.atan2(y - posY, x - posX)
                            - Math.atan2(lastY - posY, lastX - posX));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
                // A move that stayed within the touch slop is a tap on the text.
                if (mode == MODE_MOVE && Math.hypot(x - downX, y - downY) < touchSlop
                        && textClickListener != null) {
                    // With a slop of 16 px, a 10 px drag both moves the box by 10 px and counts as
                    // a tap.
                    textClickListener.onTextClick(getId());
                }
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                return handled;
            default:
                return mode != MODE_NONE;
        }
    }
}
