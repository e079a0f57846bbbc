/*
 * Lets the user type text, pick a color from a tab strip and a font from a grid, previews them
 * live, and returns the text, color index and font index to the caller. onCreate reads the
 * incoming extras, where -1 means none given, then runs initViews and initFontGrid (which builds
 * the color tabs first), applies the color and font, and fades in the background image. textColor
 * and textStyle are shared state: tab and grid clicks write them and the OK button reads them.
 * While the keyboard is shown, its listener shrinks the text area to the space between the top
 * area and the keyboard.
 */
package com.zenreno.zal.picturesedit;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.edittxtdraw.StyleAdapter;
import com.zenreno.zal.picturesedit.edittxtdraw.StyleItem;
import com.zenreno.zal.picturesedit.edittxtdraw.TextStyleHelper;
import com.zenreno.zal.picturesedit.util.DisplayUtils;
import com.zenreno.zal.picturesedit.util.KeyboardUtil;
import com.zenreno.zal.picturesedit.util.KeyboardUtils;
import com.zenreno.zal.picturesedit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTextActivity extends BaseActivity {

    private TextView showText;
    private TabLayout colorTab;
    private EditText textInput;
    private GridView styleGrid;
    private ImageView bgImage;
    private View topViews;
    /**
     * Created at the end of initViews; the OK button fills it with the extras and hands it to
     * setResult.
     */
    private Intent resultIntent;//返回给上个页面文字编辑结果

    /**
     * One StyleItem per font; a font's position in this list is the style index sent back to the
     * caller.
     */
    public List<StyleItem> fontItems;
    private StyleAdapter fontAdapter;
    /**
     * Index into TextStyleHelper's colors and into the color tabs; -1 when the caller passed none.
     */
    private int textColor;
    /**
     * Index into TextStyleHelper's typefaces and into fontItems; -1 when the caller passed none.
     */
    private int textStyle;

    /**
     * 顶部区域高度，-1 表示尚未测量
     */
    private int topViewHeight = -1;

    private View topTextViews;

    private String text;

    /**
     * Last keyboard height reported by KeyboardUtil.
     */
    int keyboardHeight;
    /**点击切换软键盘*/
    private TextView keyboardButton;

    private TextView styleButton;

    /**
     * The callbacks read keyboardButton and styleButton, which initViews assigns only after
     * calling this method.
     */
    private void setupKeyboardListener() {
        KeyboardUtil.register(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // With the keyboard hidden, only the keyboard button is enabled, so it is the way
                // to bring the keyboard back.
                keyboardButton.setEnabled(true);
                styleButton.setEnabled(false);
            }

            @Override
            public void onKeyboardShown(int height) {
                keyboardHeight = height;
                int screenHeight = DisplayUtils.getScreenHeight(MyTextActivity.this);

                // The post in initViews may not have measured the top area yet, so it is read here
                // on first use.
                if (-1 == topViewHeight) {
                    topViewHeight = topViews.getHeight();
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTextViews.getLayoutParams();
                // Gives the text area whatever height is left, e.g. a 2000 px screen, an 800 px
                // keyboard and a 500 px top area give 700 px.
                params.height = screenHeight - keyboardHeight - topViewHeight;
                topTextViews.setLayoutParams(params);

                keyboardButton.setEnabled(false);
                styleButton.setEnabled(true);
            }
        });
    }

    /**
     * Must run after initViews, because it uses colorTab, styleGrid and showText.
     */
    private void initFontGrid() {
        initColorTabs();

        fontItems = new ArrayList<>();
        fontAdapter = new StyleAdapter(fontItems, this);
        styleGrid.setAdapter(fontAdapter);

        // Ten fonts, indexes 0 to 9, each taken from TextStyleHelper.getTypeface.
        for (int i = 0, length = 10; i < length; i++) {
            StyleItem item = new StyleItem();
            item.typeface = TextStyleHelper.getTypeface(i);
            fontItems.add(item);
        }
        fontAdapter.notifyDataSetChanged();

        styleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The grid position is stored as the style index returned on OK; selectStyle then
                // moves the highlight.
                textStyle = position;

                showText.setTypeface(fontItems.get(position).typeface);

                selectStyle(position);
            }
        });
    }

    private void initViews() {

        bgImage = findViewById(R.id.image_bg);
        topTextViews = findViewById(R.id.top_text_views);
        styleGrid = findViewById(R.id.show_text_style);
        showText = findViewById(R.id.show_text);
        colorTab = findViewById(R.id.color_tab);
        textInput = findViewById(R.id.text_show_text);
        topViews = findViewById(R.id.top_views);

        // Lets the preview scroll when the text is taller than the view.
        showText.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A -1, meaning nothing was chosen, is sent back as 0, the same default color
                // onCreate shows.
                if (-1 == textColor) {
                    textColor = 0;
                }

                if (-1 == textStyle) {
                    textStyle = 0;
                }
                resultIntent.putExtra("show_text", textInput.getText().toString());
                resultIntent.putExtra("text_color", textColor);
                resultIntent.putExtra("text_style", textStyle);

                // Returns result code 1 with the extras show_text, text_color and text_style.
                setResult(1, resultIntent);
                finish();
            }
        });

        // A null or empty incoming text is replaced with a placeholder prompt, so the input and
        // preview never start empty.
        if (TextUtils.isEmpty(text)) {
            text = "输入文字";
        }

        showText.setText(text);
        textInput.setText(text);
        // Puts the cursor at the end of the text.
        textInput.setSelection(text.length());

        setupKeyboardListener();

        keyboardButton = findViewById(R.id.keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the keyboard; the listener then switches which of the two buttons is
                // enabled.
                KeyboardUtils.toggleKeyboard();
            }
        });

        styleButton = findViewById(R.id.text_style);
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard; the hide callback then enables keyboardButton and disables
                // this button.
                KeyboardUtils.hideKeyboard(v);
            }
        });

        // Posted so it runs after layout, when getHeight returns the real height. The preview and
        // the background image take the top area's height and the screen width divided by 1.3,
        // centered; a 1080 px wide screen gives 830 px.
        topViews.post(new Runnable() {
            @Override
            public void run() {
                topViewHeight = topViews.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) showText.getLayoutParams();
                layoutParams.height = topViewHeight;
                layoutParams.width = (int) (DisplayUtils.getScreenWidth(MyTextActivity.this) / 1.3);
                layoutParams.gravity = Gravity.CENTER;

                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) bgImage.getLayoutParams();
                param.height = topViewHeight;
                param.width = (int) (DisplayUtils.getScreenWidth(MyTextActivity.this) / 1.3);
                param.gravity = Gravity.CENTER;
            }
        });

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors every edit into the preview.
                showText.setText(s.toString());
            }
        });

        // Posted so focus is requested once the input is attached; focusInput also asks for the
        // keyboard to stay visible.
        textInput.post(new Runnable() {
            @Override
            public void run() {
                focusInput(textInput);
            }
        });

        resultIntent = new Intent();
    }

    /**
     * Tabs are built only when the strip is empty, one per icon with its loop index as the color
     * index. The incoming color's tab is then selected; an index with no tab makes this throw, and
     * the exception is only logged.
     */
    private void initColorTabs() {
        if (colorTab.getTabCount() == 0) {
            LayoutInflater inflater = getLayoutInflater();

            int[] iconIds = TextStyleHelper.getIconIds();
            int length = iconIds.length;
            for (int i = 0; i < length; i++) {
                final View view = inflater.inflate(R.layout.layout_select, null);
                ImageView image = view.findViewById(R.id.images);
                image.setImageResource(iconIds[i]);
                addColorTab(image, i);
            }
        }

        if (textColor >= 0) {
            try {
                colorTab.getTabAt(textColor).select();
            }catch ( Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks only the item at position as selected and clears all the others; a position outside
     * the list leaves none selected.
     */
    private void selectStyle(int position) {
        int length = fontItems.size();
        for (int i = 0; i < length; i++) {
            fontItems.get(i).selected = (i == position);
        }
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * The tab's own view gets the color index as its tag and handles clicks itself: it selects the
     * tab, stores textColor and recolors the preview. Any exception is logged and the tab is not
     * added.
     */
    private void addColorTab(ImageView imageView, int index) {
        try {
            imageView.setBackgroundResource(R.drawable.drawable_fam_img_bg);
            TabLayout.Tab tab = colorTab.newTab();
            tab.setCustomView(imageView);
            // setCustomView has placed the image inside the tab's view, so its parent is that
            // view.
            View tabView = (View) tab.getCustomView().getParent();
            tabView.setTag(index);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();

                    colorTab.getTabAt(index).select();

                    textColor = index;

                    showText.setTextColor(Color.parseColor(TextStyleHelper.getColorHex(index)));
                }
            });
            colorTab.addTab(tab);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so this call, made after
     * setTransparentStatusBar, keeps LAYOUT_FULLSCREEN on M and above but drops LAYOUT_STABLE.
     */
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 渐显效果
     */
    private AlphaAnimation fadeAnimation = null;

    /**
     * Cancels any running fade, then fades bgImage from transparent to opaque over 2200 ms and
     * keeps the final state. The image is made visible when the animation starts.
     */
    public void startFadeIn() {
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(2200);
        fadeAnimation.setFillAfter(true);

        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bgImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        bgImage.startAnimation(fadeAnimation);
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTransparentStatusBar() {
        // From Lollipop the app draws a transparent status bar and lays its content out behind it;
        // on KitKat it falls back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Draw behind status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set to transparent
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Focuses the input and sets the soft input mode so the keyboard stays visible while the
     * window pans rather than resizes.
     */
    public void focusInput(EditText input) {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans rather than resizes the window for the keyboard; set before the layout is inflated.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_text);
       setTransparentStatusBar();
        setLightStatusBar();

        final Intent intent = getIntent();

        // Without an intent there is nothing to edit, so the page shows a toast and closes.
        if (intent == null) {
            ToastUtils.showToastResId(R.string.def_page_no_data);
            finish();
            return;
        }
        // -1 means no color or font was passed in.
        textColor = intent.getIntExtra("text_color", -1);
        textStyle = intent.getIntExtra("text_style", -1);
        text = intent.getStringExtra("index_text");

        // initViews must run first: initFontGrid and the color and font calls below use the views
        // it finds.
        initViews();

        initFontGrid();

        // Color index 0 is the default when none was passed in.
        if (-1 != textColor) {
            showText.setTextColor(Color.parseColor(TextStyleHelper.getColorHex(textColor)));
        } else {//默认文字颜色
            showText.setTextColor(Color.parseColor(TextStyleHelper.getColorHex(0)));
        }

        // The font is applied and highlighted only when one was passed in; otherwise no grid item
        // starts selected.
        if (-1 != textStyle) {
            showText.setTypeface(TextStyleHelper.getTypeface(textStyle));
            selectStyle(textStyle);
        }

        //设置渐显效果
        startFadeIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
