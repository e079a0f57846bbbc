/*
 * Runs the doodle editing panel. show() takes the source bitmap, and a posted task scales it,
 * sizes the GraffitiDrawView to match and loads the pen set for the chosen tool. A horizontal
 * RecyclerView lists the tool icons, and tapping one swaps the pen resources and moves the
 * highlight. A DrawListener owns the undo/redo history and calls back into removeStrokes and
 * addStrokes. OK composites the strokes over the bitmap and hands the result to the
 * SaveResultCallback, while cancel reports false with null; both then release the history and
 * recycle the draw view.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;
import com.zenreno.zal.picturesedit.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawEditView implements View.OnClickListener{
    private FunPictureEditActivity activity;
    private View panel;
    private View bottomView;
    private View undoRedoPanel;
    private GraffitiDrawView drawView;
    private RecyclerView toolList;
    private SaveResultCallback callback;
    private DrawListener undoRedo;
    private List<FilterItem> iconItems;
    private FilterAdapter adapter;
    private Bitmap bitmap;
    /**
     * Index of the chosen tool in iconItems; -1 means none has been tapped yet, which applyEffect
     * turns into 0 so the pen set matches item 0, the one preselected in initIconList.
     */
    private int selectedIndex = -1;
    /**
     * Marks only the item at targetIndex as selected, so an index outside the list, such as -1,
     * leaves every item unselected; the adapter must be notified afterwards for the highlight to
     * redraw.
     */
    private void updateSelection(int targetIndex) {
        for (int i = 0; i < iconItems.size(); i++) {
            iconItems.get(i).selected = targetIndex == i;
        }
    }
    public DrawEditView(View panel, GraffitiDrawView drawView, View bottomView, View undoRedoPanel
            , FunPictureEditActivity activity, SaveResultCallback callback) {
        this.panel = panel;
        this.bottomView = bottomView;
        this.drawView = drawView;
        this.undoRedoPanel = undoRedoPanel;
        this.callback = callback;
        this.activity=activity;
        // bindViews must run first because it looks up toolList, which initIconList then gives its
        // adapter and layout manager.
        bindViews();
        initIconList();
    }
    /**
     * Icon positions 0 to 11 are the indices loadPenSet maps to pen sets, so adding, removing or
     * reordering items must be matched there.
     */
    private void initIconList() {
        iconItems = new ArrayList<>();
        if (adapter == null) {
            adapter = new FilterAdapter(iconItems);
        }
        toolList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolList.setLayoutManager(layoutManager);
        FilterItem filterItem = new FilterItem(R.mipmap.icon_drawimage_one);
        filterItem.selected = true;
        iconItems.add(filterItem);
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_two));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_three));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_four));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_fivew));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_six));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_sevent));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_kdb));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_jdkb));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_kten));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_kemten));
        iconItems.add(new FilterItem(R.mipmap.icon_drawimage_jmevase));
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is stored before the pens load so a later applyEffect reuses it, and
                // the flags change before notify so the redraw shows the new highlight.
                selectedIndex = position;
                loadPenSet(selectedIndex);
                updateSelection(selectedIndex);
                adapter.notifyDataSetChanged();
            }
        });
        // Created here so the undo/redo buttons work from the first show(); show() builds a new
        // one only after cancel or OK has released and cleared this one.
        undoRedo = new DrawListener(this, undoRedoPanel);
    }
    /**
     * Runs later on drawView's message queue, so show() returns before bitmap is replaced with the
     * result of BitmapUtils.scaleBitmap. The draw view then takes the scaled bitmap's size; for
     * example, a 720x960 result makes the view 720x960, which lets captureBitmap line the strokes
     * up with the image.
     */
    private void applyEffect(final int effectType) {
        drawView.post(new Runnable() {
            @Override
            public void run() {
                bitmap = BitmapUtils.scaleBitmap(bitmap, effectType);
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawView.getLayoutParams();
                params.width = bitmap.getWidth();
                params.height = bitmap.getHeight();
                drawView.setLayoutParams(params);
                if (-1 == selectedIndex) {
                    selectedIndex = 0;
                }
                loadPenSet(selectedIndex);
            }
        });
    }
    private void bindViews() {
        TextView title=panel.findViewById(R.id.center_text);
        title.setText(R.string.img_edit_edit_doodling);
        toolList=panel.findViewById(R.id.show_colors_recycleview);
        panel.findViewById(R.id.cancle_btn).setOnClickListener(this);
        panel.findViewById(R.id.ok_btn).setOnClickListener(this);
    }
    /**
     * Paints the current bitmap at the origin of a new ARGB_8888 bitmap of the same size and draws
     * the view over it, so the result is the image with the strokes on top; anything drawn past
     * the bitmap's bounds is cut off.
     */
    private Bitmap captureBitmap(View view) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0,0, null);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        canvas.save();
        canvas.restore();
        return result;
    }
    /**
     * Maps the tool index to an array of pen resource ids of varying length (index 1 has one pen,
     * index 4 has eleven) and passes it to drawView; an index outside 0 to 11 passes null.
     */
    private void loadPenSet(int selectedIndex) {
        int[] penData = null;
        if (0 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_draw_smimage_one, R.mipmap.icon_draw_smimage_two,
                    R.mipmap.icon_draw_smimage_three, R.mipmap.icon_draw_smimage_four};
        } else if (1 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_other_draw_one};
        } else if (2 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_other_draw_two, R.mipmap.icon_other_draw_three,
                    R.mipmap.icon_other_drawsr_three, R.mipmap.icon_other_drawsr_four,
                    R.mipmap.icon_other_drawsr_5, R.mipmap.icon_other_drawsr_6,
                    R.mipmap.icon_other_drawsr_7};
        } else if (3 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_other_draws_ne_a_one, R.mipmap.icon_other_draws_ne_a_two,
                    R.mipmap.icon_other_draws_ne_a_three, R.mipmap.icon_other_draws_ne_a_four,
                    R.mipmap.icon_other_draws_ne_a_fives, R.mipmap.icon_other_draws_ne_a_six,
                    R.mipmap.icon_other_draws_ne_a_sevents, R.mipmap.icon_other_draws_ne_a_night};
        } else if (4 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_b_draw_one, R.mipmap.icon_b_draw_two, R.mipmap.icon_b_draw_a,
                    R.mipmap.icon_b_draw_b, R.mipmap.icon_b_draw_c, R.mipmap.icon_b_draw_d,
                    R.mipmap.icon_b_draw_e, R.mipmap.icon_b_draw_f, R.mipmap.icon_b_draw_g,
                    R.mipmap.icon_b_draw_h, R.mipmap.icon_b_draw_i};
        } else if (5 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_c_draw_a, R.mipmap.icon_c_draw_b, R.mipmap.icon_c_draw_c};
        } else if (6 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_d_draw_a, R.mipmap.icon_d_draw_b, R.mipmap.icon_d_draw_c,
                    R.mipmap.icon_d_draw_d, R.mipmap.icon_d_draw_ee, R.mipmap.icon_d_draw_ff,
                    R.mipmap.icon_d_draw_gg};
        } else if (7 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_d_draw_e};
        } else if (8 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_d_draw_f, R.mipmap.icon_d_draw_h,
                    R.mipmap.icon_d_draw_i, R.mipmap.icon_d_draw_j,
                    R.mipmap.icon_d_draw_k, R.mipmap.icon_d_draw_l,
                    R.mipmap.icon_d_draw_m, R.mipmap.icon_d_draw_n};
        } else if (9 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_e_draw_a, R.mipmap.icon_e_draw_b,
                    R.mipmap.icon_e_draw_c, R.mipmap.icon_e_draw_d};
        } else if (10 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_e_draw_e, R.mipmap.icon_e_draw_f,
                    R.mipmap.icon_e_draw_g, R.mipmap.icon_e_draw_h,
                    R.mipmap.icon_e_draw_i, R.mipmap.icon_f_draw_a};
        } else if (11 == selectedIndex) {
            penData = new int[]{R.mipmap.icon_f_draw_b, R.mipmap.icon_f_draw_c,
                    R.mipmap.icon_f_draw_d, R.mipmap.icon_f_draw_e};
        }
        drawView.setIndexPenData(penData);
    }
    // Undo the drawing.
    void removeStrokes(List<StrokePoint> strokes) {
        // Reached through DrawListener.undo, which passes only non-empty lists.
        drawView.removePoints(strokes);
    }

    //  Redo the drawing.
    void addStrokes(List<StrokePoint> strokes) {
        drawView.addPoints(strokes);
    }


    /**
     * Keeps srcBitmap as the image to edit, but the scaling and view sizing happen later in
     * applyEffect's posted task. The listener is set on drawView each time so that strokes reach
     * the current history.
     */
    public void show(Bitmap srcBitmap, int effectType) {
        this.panel.setVisibility(View.VISIBLE);
        panel.setAnimation(AnimUtils.createSlideInBottom());
        bottomView.setVisibility(View.VISIBLE);
        drawView.setVisibility(View.VISIBLE);
        this.bitmap = srcBitmap;
        if (undoRedo == null) {
            undoRedo = new DrawListener(this, undoRedoPanel);
        }
        drawView.setListener(undoRedo);
        applyEffect(effectType);
    }

    /**
     * Keeps the history and bitmap, so a later show() continues with the same undo stack unless
     * cancel or OK ran in between.
     */
    public void hide(){
        this.panel.setVisibility(View.GONE);
        panel.setAnimation(AnimUtils.createSlideOutBottom());
        drawView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                if (callback != null) {
                    callback.onResultReady(false, null);
                }
                // Nulling the listener makes the next show() create a DrawListener with an empty
                // history.
                if (undoRedo != null) {
                    undoRedo.release();
                    undoRedo = null;
                }
                break;

            case R.id.ok_btn:
                if (callback != null) {
                    Bitmap bitmap=captureBitmap(drawView);
                    callback.onResultReady(true,bitmap);
                }
                if (undoRedo != null) {
                    undoRedo.release();
                    undoRedo = null;
                }
                break;

            default:
                // Returning here skips drawView.recycle, so the view is recycled only after cancel
                // or OK.
                return;
        }

        drawView.recycle();
    }
}
