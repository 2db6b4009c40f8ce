/*
 * Tests the helpers behind the editor, with native graphics so bitmaps hold real pixels. They
 * cover turning a bitmap by an EXIF orientation, caching and saving bitmaps, and ColorAdapter's
 * selection state. They also check the effect config tables: how their placeholders format, and
 * that every asset they name exists.
 */
package com.welrozo.vintagecamera;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrozo.vintagecamera.util.ColorUtils;
import com.welrozo.vintagecamera.util.ImageUtil;
import com.welrozo.vintagecamera.util.ResourceUtil;
import com.welrozo.vintagecamera.util.SystemUtil;
import com.welrozo.vintagecamera.util.adapter.ColorAdapter;
import com.welrozo.vintagecamera.util.bean.FilterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rotateBitmapByExif() {
        Bitmap bitmap = bitmap(4, 2);
        bitmap.setPixel(0, 0, Color.RED);
        // Clockwise quarter turn of a 4x2 bitmap: it becomes 2x4, and the top-left pixel moves to
        // the top-right, (1, 0).
        Bitmap turned = SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(1, 0)); // turned clockwise
        // When no turn is needed, the same object comes back, not a copy.
        assertSame(bitmap, SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_NORMAL));
    }

    @Test
    public void shotsGoToCacheAndNamedFolder() throws Exception {
        File shot = new File(ImageUtil.saveBitmapInCache(context, bitmap(4, 4)));
        File other = new File(context.getCacheDir(), "other.txt");
        assertTrue(other.createNewFile());
        assertTrue(shot.exists());
        // Deletes the cached shot but keeps other.txt, so it does not empty the whole cache
        // directory.
        SystemUtil.clearCacheFile(context);
        assertFalse(shot.exists());
        assertTrue(other.exists());

        // The folder is set statically before saveBitmap, which writes into that folder under
        // public Pictures. Decoding the width proves a readable image was written.
        ImageUtil.setDefaultFolder("VintageCamera");
        File saved = new File(ImageUtil.saveBitmap(bitmap(6, 3)));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VintageCamera"),
                saved.getParentFile());
        assertEquals(6, BitmapFactory.decodeStream(new FileInputStream(saved)).getWidth());
    }

    @Test
    public void colorAdapterClickMovesSelection() {
        List<String> reported = new ArrayList<>();
        ColorAdapter adapter = new ColorAdapter(reported::add);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Measuring at 4000 px square binds every colour row at once, so each row is a child and
        // can be checked by index.
        layout(list);
        List<String> colors = ColorUtils.lstColorForBrush();
        assertEquals(colors.size(), list.getChildCount());
        // The selected row, row 0 at first, shows white instead of its own colour.
        assertEquals(Color.WHITE, background(list, 0));
        assertEquals(Color.parseColor(colors.get(2)), background(list, 2));

        // Clicking row 2 reports its colour string once and moves the selection index to 2. On the
        // next layout row 2 turns white and row 0 gets its own colour back.
        list.getChildAt(2).findViewById(R.id.color).performClick();
        layout(list);
        assertEquals(Arrays.asList(colors.get(2)), reported);
        assertEquals(2, adapter.selectedColorIndex);
        assertEquals(Color.WHITE, background(list, 2));
        assertEquals(Color.parseColor(colors.get(0)), background(list, 0));
    }

    @Test
    public void effectConfigsFormatAndAssetsExist() throws Exception {
        AssetManager assets = context.getAssets();
        for (List<FilterConfig> group : Arrays.asList(ResourceUtil.getFilterConfig(), ResourceUtil.getLightConfig(),
                ResourceUtil.getDustConfig(), ResourceUtil.getGradientConfig(), ResourceUtil.getMaskConfig())) {
            // Every group starts with an empty config, the no-effect entry.
            assertEquals("", group.get(0).getConfig());
            for (FilterConfig entry : group) {
                String chain = MessageFormat.format(entry.getConfig(), entry.getIntensive());
                // Equality with a plain {0} replace fails on any quote, brace or second
                // placeholder that MessageFormat would treat specially.
                assertEquals(entry.getConfig().replace("{0}", "" + entry.getIntensive()), chain);
                for (String word : chain.split(" ")) {
                    if (word.endsWith(".png")) {
                        assets.open(word).close();
                    }
                }
                assets.open(entry.getAssetUrl().replace("file:///android_asset/", "")).close();
            }
        }
    }

    private static void layout(RecyclerView list) {
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
    }

    private static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    private static int background(RecyclerView list, int row) {
        // The cast holds only while row backgrounds are plain colour drawables.
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.color).getBackground()).getColor();
    }
}
