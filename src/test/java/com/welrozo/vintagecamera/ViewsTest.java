/*
 * Tests two views outside the editor, each hosted by a bare Activity. AdjustAdapter must build its
 * chain from its models' current values. On a row click it must report and select that model and
 * recolour the rows. VerticalSlider must turn vertical touch positions into progress and report
 * finish only on release.
 */
package com.welrozo.vintagecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrozo.vintagecamera.util.adapter.AdjustAdapter;
import com.welrozo.vintagecamera.view.VerticalSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void adjustChainFollowsValuesAndClickSelects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdjustAdapter.AdjustModel[] picked = new AdjustAdapter.AdjustModel[1];
        // The listener keeps the reported model in a one-slot array, since a lambda can only
        // capture effectively final locals.
        AdjustAdapter adapter = new AdjustAdapter(activity, model -> picked[0] = model);
        AdjustAdapter.AdjustModel first = adapter.getCurrentAdjustModel();
        // The chain is built from the models each time it is asked for: brightness starts at 0.0
        // and contrast at 1.0, and a new originValue shows up on the next call.
        assertTrue(adapter.getFilterConfig().startsWith("@adjust brightness 0.0 @adjust contrast 1.0"));
        first.originValue = 0.5f;
        assertTrue(adapter.getFilterConfig().startsWith("@adjust brightness 0.5 @adjust contrast 1.0"));

        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 exists after the layout idle. The reported model becomes current, its row turns
        // #00aeef, and row 0 is black.
        rv.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, picked[0]);
        assertSame(picked[0], adapter.getCurrentAdjustModel());
        TextView row = (TextView) rv.getChildAt(1);
        assertEquals(picked[0].name, row.getText().toString());
        assertEquals(Color.parseColor("#00aeef"), row.getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) rv.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void sliderDragUpRaisesProgressAndFinishesOnUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSlider slider = new VerticalSlider(activity, null);
        // Laid out by hand at 40x200 px with no parent, so the progress arithmetic works from a
        // 200 px height.
        slider.layout(0, 0, 40, 200);
        List<Float> progress = new ArrayList<>();
        boolean[] finished = new boolean[1];
        slider.setOnSliderProgressChangeListener(new VerticalSlider.OnProgressChangeListener() {
            @Override
            public void onProgress(float p) {
                progress.add(p);
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 150, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 50, 0));
        assertFalse(finished[0]);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 50, 0));
        // Progress is measured up from the bottom: y 150 gives (200 - 150) / 200 = 0.25 on down,
        // and y 50 gives 0.75 on move. onFinish comes only with the up.
        assertEquals(0.25f, progress.get(0), 0.001f);
        assertEquals(0.75f, progress.get(1), 0.001f);
        assertEquals(0.75f, slider.getProgress(), 0.001f);
        assertTrue(finished[0]);
    }
}
