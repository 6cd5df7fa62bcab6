/*
 * Checks the skin picker end to end: the main screen opens it for a result, the grid offers three
 * skins in two columns, and picking the second must return RESULT_OK and finish the picker. A
 * newly started main screen is then expected to use the red skin for its chart line and the dark
 * red for its status bar.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritor.soundmeter.activities.SkinActivity;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    @Test
    public void theRedSkinColoursTheNextMainScreen() {
        MainActivity main = Records.startMain();
        main.findViewById(R.id.skinBtn).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        SkinActivity skins = Robolectric.buildActivity(SkinActivity.class, opened).setup().get();
        RecyclerView grid = skins.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Measuring and laying out the grid at 480×800 binds its view holders, so position 1 has a
        // holder to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Position 1 is the second skin; the assertions below take it to be the red one.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
        assertTrue(skins.isFinishing());

        MainActivity red = Records.startMain();
        int primary = ContextCompat.getColor(red, R.color.skin_red);
        // The first data set's line colour carries the skin's primary colour.
        assertEquals(primary, ((LineDataSet) red.chart.getData().getDataSetByIndex(0)).getColor());
        assertEquals(ContextCompat.getColor(red, R.color.skin_red_dark), red.getWindow().getStatusBarColor());
    }
}
