/*
 * Checks RackAdapter on seven items. Three items per row gives three rows, a slot click reports
 * that item's target, and the short last row hides its empty slots.
 */
package com.bratetia.photocollage.rack;

import static org.junit.Assert.*;

import android.view.*;
import android.widget.FrameLayout;

import com.bratetia.photocollage.R;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class RackAdapterTest {
    @Test
    public void threeARowLastRowStopsAtTheEndClickGivesTarget() {
        var context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ArrayList<RackItem> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) items.add(new RackItem(R.drawable.ic_home, "T" + i, "go" + i));
        RackAdapter adapter = new RackAdapter(context, items);
        List<String> told = new ArrayList<>();
        adapter.setItemListener(told::add);
        assertEquals(3, adapter.getItemCount());
        var row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Row 2 holds only item 6, index 2*3, in its first slot.
        adapter.onBindViewHolder(row, 2);
        assertEquals("T6", row.title1.getText().toString());
        assertEquals(View.VISIBLE, row.item1Layout.getVisibility());
        row.item1Layout.performClick();
        // Rebinding the same holder with the full row 0 puts item 2 in slot 3.
        adapter.onBindViewHolder(row, 0);
        row.item3Layout.performClick();
        assertEquals(List.of("go6", "go2"), told);
        adapter.onBindViewHolder(row, 2); // the full row's holder, recycled for the last row
        // INVISIBLE rather than GONE, so the empty slots keep their space.
        assertEquals(View.INVISIBLE, row.item2Layout.getVisibility());
        assertEquals(View.INVISIBLE, row.item3Layout.getVisibility());
    }
}
