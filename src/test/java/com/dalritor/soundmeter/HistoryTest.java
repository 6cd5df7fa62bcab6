/*
 * Tests the history screen over three stored records, with keys 1000, 2000 and 3000 titled A, B
 * and C. The tests cover the list order and its reversal, selecting and deleting in edit mode,
 * clearing everything outside edit mode, and opening a record's report by a tap.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritor.soundmeter.activities.DetailActivity;
import com.dalritor.soundmeter.activities.HistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private MainActivity main;
    private HistoryActivity history;
    private RecyclerView list;

    @Before
    public void setUp() {
        main = Records.startMain();
        // The records are stored out of key order, so the list's order cannot come from insertion
        // order.
        Records.put(1000, "A", 40, 40);
        Records.put(3000, "C", 60, 60);
        Records.put(2000, "B", 50, 50);
        history = Robolectric.setupActivity(HistoryActivity.class);
        list = history.findViewById(R.id.history_recyclerview);
    }

    /**
     * Each call measures and lays out the list, because findViewHolderForAdapterPosition finds
     * only rows that are laid out.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String[] titles() {
        String[] titles = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) row(i).findViewById(R.id.title)).getText().toString();
        }
        return titles;
    }

    @Test
    public void listsNewestFirstAndFlipsTheOrder() {
        // The largest key comes first: C (3000), then B, then A, and the first row's average shows
        // as "60 dB".
        assertArrayEquals(new String[]{"C", "B", "A"}, titles());
        assertEquals("60 dB", ((TextView) row(0).findViewById(R.id.avg_db)).getText().toString());
        history.findViewById(R.id.reset_index).performClick();
        assertArrayEquals(new String[]{"A", "B", "C"}, titles());
    }

    @Test
    public void deletesTheSelectedRecords() {
        history.findViewById(R.id.edit).performClick();
        assertEquals(history.getString(R.string.edit_done), history.editButton.getText().toString());
        assertEquals(history.getString(R.string.clear_selected_data), history.clearButton.getText().toString());
        // In edit mode, rows 0 and 2 are C and A; tapping them selects them, so clearing leaves
        // only key 2000.
        row(0).performClick();
        row(2).performClick();
        assertTrue(((CheckBox) row(0).findViewById(R.id.check)).isChecked());
        history.clearButton.performClick();
        assertArrayEquals(new String[]{"2000"}, Records.store().allKeys());
        assertArrayEquals(new String[]{"B"}, titles());
    }

    @Test
    public void clearsEverythingOutsideEditMode() {
        // Outside edit mode, the clear button empties both the store and the list.
        history.clearButton.performClick();
        assertEquals(0, Records.store().allKeys().length);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheRecordsReport() {
        // Row 1 is B, so the report opens with "2000" as its history-data string.
        row(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2000", opened.getStringExtra("history-data"));
    }
}
