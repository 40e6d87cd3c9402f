/*
 * Robolectric tests that drive the two sheet music views inside a real activity. Each test builds
 * a view, loads it with one-pitch lines and idles the main looper so the RecyclerView lays out its
 * children. Only then does it scroll or touch the view and check the positions the view reports.
 * This order matters, because the child-width and scroll checks read a finished layout.
 */
package com.fenrevex.intelligentmusic.view.sheetmusic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.Pitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SheetMusicViewTest {

    /**
     * Gives count lines of one default Pitch each, so the adapter sizes asserted below follow from
     * count alone.
     */
    private static List<List<Pitch>> lines(int count) {
        List<List<Pitch>> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            lines.add(Collections.singletonList(new Pitch()));
        }
        return lines;
    }

    /**
     * Starts a fresh activity and makes the view its content, full width and wrap-content height.
     * It then idles the main looper so layout has run before the caller measures anything, and
     * returns the same view so a test can construct and show it in one expression.
     */
    private static <T extends View> T show(T view) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Sends only an ACTION_DOWN at (x, y) in the view's own coordinates, with no move or up event.
     * It then idles the looper so any posted relayout finishes before the test reads positions.
     */
    private static void touch(View view, float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cursorPositionIsTheItemUnderItsLeftEdge() {
        // This activity is never set up; it only supplies the constructor context and resources,
        // while show hosts the view in an activity of its own.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        SheetMusicView view = show(new SheetMusicView(context));
        view.refreshData(lines(200));
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = view.findViewById(R.id.recycler_view);
        View cursor = view.findViewById(R.id.record_again_cursor);
        int width = context.getResources().getDimensionPixelSize(R.dimen.sheet_music_item_width_default);
        assertEquals(200, view.getItemCount());
        assertEquals(width, recycler.getChildAt(0).getWidth());

        // Worked value: if the item width is 100 px, scrolling 350 px leaves item 3 under the left
        // edge.
        recycler.scrollBy(350, 0);
        assertEquals(350 / width, view.getSelectStartPosition());

        // Dragging the cursor moves it to the finger and holds the sheet still.
        view.showCursor(true);
        view.setCursorControl(true);
        // The vertical middle of the cursor, so every touch lands on the cursor's row.
        float y = (cursor.getTop() + cursor.getBottom()) / 2f;
        touch(view, 8, y);
        assertEquals(8, cursor.getLeft());
        recycler.scrollBy(120, 0);
        assertEquals(350 / width, view.getSelectStartPosition());

        // A touch away from the cursor lets the sheet scroll again.
        touch(view, 200, y);
        recycler.scrollBy(10, 0);
        // The held 120 px never moved the sheet, so the sheet has scrolled 350 + 10 = 360 px and
        // the cursor sits at x = 8. With 100 px items that gives 368 / 100 = 3.
        assertEquals((8 + 360) / width, view.getSelectStartPosition());

        view.setCursorControl(false);
        // With cursor control off, a touch at x = 9 must leave the cursor at 8.
        touch(view, 9, y);
        assertEquals(8, cursor.getLeft());
    }

    @Test
    public void scaleViewPositionsRunTwoAheadInControlMode() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        SheetMusicScaleView view = show(new SheetMusicScaleView(context));
        List<List<Pitch>> lines = lines(20);
        view.refreshData(lines);
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = view.findViewById(R.id.recycler_view);
        assertEquals(lines, view.getData());
        // In control mode the scale adapter holds two more items than there are lines, so 20 lines
        // give 22.
        assertEquals(22, recycler.getAdapter().getItemCount());

        view.smoothScrollToPosition(5, false);
        assertEquals(5, view.getCenterPosition());
        // The stored position keeps the offset it was saved with.
        view.setIsControl(false);
        assertEquals(20, recycler.getAdapter().getItemCount());
        // The two extra items are gone, yet the stored position 5 reads back as 5 + 2 = 7.
        // Scrolling to 5 again stores it without that offset.
        assertEquals(7, view.getCenterPosition());
        view.smoothScrollToPosition(5, false);
        assertEquals(5, view.getCenterPosition());
    }
}
