/*
 * Tests small collage parts: IconAdapter and CategoryAdapter inside a 600x600 RecyclerView,
 * RotationDetector fed hand-built MotionEvents, SelectionModel's index bounds and BackgroundTask's
 * callback order. Each part reports into told, a fresh list per test, so one assertion checks both
 * the values and their order.
 */
package com.bratetia.photocollage.collagelib;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.*;

import com.bratetia.photocollage.R;
import com.bratetia.photocollage.category.CategoryAdapter;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CollagePartsTest {
    private static final int LIT = 0xFF616161;
    private final int[] icons = {R.drawable.ic_back, R.drawable.ic_home, R.drawable.ic_share_app};
    private final List<Integer> told = new ArrayList<>();
    private RecyclerView list;

    private void show(RecyclerView.Adapter<?> adapter) {
        list = new RecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // show builds a new list each time. The view has no window, so layOut measures and lays it
        // out by hand, and with no item animator a rebind takes effect at once.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        layOut();
    }

    private void layOut() {
        list.measure(View.MeasureSpec.EXACTLY | 600, View.MeasureSpec.EXACTLY | 600);
        list.layout(0, 0, 600, 600);
    }

    private View at(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int lit(int position) {
        var h = (IconAdapter.IconViewHolder) list.findViewHolderForAdapterPosition(position);
        return ((ColorDrawable) h.container.getBackground()).getColor();
    }

    private int colour(int position) {
        return ((TextView) at(position)).getCurrentTextColor();
    }

    @Test
    public void iconClicksReportAndMoveTheHighlightIfSelectable() {
        show(new IconAdapter(icons, told::add, 0, 0, false, true));
        at(2).performClick();
        assertEquals(0, lit(0));
        assertEquals(LIT, lit(2));
        // Here the none option is on. Position 0 reports -1, position 2 reports the resource
        // icons[2] rather than a position, and the highlight stays on 0.
        show(new IconAdapter(icons, told::add, 0, 0, true, false)); // none option, not selectable
        at(0).performClick();
        at(2).performClick();
        assertEquals(List.of(2, -1, icons[2]), told);
        assertEquals(LIT, lit(0));
        assertEquals(0, lit(2));
    }

    @Test
    public void categoriesAreOneBasedAndAClickMovesTheColour() {
        show(new CategoryAdapter(4, told::add, 1, 2, "C"));
        assertEquals("C3", ((TextView) at(2)).getText().toString());
        assertNull(list.findViewHolderForAdapterPosition(3));
        assertEquals(2, colour(0));
        // Position 0 starts in colour 2. The click reports the one-based 3, and after the relayout
        // that rebinds rows, colour 2 moves to position 2 while position 0 goes back to 1.
        at(2).performClick();
        layOut();
        assertEquals(List.of(3), told);
        assertEquals(1, colour(0));
        assertEquals(2, colour(2));
    }

    /** Pointers as (id, x, y). */
    private static MotionEvent event(int action, float... p) {
        int n = p.length / 3;
        int[] ids = new int[n];
        PointerCoords[] at = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = (int) p[3 * i];
            at[i] = new PointerCoords();
            at[i].x = p[3 * i + 1];
            at[i].y = p[3 * i + 2];
        }
        return obtain(0, 0, action, n, ids, at, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerTurnAngleIgnoringIllegalEvents() {
        RotationDetector d = new RotationDetector(x -> told.add(0));
        // POINTER_DOWN with pointer index 1 packed into the index bits.
        int secondDown = ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT;
        d.onTouchEvent(event(ACTION_DOWN, 0, 0, 0));
        d.onTouchEvent(event(secondDown, 0, 0, 0, 1, 100, 0));
        d.onTouchEvent(event(ACTION_MOVE, 0, 0, 0, 1, 0, 100));
        // Pointer 1 swings about pointer 0 from (100,0) to (0,100), 90 degrees in screen
        // coordinates, which the detector gives as -90.
        assertEquals(-90f, d.getAngle(), 0.01f);
        d.onTouchEvent(event(secondDown, 7, 0, 0, 8, 50, 50)); // without the first finger
        d.onTouchEvent(event(ACTION_MOVE, 0, 0, 0, 1, 100, 0));
        // Only the first move reached the listener. The later down carries ids 7 and 8 instead of
        // the tracked fingers, and the move after it is ignored.
        assertEquals(1, told.size());
    }

    @Test
    public void onlyAnIndexOfAnItemIsSelected() {
        SelectionModel m = new SelectionModel(new CollageItem[2]);
        assertEquals(-1, m.getSelectedIndex());
        m.setSelectedIndex(1);
        m.setSelectedIndex(2);
        m.setSelectedIndex(-1);
        // Both 2, past the end of two items, and -1, though it is the starting value, leave the
        // selection at 1.
        assertEquals(1, m.getSelectedIndex());
    }

    @Test
    public void taskStartsWorksOffMainThenCompletes() throws Exception {
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            // A thread that never prepared a looper has none, so 2 marks work done off the main
            // thread.
            public void doWork() { told.add(Looper.myLooper() == null ? 2 : -2); }
            public void onStart() { told.add(1); }
            public void onComplete() { told.add(3); }
        });
        task.execute().get();
        // idle() runs anything still queued on the main thread, such as a completion callback,
        // before the order is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2, 3), told);
    }
}
