/*
 * Robolectric tests that launch CameraActivity through its launcher intent and drive it with
 * clicks, touches and main looper time, as a user would. They check what the launch does, the
 * effect chain sent to the camera view, slider intensity, the aspect ratio, grid, flash, camera
 * swap and timer controls, timed capture, tap to focus, a denied permission and back. Each test
 * gets a fresh activity from start(), which first plants a stale cache shot. The helpers run
 * posted work after each action, and fmt builds the text one effect should add to the chain.
 */
package com.welrozo.vintagecamera;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.welrozo.vintagecamera.util.ResourceUtil.getDustConfig;
import static com.welrozo.vintagecamera.util.ResourceUtil.getFilterConfig;
import static com.welrozo.vintagecamera.util.ResourceUtil.getLightConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.vintagecamera.activity.CameraActivity;
import com.welrozo.vintagecamera.activity.EditPhotoActivity;
import com.welrozo.vintagecamera.util.adapter.FilterAdapter;
import com.welrozo.vintagecamera.util.bean.FilterConfig;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.wysaid.camera.CameraInstance;

/** The camera screen's jobs, each run from the launcher intent as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private Context ctx;
    /**
     * A fake earlier shot that the launch is expected to delete.
     */
    private File old;
    private CameraActivity a;

    @Before
    public void start() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // The name uses ImageUtil's "shot_" cache prefix, so it counts as a leftover shot.
        old = new File(ctx.getCacheDir(), "shot_1.jpg");
        old.createNewFile();
        // setup() runs create, start and resume before the test body.
        a = Robolectric.buildActivity(CameraActivity.class, Intent.makeMainActivity(new ComponentName(ctx, CameraActivity.class))).setup().get();
        // Waits up to 100 x 10 ms for the file to go, so the test still passes if the deletion
        // finishes after setup returns.
        for (int i = 0; i < 100 && old.exists(); i++) {
            Thread.sleep(10);
        }
    }

    private void idle(long ms) {
        // Moves the paused main looper's clock forward and runs every task that falls due,
        // including delayed ones.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Ten milliseconds lets work posted by the click run.
        idle(10);
    }

    private void row(int i) {
        // Clicks the i-th visible row of the list that is shown; this equals adapter position i
        // only while the list is scrolled to the top.
        a.rvFilter.getChildAt(i).performClick();
        idle(10);
    }

    private String chain() {
        // Trimmed so a trailing space cannot break comparisons; it reads the chain the activity
        // last set.
        return a.mCameraView.getFilterConfig().trim();
    }

    private static String fmt(List<FilterConfig> group, int i) {
        // Fills the entry's {0} with its current intensity, e.g. light entry 2 at 80 gives "@blend
        // add light/light_2.png 80".
        return MessageFormat.format(group.get(i).getConfig(), group.get(i).getIntensive());
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Resource id the displayed drawable was created from, which identifies the icon shown.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void touch(View v, int action, float x, float y) {
        // Down and event times are 0 and there are no modifier keys; the event goes straight to
        // the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void startCountsAsksClearsAndSendsDefaultChain() {
        // A single launch stores a counter of exactly 1.
        assertEquals(1, ctx.getSharedPreferences("vintage_camera", 0).getInt("counter", 0));
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(old.exists());
        // No chain exists right after setup; it appears only after the looper runs 500 ms.
        assertNull(a.mCameraView.getFilterConfig());
        idle(500);
        // The default chain is filter entry 1 followed by dust entry 1: Retro's rule unchanged,
        // since it has no {0}, then "@blend sr dust/dust_1.png 100".
        assertEquals(fmt(getFilterConfig(), 1) + " " + fmt(getDustConfig(), 1), chain());
    }

    @Test
    public void groupShowsListEntryReplacesItsConfigNoneClears() {
        click(R.id.light);
        // The list view is shared by all groups; the light button puts the light adapter into it
        // and turns the label blue.
        assertSame(a.lightAdapter, a.rvFilter.getAdapter());
        assertEquals(Color.parseColor("#00aeef"), ((TextView) a.findViewById(R.id.light_name)).getCurrentTextColor());
        row(2);
        // A light pick is appended after the default filter and dust rules, so the chain runs
        // filter, dust, light, with light entry 2 at its default of 80.
        assertEquals(fmt(getFilterConfig(), 1) + " " + fmt(getDustConfig(), 1) + " " + fmt(getLightConfig(), 2), chain());
        // None clears the whole chain and resets every group to entry 0.
        click(R.id.none);
        assertEquals("", chain());
        for (FilterAdapter f : new FilterAdapter[]{a.filterAdapter, a.dustAdapter, a.lightAdapter, a.maskAdapter, a.gradientAdapter}) {
            assertEquals(0, f.getSelectedFilterIndex());
        }
    }

    @Test
    public void sliderStoresIntensityAndRebuildsChain() {
        click(R.id.light);
        row(1);
        View s = a.intensive;
        assertEquals(View.VISIBLE, s.getVisibility());
        // The slider opens at the entry's intensity over 100: 80 gives 0.8.
        assertEquals(0.8f, a.intensive.getProgress(), 0.001f);
        touch(s, ACTION_DOWN, 5, s.getHeight() / 2f);
        // Moving to y 0, the top of the slider, gives progress 1, which is expected to be stored
        // as intensity 100.
        touch(s, ACTION_MOVE, 5, 0);
        touch(s, ACTION_UP, 5, 0);
        // The new intensity is written back into the adapter's own entry, not just into the chain.
        assertEquals(100, a.lightAdapter.getFilterEffects().get(1).getIntensive());
        assertTrue(chain().endsWith("light/light_1.png 100"));
        click(R.id.filter);
        // Opening another tool hides the slider.
        assertEquals(View.GONE, s.getVisibility());
    }

    @Test
    public void ratioCyclesLabelAndOverlay() {
        int w = a.getResources().getDisplayMetrics().widthPixels, p = w * 4 / 3;
        // Expected overlay heights for width w, where p is the 3:4 height: 1:1 lies halfway
        // between w and p, and 4:5 halfway between the 4:5 height and p. With w = 1000: 1333, 1166
        // and 1291.
        int[] h = {p, w + (p - w) / 2, w * 5 / 4 + (p - w * 5 / 4) / 2};
        String[] n = {"3:4", "1:1", "4:5"};
        // The screen opens at 4:5, so three clicks cycle 3:4, 1:1 and back to 4:5.
        assertEquals("4:5", text(R.id.ratioValue));
        for (int i = 0; i < 3; i++) {
            click(R.id.ratio);
            assertEquals(n[i], text(R.id.ratioValue));
            assertEquals(h[i], a.findViewById(R.id.cameraOverlay).getLayoutParams().height);
        }
    }

    @Test
    public void gridFlashSwapAndTimerToggle() {
        // Two grid clicks show and then hide all four guide lines.
        for (int v : new int[]{View.VISIBLE, View.GONE}) {
            click(R.id.grid);
            for (int l : new int[]{R.id.line1, R.id.line2, R.id.line3, R.id.line4}) {
                assertEquals(v, a.findViewById(l).getVisibility());
            }
        }
        // Flash toggles the icon and the camera view's mode between on and off.
        click(R.id.flash);
        assertEquals(R.drawable.ic_flash_on, icon(R.id.flashIcon));
        assertEquals("on", a.mCameraView.getFlashLightMode());
        click(R.id.flash);
        assertEquals(R.drawable.ic_flash_off, icon(R.id.flashIcon));
        assertEquals("off", a.mCameraView.getFlashLightMode());
        click(R.id.swap);
        assertFalse(a.mCameraView.isCameraBackForward());
        // Four timer clicks step through the three circle icons and then back to the clock.
        for (int r : new int[]{R.drawable.ic_circle_three, R.drawable.ic_circle_five, R.drawable.ic_circle_nine, R.drawable.ic_clock}) {
            click(R.id.timer);
            assertEquals(r, icon(R.id.clock));
        }
    }

    @Test
    public void takePhotoAfterCountdownOpensEditorWithSquareShot() throws Exception {
        // Two ratio clicks from 4:5 reach 1:1, which is why the shot is square.
        click(R.id.ratio);
        click(R.id.ratio);
        click(R.id.light);
        row(1);
        // One timer click selects the first timer step.
        click(R.id.timer);
        click(R.id.takePhoto);
        // One second in, the countdown is still on screen; at 3.5 s the editor has been started.
        idle(1000);
        assertEquals(View.VISIBLE, a.countDown.getVisibility());
        idle(2500);
        Intent e = shadowOf(a).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), e.getComponent().getClassName());
        // Extras "0" to "4" carry each group's selected entry and "<k>_intensive" its intensity,
        // keyed by FilterConfig type. Light was picked and filter and dust keep their default
        // entry 1; the intensities are the group defaults 100, 80, 100, 40 and 25.
        int[] index = {1, 1, 1, 0, 0};
        int[] intensity = {100, 80, 100, 40, 25};
        for (int k = 0; k < 5; k++) {
            assertEquals(index[k], e.getIntExtra("" + k, -1));
            assertEquals(intensity[k], e.getIntExtra(k + "_intensive", -1));
        }
        File shot = new File(e.getStringExtra("path"));
        assertEquals(ctx.getCacheDir(), shot.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding only the bounds reads the size without loading the pixels.
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(shot)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        assertEquals("1944x1944", o.outWidth + "x" + o.outHeight);
        shadowOf(a).clearNextStartedActivities();
        // With the camera stopped, a second capture must start nothing and leave no dialog
        // showing.
        CameraInstance.getInstance().stopCamera();
        click(R.id.takePhoto);
        idle(3500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void tapShowsFocusMarkAndFailedFocusGoesContinuous() {
        Camera cam = CameraInstance.getInstance().getCameraDevice();
        View f = a.findViewById(R.id.focus);
        // A tap at (100, 150) is expected to centre the focus mark on that point.
        touch(a.mCameraView, ACTION_DOWN, 100, 150);
        idle(10);
        assertEquals(View.VISIBLE, f.getVisibility());
        assertEquals(100, f.getLeft() + f.getWidth() / 2);
        assertEquals(150, f.getTop() + f.getHeight() / 2);
        // A failed autofocus result is expected to switch the camera to continuous video focus.
        shadowOf(cam).invokeAutoFocusCallback(false, cam);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, cam.getParameters().getFocusMode());
        // The mark hides within a second.
        idle(1000);
        assertEquals(View.GONE, f.getVisibility());
    }

    @Test
    public void deniedPermissionDialogAsksAgain() {
        Object first = shadowOf(a).getLastRequestedPermission();
        // Request code 1 is the camera request, and -1 is PackageManager.PERMISSION_DENIED.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.oki).performClick();
        assertFalse(d.isShowing());
        // Tapping the dialog button must send a new camera permission request, not leave the first
        // one in place.
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backHandsOverToRatePrompt() {
        // Only checks that back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
