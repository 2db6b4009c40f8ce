/*
 * Covers both ends of the editing flow with Robolectric activities. The camera screen's gallery
 * button must start an image GET_CONTENT pick and, given a result, open the editor with a path
 * whose bytes match the picked file. The share screen must show the file it is given and share it
 * through a chooser that wraps ACTION_SEND. photo() supplies one small 30x40 JPEG for both.
 */
package com.welrozo.vintagecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.welrozo.vintagecamera.activity.CameraActivity;
import com.welrozo.vintagecamera.activity.EditPhotoActivity;
import com.welrozo.vintagecamera.activity.SaveAndShareActivity;
import com.welrozo.vintagecamera.util.picker.PhotoPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryAndShareTest {
    // Outside the cache, which the camera screen clears.
    private File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void galleryPhotoOpensInEditor() throws Exception {
        // MAIN/LAUNCHER intent, the way the system starts the camera screen.
        Intent launch = Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), CameraActivity.class));
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, launch).setup().get();
        activity.findViewById(R.id.gallery).performClick();
        var picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_CODE, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        File photo = photo();
        // Hands back a file Uri as a successful result, matched to the pick by its original
        // intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        // Compares contents rather than paths, so the editor may be given a copy of the picked
        // file at another path.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(Path.of(edit.getStringExtra("path"))));
    }

    @Test
    public void savedPhotoShowsAndShares() throws Exception {
        File photo = photo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class)
                .putExtra("path", photo.getPath());
        Activity activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // The image view holds the bitmap at the file's full 30x40 size.
        assertEquals("30x40", shown.getWidth() + "x" + shown.getHeight());
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and its stream must be the
        // file Uri of the shown photo.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
