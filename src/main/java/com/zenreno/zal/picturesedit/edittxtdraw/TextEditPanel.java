/*
 * Drives the add-text panel: it builds one tab strip of font samples and one of colour swatches,
 * keeps a list of TextStickerView overlays inside the container, and draws them into the picture
 * when OK is pressed. show() makes the panel visible, makes sure at least one sticker exists and
 * stores the bitmap; tab clicks and applyEditedText restyle whichever sticker matches selectedId.
 * Sticker callbacks for edit, select and remove keep selectedId and the help boxes in step.
 * SaveTask draws every sticker onto a copy of the bitmap and hands it to the SaveResultCallback
 * with true; cancel, or removing the last sticker, reports false with no bitmap.
 */
package com.zenreno.zal.picturesedit.edittxtdraw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.MyTextActivity;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TextEditPanel implements OnClickListener, StickerCallback {

    /**
     * Last save started; kept so that a new OK press can cancel a run still in progress.
     */
    private SaveTask saveTask;
    private RelativeLayout container;
    private Bitmap bitmap;
    /**
     * Id of the sticker that tab clicks and edits act on; -1 means none, and getCurrentSticker
     * then falls back to the first sticker.
     */
    private int selectedId = -1;
    /**
     * Pre-incremented when stickers are added, so the first id is 1 and -1 never matches a
     * sticker; reset to 0 on cancel and after a save.
     */
    private int stickerCounter = 0;
    private TabLayout styleTab;
    private TabLayout colorTab;
    /**
     * Last chosen font and colour indices, -1 when none; new blank stickers inherit them. hide()
     * resets only the font index, so the colour choice carries over to the next show.
     */
    private int textStyleIndex = -1;
    private int textColorIndex = -1;

    private SaveResultCallback callback;
    private View rootView;
    private List<TextStickerView> stickers;
    private Intent textIntent;
    /**
     * Created in initPanel on the constructing thread; onStickerRemoved posts its work through it.
     */
    private Handler handler;
    private FunPictureEditActivity activity;

    public TextEditPanel(View view, RelativeLayout container, SaveResultCallback callback, FunPictureEditActivity activity) {
        this.rootView = view;
        this.container = container;
        this.callback = callback;
        this.activity = activity;
        bindViews();
        initPanel();
    }

    /**
     * Builds ten font tabs, positions 0 to 9, each showing a fixed sample string in that
     * position's typeface; the zero-count check keeps the tabs from being added twice.
     */
    private void addTextStyleTabs() {
        if (styleTab.getTabCount() == 0) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < 10; i++) {
                TextView txt = inflater.inflate(R.layout.layout_main_txt_style, null).findViewById(R.id.show_table_text);
                Typeface typeface = TextStyleHelper.getTypeface(i);
                txt.setTypeface(typeface);
                txt.setText("图片编辑");
                addStyleTab(txt, i);
            }
        }
    }

    /**
     * One colour tab per icon id, so a tab's index doubles as the colour index passed to
     * TextStyleHelper.getColorHex.
     */
    private void addColorTabs() {
        if (colorTab.getTabCount() == 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            int[] icons = TextStyleHelper.getIconIds();
            for (int index = 0, n = icons.length; index < n; index++) {
                int icon = icons[index];

                View v = inflater.inflate(R.layout.layout_select, null);
                ImageView img = v.findViewById(R.id.images);
                img.setImageResource(icon);
                addColorTab(img, index);

            }
        }
    }

    private void bindViews() {
        TextView headerView = rootView.findViewById(R.id.center_text);
        headerView.setText(R.string.img_edit_text);
        rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        colorTab = rootView.findViewById(R.id.color_tab);
        styleTab = rootView.findViewById(R.id.txt_style_tab);
    }

    /**
     * Shows the help box only on the sticker whose id equals selectedId; passing -1 hides every
     * box because ids start at 1.
     */
    private void updateHelpBoxes(int selectedId) {
        for (TextStickerView stickerView : stickers) {
            stickerView.setIndexisShowHelpBox(selectedId == stickerView.getId());
        }
    }

    private void addColorTab(ImageView img, final int index) {
        TabLayout.Tab tab = colorTab.newTab();
        tab.setCustomView(img);
        // The index tag and click listener go on the tab's own view, the custom view's parent, so
        // that a tap anywhere on the tab is caught; the handler reads the index back from the tag.
        View v = (View) tab.getCustomView().getParent();
        v.setTag(index);
        v.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Integer index = (Integer) view.getTag();
                colorTab.getTabAt(index).select();
                String hexColor = TextStyleHelper.getColorHex(index);
                int colorValue = Color.parseColor(hexColor);
                // Recolours the current sticker and stores the index for stickers made later;
                // getCurrentSticker throws if no sticker exists yet.
                getCurrentSticker().setTextColor(colorValue, index);
                textColorIndex = index;

            }
        });
        colorTab.addTab(tab);
    }

    private void addStyleTab(TextView tv, final int index) {
        TabLayout.Tab tab = styleTab.newTab();
        tab.setCustomView(tv);
        View v = (View) tab.getCustomView().getParent();
        v.setTag(index);
        v.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Integer index = (Integer) view.getTag();
                styleTab.getTabAt(index).select();
                view.setSelected(true);
                textStyleIndex = index;
                // Stores the font index before applying it, so blank stickers added later start
                // with this font.
                getCurrentSticker().setIndexPaintStyle(TextStyleHelper.getTypeface(index), index);
            }
        });
        styleTab.addTab(tab);
    }

    /**
     * Creates a sticker and adds it to both the list and the container. With a source it copies
     * that sticker's text, font and colour; without one it starts from placeholder text plus the
     * last chosen font and colour, skipping either one that is still -1.
     */
    private void addStickerView(TextStickerView source) {
        TextStickerView textStickerView = new TextStickerView(this.activity, null);

        textStickerView.setCallBackLintener(this);

        TextView textView = new TextView(this.activity);
        textView.setPadding(5, 5, 5, 5);
        if (source != null) {
            textStickerView.setText(source.getIntentIndexShowText());
            int fontStyle = source.paintStyleIndex;
            int textColor = source.colorIndex;
            if (fontStyle >= 0) {
                Typeface fontFamily = TextStyleHelper.getTypeface(fontStyle);
                textStickerView.setIndexPaintStyle(fontFamily, fontStyle);
            }
            if (textColor >= 0) {
                String hexColor = TextStyleHelper.getColorHex(textColor);
                textStickerView.setTextColor(Color.parseColor(hexColor), textColor);
            }
        } else {
            textStickerView.setText("点击输入文字\n");
            if (-1 != textStyleIndex) {
                Typeface fontFamily = TextStyleHelper.getTypeface(textStyleIndex);
                textStickerView.setIndexPaintStyle(fontFamily, textStyleIndex);
            }
            if (-1 != textColorIndex) {
                String hexColor = TextStyleHelper.getColorHex(textColorIndex);
                textStickerView.setTextColor(Color.parseColor(hexColor), textColorIndex);
            }
        }
        textStickerView.setShowTextView(textView);
        // Tapping a sticker's text makes it current and opens MyTextActivity with request code 1,
        // passing its colour index, font index and text as extras; one intent object is reused
        // across taps.
        textStickerView.setOnTextClickListener(new TextStickerView.OnTextClickListener() {
            @Override
            public void onTextClick(int id) {
                selectedId = id;
                if (textIntent == null)
                    textIntent = new Intent(activity, MyTextActivity.class);

                textIntent.putExtra("text_color", getCurrentSticker().colorIndex);
                textIntent.putExtra("text_style", getCurrentSticker().paintStyleIndex);
                String txt = getCurrentSticker().getIntentIndexShowText();
                textIntent.putExtra("index_text", txt);
                activity.startActivityForResult(textIntent, 1);
            }
        });
        // From a reset panel, the first two stickers added get ids 1 and 2.
        textStickerView.setId(++stickerCounter);
        stickers.add(textStickerView);

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textStickerView.setLayoutParams(textViewParams);
        container.addView(textStickerView);
        // Shows the help box on the new sticker; selectedId keeps its earlier value.
        updateHelpBoxes(stickerCounter);
    }

    /**
     * Cancels any earlier save still running, then draws onto the bitmap that show() stored, so
     * show must run first.
     */
    private void startSave() {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new SaveTask(activity, this);
        saveTask.execute(bitmap);
    }

    /**
     * Adds a blank sticker when the list is empty, then reapplies the last chosen font to the
     * current sticker.
     */
    private void ensureStickerExists() {
        if (stickers.size() == 0) {
            addStickerView(null);
        }
        if (-1 != textStyleIndex) {
            Typeface fontFamily = TextStyleHelper.getTypeface(textStyleIndex);
            getCurrentSticker().setIndexPaintStyle(fontFamily, textStyleIndex);
        }

    }

    /**
     * Returns the sticker whose id equals selectedId, else the first in the list; with an empty
     * list, get(0) throws IndexOutOfBoundsException.
     */
    private TextStickerView getCurrentSticker() {
        for (TextStickerView stickerView : stickers) {
            if (stickerView.getId() == selectedId) {
                return stickerView;
            }
        }
        return stickers.get(0);
    }

    private void initPanel() {
        handler = new Handler();
        stickers = new ArrayList<>();
        addColorTabs();
        addTextStyleTabs();
        // A tap on the container outside any sticker hides all help boxes.
        container.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                updateHelpBoxes(-1);
            }
        });
    }

    /**
     * Applies editor output to the current sticker and syncs both tab strips; the indices must
     * match existing tabs (0 to 25 for colour, 0 to 9 for font), or getTabAt returns null. Empty
     * text leaves sticker and indices unchanged, but help boxes are still refreshed for
     * selectedId.
     */
    public void applyEditedText(String editText, int colorIndex, int fontStyleIndex) {
        if (!TextUtils.isEmpty(editText)) {
            colorTab.getTabAt(colorIndex).select();
            styleTab.getTabAt(fontStyleIndex).select();
            getCurrentSticker().setText(editText);
            Typeface tf = TextStyleHelper.getTypeface(fontStyleIndex);
            getCurrentSticker().setIndexPaintStyle(tf, fontStyleIndex);
            String hexColor = TextStyleHelper.getColorHex(colorIndex);
            getCurrentSticker().setTextColor(Color.parseColor(hexColor), colorIndex);
            textStyleIndex = fontStyleIndex;
            textColorIndex = colorIndex;
        }
        updateHelpBoxes(selectedId);
    }


    /**
     * Removes every sticker view and empties the list, so the next show() starts with one fresh
     * sticker; stickerCounter is not reset here.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
        rootView.setAnimation(AnimUtils.createSlideOutBottom());
        container.removeAllViews();
        container.setVisibility(View.GONE);
        if (stickers != null) {
            stickers.clear();
        }
        textStyleIndex = -1;
    }


    /**
     * Finds the sticker with this id and adds a copy of it; an unknown id leaves the source null,
     * so a blank sticker is added instead.
     */
    @Override
    public void onEditRequested(int id) {
        TextStickerView stickerView = null;
        for (TextStickerView it : stickers) {
            if (id == it.getId()) {
                stickerView = it;
                break;
            }
        }
        addStickerView(stickerView);
    }

    /**
     * Makes the touched sticker current; help boxes are redrawn only when the sticker asks for
     * one.
     */
    @Override
    public void onStickerSelected(int id, boolean showHelpBox) {
        if (selectedId != id) {
            selectedId = id;
        }
        if (showHelpBox) {
            updateHelpBoxes(id);
        }
    }

    /**
     * The removal runs later through the handler rather than inside the sticker's callback. The
     * loop breaks right after remove, so the list is not iterated after it changes. Losing the
     * last sticker clears selectedId and reports no result; otherwise the first remaining sticker
     * becomes current.
     */
    @Override
    public synchronized void onStickerRemoved(int id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TextStickerView view : stickers) {
                    if (view == null) {
                        continue;
                    }
                    int viewId = view.getId();
                    if (id == viewId) {
                        view.release();
                        container.removeView(view);
                        stickers.remove(view);
                        break;
                    }
                }
                if (stickers.size() == 0) {
                    selectedId = -1;
                    if (callback != null) {
                        callback.onResultReady(false, null);
                    }
                } else {
                    selectedId = stickers.get(0).getId();
                    updateHelpBoxes(selectedId);
                }

            }
        });
    }

    /**
     * Cancel reports no result and restarts ids from 1; OK begins the save.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle_btn) {
            if (callback != null) {
                callback.onResultReady(false, null);
            }
            stickerCounter = 0;
        } else if (id == R.id.ok_btn) {
            startSave();
        }
    }

    /**
     * Reselects the remembered colour and font tabs, or the first tab of each when none was
     * chosen; an exception thrown here is only printed.
     */
    public void show(Bitmap image) {
        rootView.setVisibility(View.VISIBLE);
        rootView.setAnimation(AnimUtils.createSlideInBottom());
        container.setVisibility(View.VISIBLE);
        ensureStickerExists();
        bitmap = image;
        try {
            if (colorTab != null && colorTab.getTabCount() > 0) {
                if (-1 != textColorIndex) {
                    colorTab.getTabAt(textColorIndex).select();
                } else {
                    colorTab.getTabAt(0).select();
                }
            }
            if (styleTab != null && styleTab.getTabCount() > 0) {
                if (-1 != textStyleIndex) {
                    styleTab.getTabAt(textStyleIndex).select();
                } else {
                    styleTab.getTabAt(0).select();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the panel through a WeakReference so that a running save does not keep the panel
     * alive; both overrides return early once the panel has been collected.
     */
    private static final class SaveTask extends BaseSaveTask {

        WeakReference<TextEditPanel> controllerRef;

        SaveTask(FunPictureEditActivity activity, TextEditPanel controller) {
            super(activity);
            this.controllerRef = new WeakReference<>(controller);
        }

        /**
         * Runs on the AsyncTask background thread. BaseSaveTask passes the inverse of the image
         * view matrix, which maps view coordinates to bitmap pixels. Example: a view matrix with
         * scale 0.5 and translation (100,50) inverts to scale 2 and translation (-200,-100), so a
         * sticker at view point (300,150) is drawn at (400,200).
         */
        @Override
        public void drawContent(Canvas canvas, Matrix matrix) {
            if (controllerRef == null || controllerRef.get() == null) return;
            List<TextStickerView> stickers = this.controllerRef.get().stickers;

            // Only translation and scale of the matrix are applied to the sticker drawing
            float[] data = new float[9];
            matrix.getValues(data);
            // The translation is truncated to whole pixels before use.
            int translateX = (int) data[Matrix.MTRANS_X];
            int translateY = (int) data[Matrix.MTRANS_Y];
            float scaleX = data[Matrix.MSCALE_X];
            float scaleY = data[Matrix.MSCALE_Y];


            // save and restore stop this translate and scale from affecting later drawing on the
            // canvas.
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.scale(scaleX, scaleY);


            for (TextStickerView sticker : stickers) {
                sticker.drawSticker(canvas, sticker.posX, sticker.posY, sticker.boxWidth, sticker.boxHeight);
            }
            canvas.restore();
        }

        /**
         * Called from onPostExecute on the UI thread: releases each sticker, ends its editing
         * state, passes the drawn bitmap to the callback with true and restarts ids from 1.
         */
        @Override
        public void onImageSaved(Bitmap result) {
            if (controllerRef == null || controllerRef.get() == null) return;
            for (TextStickerView sticker : controllerRef.get().stickers) {
                sticker.release();
                sticker.finishEditing();
            }

            if (controllerRef.get().callback != null) {
                controllerRef.get().callback.onResultReady(true, result);
            }
            controllerRef.get().stickerCounter = 0;
        }

    }

}
