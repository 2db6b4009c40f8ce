/*
 * Runs EditPhotoActivity under Robolectric with native graphics. It is launched with a photo path
 * plus a preset index and intensity for each effect group. photo() writes a landscape JPEG tagged
 * to turn 90 degrees, open() starts the activity and idles the looper, and tap, drag, pick and
 * save act for the user. Each test compares what reaches the GL view with a chain rebuilt by
 * chain() from the same ResourceUtil tables, so the preset extras in open() and chain() must
 * change together. Saving is checked end to end: storage permission, target folder, media scan and
 * the written pixels.
 */
package com.welrozo.vintagecamera;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static android.view.View.*;
import static com.welrozo.vintagecamera.util.ResourceUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.welrozo.vintagecamera.activity.EditPhotoActivity;
import com.welrozo.vintagecamera.activity.SaveAndShareActivity;
import com.welrozo.vintagecamera.util.adapter.FilterAdapter;
import com.welrozo.vintagecamera.util.bean.FilterConfig;

import java.io.*;
import java.text.*;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** The editor's jobs, from the camera's intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 400x300 solid blue JPEG to internal storage and marks it ORIENTATION_ROTATE_90, so
     * an editor that honours EXIF shows it as 300x400.
     */
    private String photo() throws Exception {
        var file = new File(app.getFilesDir(), "shot.jpg");
        var bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (var out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        var exif = new ExifInterface(file.getPath());
        // ExifInterface takes attribute values as strings, hence the empty-string concatenation.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        return file.getPath();
    }

    private EditPhotoActivity open(String path) {
        // Keys 0 to 4 pick an item per effect group and key_intensive its strength: 0 filter item
        // 2, 1 light item 1 at 70, 2 dust item 3 at 60, 3 gradient item 4 at 50, 4 mask item 2 at
        // 30; chain() expects the filter at 100, since no 0_intensive is sent.
        var intent = new Intent(app, EditPhotoActivity.class).putExtra("path", path)
                .putExtra("0", 2).putExtra("2", 3).putExtra("2_intensive", 60).putExtra("1", 1)
                .putExtra("1_intensive", 70).putExtra("4", 2).putExtra("4_intensive", 30)
                .putExtra("3", 4).putExtra("3_intensive", 50);
        // setup() drives create, start and resume; the idle after it lets work posted to the main
        // looper run before tests look at the view.
        var a = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Advances the main looper's clock by two seconds and runs whatever falls due, so delayed
        // posts such as panel animations also finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * MessageFormat puts the intensity into the entry's {0} slot; UtilTest checks this equals a
     * plain text replace for every entry.
     */
    private static String f(List<FilterConfig> group, int i, int intensive) {
        return MessageFormat.format(group.get(i).getConfig(), intensive);
    }

    /**
     * Slot order is adjust, filter, dust, light, gradient, mask, joined by single spaces with a
     * trailing space, so an empty adjust makes the chain start with a space; only the gradient
     * slot varies because only that group is changed by the tests.
     */
    private static String chain(String adjust, int gradient, int intensive) {
        return String.join(" ", adjust, f(getFilterConfig(), 2, 100), f(getDustConfig(), 3, 60),
                f(getLightConfig(), 1, 70), f(getGradientConfig(), gradient, intensive), f(getMaskConfig(), 2, 30)) + " ";
    }

    /**
     * Scrolls first because a RecyclerView has no view holder for an off-screen position, so
     * findViewHolderForAdapterPosition would return null.
     */
    private static void tap(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Three events at y 10 with zero times; from 200 to 180 is a 20 px move to the left.
     */
    private static void drag(View v, float from, float to) {
        v.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, from, 10, 0));
        v.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, to, 10, 0));
        v.dispatchTouchEvent(obtain(0, 0, ACTION_UP, to, 10, 0));
    }

    /**
     * MaterialSpinner leaves the current choice out of its drop-down, so items after it sit one
     * row higher: with item 1 selected, item 2 is row 1, while item 0 stays row 0.
     */
    private static void pick(Activity a, int item) {
        MaterialSpinner s = a.findViewById(R.id.dateDialog);
        s.getListView().performItemClick(null, item > s.getSelectedIndex() ? item - 1 : item, 0);
        idle();
    }

    /**
     * Polls up to 100 times with 50 ms real sleeps, about five seconds, idling the looper each
     * round so results posted back from other threads arrive. It stops at the first started
     * activity or any toast, so stale ones must be cleared first, and returns null when only a
     * toast appeared.
     */
    private static Intent save(Activity a) throws Exception {
        a.findViewById(R.id.save).performClick();
        Intent next;
        for (int i = 0; (next = shadowOf(a).getNextStartedActivity()) == null && ShadowToast.getLatestToast() == null && i < 100; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return next;
    }

    /**
     * Requires SaveAndShareActivity with a path in Pictures/VintageCamera that was media-scanned,
     * and a 300x400 JPEG, which shows the EXIF turn reached the saved pixels.
     */
    private static Bitmap saved(Activity a) throws Exception {
        var next = save(a);
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        var file = new File(next.getStringExtra("path"));
        assertEquals(Environment.getExternalStoragePublicDirectory("Pictures/VintageCamera"), file.getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        var o = new BitmapFactory.Options();
        var b = BitmapFactory.decodeFile(file.getPath(), o);
        assertEquals("image/jpeg 300x400", o.outMimeType + " " + b.getWidth() + "x" + b.getHeight());
        return b;
    }

    /**
     * Counts pixels with red above 180 and blue below 120, from (x0, y0) to the far corner of the
     * 300x400 image; 0, 0 covers the whole image.
     */
    private static int orange(Bitmap b, int x0, int y0) {
        int n = 0;
        for (int x = x0; x < 300; x++) {
            for (int y = y0; y < 400; y++) {
                n += Color.red(b.getPixel(x, y)) > 180 && Color.blue(b.getPixel(x, y)) < 120 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void opensTurnedPhotoWithChain() throws Exception {
        // The turned photo arrives as 300x400, and the preset extras give gradient item 4 at 50
        // with no adjust prefix.
        var a = open(photo());
        var img = a.glSurfaceView.getImage();
        assertEquals("300x400", img.getWidth() + "x" + img.getHeight());
        assertEquals(chain("", 4, 50), a.glSurfaceView.getFilterConfig());
        // A path with no file leaves the image null, and the editor stays open rather than
        // finishing.
        var missing = open(app.getFilesDir() + "/none.jpg");
        assertNull(missing.glSurfaceView.getImage());
        assertFalse(missing.isFinishing());
    }

    @Test
    public void toolsOpenListsAndReplaceSlots() throws Exception {
        var a = open(photo());
        RecyclerView list = a.findViewById(R.id.rvFilterView);
        // Tool bar order is filter, dust, light, mask, gradient; each list's selected row matches
        // the preset items, and its first effect's type equals that group's extra key.
        int[] selected = {2, 3, 1, 2, 4}, types = {0, 2, 1, 4, 3};
        for (int tool = 0; tool < 5; tool++) {
            tap(a, R.id.rvConstraintTools, tool);
            var adapter = (FilterAdapter) list.getAdapter();
            assertEquals(selected[tool], adapter.getSelectedFilterIndex());
            assertEquals(types[tool], adapter.getFilterEffects().get(0).getType());
            // Translation 0 means the list panel is fully in view; only the filter tool hides the
            // intensity control.
            assertEquals(0, list.getTranslationY(), 0);
            assertEquals(tool == 0 ? GONE : VISIBLE, a.intensive.getVisibility());
        }
        // The list now shows gradients, so item 1 replaces only the gradient slot, at intensity
        // 40.
        tap(a, R.id.rvFilterView, 1);
        assertEquals(chain("", 1, 40), a.glSurfaceView.getFilterConfig());
        assertEquals(VISIBLE, a.intensive.getVisibility());
        // Tapping the open tool again slides the list down by its own height and hides the
        // intensity control.
        tap(a, R.id.rvConstraintTools, 4);
        assertEquals(list.getHeight(), list.getTranslationY(), 0);
        assertEquals(GONE, a.intensive.getVisibility());
    }

    @Test
    public void adjustWheelMapsDegreesAndHeadsChain() throws Exception {
        var a = open(photo());
        tap(a, R.id.rvConstraintTools, 5);
        View wheel = a.findViewById(R.id.adjustLevel);
        var brightness = a.mAdjustAdapter.getCurrentAdjustModel();
        // A 20 px drag left takes brightness from 0.0 to 0.1, so 0.005 per pixel. Contrast goes
        // from 1.0 to 1.02 over 4 px at the same rate, and going back to brightness adds 0.02 to
        // its kept 0.1.
        drag(wheel, 200, 180);
        assertEquals(0.1f, brightness.originValue, 1e-4);
        assertEquals(chain(a.mAdjustAdapter.getFilterConfig(), 4, 50), a.glSurfaceView.getFilterConfig());
        tap(a, R.id.rvAdjustView, 1);
        drag(wheel, 200, 196);
        assertEquals(1.02f, a.mAdjustAdapter.getCurrentAdjustModel().originValue, 1e-4);
        tap(a, R.id.rvAdjustView, 0);
        drag(wheel, 200, 196);
        assertEquals(0.12f, brightness.originValue, 1e-4);
    }

    @Test
    public void stampFollowsDateFormatAndColour() throws Exception {
        var a = open(photo());
        TextView one = a.findViewById(R.id.format_one), two = a.findViewById(R.id.format_two), three = a.findViewById(R.id.format_three);
        View color = a.findViewById(R.id.color);
        // Item 0 turns the stamp off: the text keeps its layout space as INVISIBLE, while the
        // format row and colour button are removed with GONE.
        pick(a, 0);
        assertEquals(INVISIBLE, a.time.getVisibility());
        assertEquals(GONE, a.findViewById(R.id.dateFormat).getVisibility());
        assertEquals(GONE, color.getVisibility());
        pick(a, 1);
        assertEquals(VISIBLE, a.time.getVisibility());
        assertEquals(new SimpleDateFormat("MM dd yy").format(new Date()), a.time.getText().toString());
        pick(a, 2);
        var picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 1, day 3 of 2001 is 3 February, shown as 02
        // 03 01; the three samples give MM dd yy, dd MM yy and yy MM dd.
        picker.updateDate(2001, 1, 3);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("02 03 01|02 03 01|03 02 01|01 02 03",
                a.time.getText() + "|" + one.getText() + "|" + two.getText() + "|" + three.getText());
        two.performClick();
        assertEquals("03 02 01", a.time.getText().toString());
        color.performClick();
        var dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup picked = dialog.findViewById(android.R.id.custom);
        // Walks the dialog's custom view down to the picker's first row and takes its fourth
        // square, whose background colour the stamp must take.
        View square = ((ViewGroup) ((ViewGroup) picked.getChildAt(0)).getChildAt(0)).getChildAt(3);
        square.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        int colour = ((ColorDrawable) square.getBackground()).getColor();
        // The colour goes to the stamp and to the chosen format sample only; the other samples
        // stay black.
        assertEquals(colour, a.time.getCurrentTextColor());
        assertEquals(colour, two.getCurrentTextColor());
        assertEquals(Color.BLACK, one.getCurrentTextColor());
    }

    @Test
    public void saveAsksStorageThenBurnsStampIn() throws Exception {
        var a = open(photo());
        a.findViewById(R.id.save).performClick();
        var first = shadowOf(a).getLastRequestedPermission();
        // Denying leads to a dialog whose oki button asks again, as a new request for
        // WRITE_EXTERNAL_STORAGE.
        a.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.oki).performClick();
        var again = shadowOf(a).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(WRITE_EXTERNAL_STORAGE, again.requestedPermissions[0]);
        // Cleared so that save() does not return at once on an activity that was started earlier.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        var folder = Environment.getExternalStoragePublicDirectory("Pictures/VintageCamera");
        // A plain file where the folder should be makes saving fail, so save() gives null and an
        // error toast.
        assertTrue(folder.delete() && folder.createNewFile());
        assertNull(save(a));
        assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());
        // Reset because save() stops polling at any toast, and the old one would end the next wait
        // at once.
        ShadowToast.reset();
        var stamped = saved(a);
        // The stamp lies wholly in x 150 to 300, y 300 to 400: that corner has warm pixels, and as
        // many as the whole image.
        assertTrue(orange(stamped, 150, 300) > 0);
        assertEquals(orange(stamped, 0, 0), orange(stamped, 150, 300));
        pick(a, 0);
        assertEquals(0, orange(saved(a), 0, 0));
    }

    @Test
    public void backClosesPanelThenWarnsThenLeaves() throws Exception {
        var a = open(photo());
        // Tool 6 opens the timer panel. The first back slides it down by its height with no toast,
        // the second only warns, and the third finishes.
        tap(a, R.id.rvConstraintTools, 6);
        View timer = a.findViewById(R.id.timer);
        a.onBackPressed();
        idle();
        assertEquals(timer.getHeight(), timer.getTranslationY(), 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertEquals("Press one more time to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
