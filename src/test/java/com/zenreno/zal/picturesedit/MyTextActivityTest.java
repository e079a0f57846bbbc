/*
 * Starts MyTextActivity with extras for the text, a colour index and a font index, and checks that
 * the preview, the colour tabs and the font grid reflect them, that typing, picking a tab and
 * picking a font update the preview, and that the OK button finishes with result code 1 carrying
 * the chosen text and indexes. The second test passes -1 for both indexes and no text, and expects
 * the placeholder text and index 0 for colour and font.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.edittxtdraw.TextStyleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The text entry screen, started as the text panel starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTextActivityTest {

    @Test
    public void typedTextColourAndFontComeBackAsTheResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTextActivity.class)
                .putExtra("text_color", 3)
                .putExtra("text_style", 2)
                .putExtra("index_text", "点击输入文字\n");
        MyTextActivity activity = Robolectric.buildActivity(MyTextActivity.class, intent).setup().get();
        TextView preview = activity.findViewById(R.id.show_text);
        TabLayout colours = activity.findViewById(R.id.color_tab);
        GridView fonts = activity.findViewById(R.id.show_text_style);
        // the passed-in text, colour and font are shown
        assertEquals("点击输入文字\n", preview.getText().toString());
        // The screen builds 26 colour tabs and 10 fonts; the index 3 passed in must be the
        // selected tab, and the preview colour must be TextStyleHelper.getColorHex(3) parsed.
        assertEquals(26, colours.getTabCount());
        assertEquals(3, colours.getSelectedTabPosition());
        assertEquals(Color.parseColor(TextStyleHelper.getColorHex(3)), preview.getCurrentTextColor());
        assertEquals(10, fonts.getAdapter().getCount());
        assertTrue(activity.fontItems.get(2).selected);

        ((EditText) activity.findViewById(R.id.text_show_text)).setText("Hello\nworld");
        assertEquals("Hello\nworld", preview.getText().toString());
        ((View) colours.getTabAt(6).getCustomView().getParent()).performClick();
        assertEquals(6, colours.getSelectedTabPosition());
        assertEquals(Color.parseColor(TextStyleHelper.getColorHex(6)), preview.getCurrentTextColor());
        // Position and id 7 are passed with a null view; choosing font 7 must clear the mark on
        // font 2 and put font 7's typeface on the preview.
        fonts.performItemClick(null, 7, 7);
        assertTrue(activity.fontItems.get(7).selected && !activity.fontItems.get(2).selected);
        assertEquals(activity.fontItems.get(7).typeface, preview.getTypeface());

        activity.findViewById(R.id.ok_btn).performClick();
        assertTrue(activity.isFinishing());
        // The result uses code 1 and returns indexes rather than colour values: 6 for the colour
        // and 7 for the font.
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello\nworld", result.getStringExtra("show_text"));
        assertEquals(6, result.getIntExtra("text_color", -1));
        assertEquals(7, result.getIntExtra("text_style", -1));
    }

    @Test
    public void withNothingPassedInThePlaceholderAndFirstColourAndFontReturn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTextActivity.class)
                .putExtra("text_color", -1)
                .putExtra("text_style", -1);
        MyTextActivity activity = Robolectric.buildActivity(MyTextActivity.class, intent).setup().get();
        activity.findViewById(R.id.ok_btn).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // Without an index_text extra the placeholder string comes back as the text, and both -1
        // indexes fall back to 0.
        assertEquals("输入文字", result.getStringExtra("show_text"));
        assertEquals(0, result.getIntExtra("text_color", -1));
        assertEquals(0, result.getIntExtra("text_style", -1));
    }
}
