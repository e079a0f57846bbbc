/*
 * Drives PageHistory only through its public calls and checks canUndo, canRedo and the stroke
 * lists that undo and redo return, comparing lists by identity. Each test builds a fresh history.
 * The toast helper reads the last toast Robolectric recorded and then resets it, so each check
 * sees only the toast raised by the call just before.
 */
package com.zenreno.zal.picturesedit.baseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The doodle's stroke history at both ends, and after a new stroke follows an undo. */
@RunWith(RobolectricTestRunner.class)
public class PageHistoryTest {

    /**
     * Builds a one-point stroke. Each call makes a new list, so assertSame can tell one stroke
     * from another.
     */
    private static List<StrokePoint> stroke(int x) {
        return Collections.singletonList(new StrokePoint(x, x, null));
    }

    /**
     * Reads the text of the first child of the latest toast's view and compares it with the
     * img_edit_to_last_page string. It then resets the shadow so a later check can't pass on this
     * toast. The same message is expected at both ends of the history.
     */
    private static void assertToastedLastPage() {
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.img_edit_to_last_page),
                ((TextView) toast.getChildAt(0)).getText().toString());
        ShadowToast.reset();
    }

    @Test
    public void undoAndRedoStopAtBothEnds() {
        PageHistory history = new PageHistory();
        // A new history has nothing to step through in either direction.
        assertFalse(history.canUndo() || history.canRedo());
        List<StrokePoint> only = stroke(1);
        history.addPage(only);
        assertTrue(history.canUndo());
        assertFalse(history.canRedo());

        // nothing to redo at the end: a toast, and the cursor stays put
        assertNull(history.redo());
        assertToastedLastPage();
        assertSame(only, history.undo());
        // after undoing the only stroke, redo is still offered and brings it back
        assertFalse(history.canUndo());
        assertTrue(history.canRedo());
        // Undo past the start answers null, as redo past the end does, and raises the same toast.
        assertNull(history.undo());
        assertToastedLastPage();
        assertSame(only, history.redo());
        assertTrue(history.canUndo());
        assertFalse(history.canRedo());
    }

    @Test
    public void aNewStrokeAfterUndoDropsTheUndoneOnes() {
        PageHistory history = new PageHistory();
        List<StrokePoint> first = stroke(1), undone = stroke(2), replacement = stroke(3);
        history.addPage(first);
        history.addPage(undone);
        // Undo hands back the stroke it stepped over, which leaves one redo step open until the
        // next addPage.
        assertSame(undone, history.undo());
        // Adding here discards the undone stroke. Redo then ends at the replacement, and two undos
        // reach the empty start.
        history.addPage(replacement);
        assertFalse(history.canRedo());
        assertSame(replacement, history.undo());
        assertSame(first, history.undo());
        assertFalse(history.canUndo());
        assertSame(first, history.redo());
        assertSame(replacement, history.redo());
        assertFalse(history.canRedo());
    }

    @Test
    public void aClearedHistoryTakesNewStrokes() {
        PageHistory history = new PageHistory();
        history.addPage(stroke(1));
        history.clear();
        List<StrokePoint> next = stroke(2);
        history.addPage(next);
        // Only the stroke added after clear comes back from undo.
        assertSame(next, history.undo());
    }
}
