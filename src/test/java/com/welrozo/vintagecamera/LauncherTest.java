/*
 * Gets the launch intent from the package manager and checks that it names CameraActivity. It
 * starts that activity to the resumed state and checks that its main views are on screen. It then
 * draws the window's decor view into a bitmap and writes it as a PNG, so each run leaves a picture
 * of the screen.
 */
package com.welrozo.vintagecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.welrozo.vintagecamera.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the manifest's launcher activity with the MAIN/LAUNCHER intent.
 * README's start command runs this class; it writes the screen to target/camera-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Test
    public void launcherActivityStartsAndShowsCameraScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welrozo.vintagecamera");
        // Loads the class the manifest names instead of referencing CameraActivity, so a changed
        // launcher shows up as a failed equality.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(CameraActivity.class, launcher);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        for (int id : new int[]{R.id.myGLSurfaceView, R.id.takePhoto, R.id.filter, R.id.rvFilter}) {
            // isShown needs the view and every ancestor to be visible and attached to a window.
            assertTrue(activity.findViewById(id).isShown());
        }
        View root = activity.getWindow().getDecorView();
        // The class qualifiers fix the screen size and density, so the capture always has the same
        // pixel size.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/camera-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
