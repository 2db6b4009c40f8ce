/*
 * Edits one captured photo with layered GPU effects and saves the result, optionally stamped with
 * a date. The intent supplies the image path plus a chosen entry and intensity for each effect
 * category. Each category's effect string is kept in configs under a numeric key, and every change
 * re-joins all the strings in the map's insertion order and hands the chain to the GL image view.
 * The tool bar toggles three bottom panels (effect list, adjust wheel, date options), with
 * currentTool recording which one is open. Saving grabs the rendered bitmap off the UI thread,
 * draws the date view onto it when shown, writes the file and opens the share screen.
 */
package com.welrozo.vintagecamera.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.AdmobHelp;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.pavlospt.CircleView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welrozo.vintagecamera.R;
import com.welrozo.vintagecamera.util.DateUtil;
import com.welrozo.vintagecamera.util.ImageUtil;
import com.welrozo.vintagecamera.util.ResourceUtil;
import com.welrozo.vintagecamera.util.SystemUtil;
import com.welrozo.vintagecamera.util.adapter.AdjustAdapter;
import com.welrozo.vintagecamera.util.adapter.AdjustListener;
import com.welrozo.vintagecamera.util.adapter.ColorAdapter;
import com.welrozo.vintagecamera.util.adapter.EditingToolsAdapter;
import com.welrozo.vintagecamera.util.adapter.FilterAdapter;
import com.welrozo.vintagecamera.util.bean.FilterConfig;
import com.welrozo.vintagecamera.util.picker.utils.FileUtils;
import com.welrozo.vintagecamera.util.picker.utils.PermissionsUtils;
import com.welrozo.vintagecamera.view.ToolType;
import com.welrozo.vintagecamera.view.VerticalSlider;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Serves as the callback target for the tool bar, for all five effect lists, for the adjust list
 * and for colour changes, so every selection flows back into the shared fields below.
 */
public class EditPhotoActivity extends AppCompatActivity implements EditingToolsAdapter.OnItemSelected, FilterAdapter.FilterListener, AdjustListener, ColorAdapter.ColorChangeListener {

    /**
     * Highlight colour for the selected format label; colorOK also applies it to the stamp text.
     */
    private int currentColor = Color.parseColor("#FF7700");
    private Date currentDate = new Date();
    /**
     * Always one of the three patterns offered by the format labels; colorOK switches on these
     * exact strings.
     */
    private String currentFormat = "MM dd yy";
    /**
     * Effect strings keyed by category; see the key legend in onCreate. Being a LinkedHashMap,
     * re-putting an existing key keeps its slot, so the joined chain keeps the order adjust,
     * filter, dust, light, gradient, mask for the activity's whole life.
     */
    public LinkedHashMap<Integer, String> configs;
    private LinearLayout adjust;
    private DegreeSeekBar adjustLevel;
    public AdjustAdapter mAdjustAdapter;
    /**
     * Effect that the intensity slider edits; null until an effect tool is opened or an effect is
     * picked.
     */
    public FilterConfig currentFilterConfig;
    public TextView time;
    public VerticalSlider intensive;
    private EditingToolsAdapter mEditingToolsAdapter = new EditingToolsAdapter(this);
    private RecyclerView mRvFilterView;
    private LinearLayout timer;
    private LinearLayout dateFormat;
    private CircleView color;
    private TextView formatOne;
    private TextView formatTwo;
    private TextView formatThree;
    private FilterAdapter filterAdapter;
    private FilterAdapter maskAdapter;
    private FilterAdapter lightAdapter;
    private FilterAdapter gradientAdapter;
    private FilterAdapter dustAdapter;
    public ImageGLSurfaceView glSurfaceView;
    public KProgressHUD hud;
    private Bitmap mBitmap;

    /**
     * NONE means no panel is open; null marks that back was pressed once with nothing open, so the
     * next back exits.
     */
    private ToolType currentTool = ToolType.NONE;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_layout);


        Intent myIntent = getIntent();
        // Intent keys mirror the configs keys; missing extras fall back to entry 0 and the default
        // intensities given here.
        int filterIndex = myIntent.getIntExtra("0", 0);

        int dustFilterIndex = myIntent.getIntExtra("2", 0);
        int dustIntensive = myIntent.getIntExtra("2_intensive", 100);

        int lightFilterIndex = myIntent.getIntExtra("1", 0);
        int lightIntensive = myIntent.getIntExtra("1_intensive", 80);

        int maskFilterIndex = myIntent.getIntExtra("4", 0);
        int maskIntensive = myIntent.getIntExtra("4_intensive", 25);

        int gradientFilterIndex = myIntent.getIntExtra("3", 0);
        int gradientIntensive = myIntent.getIntExtra("3_intensive", 40);

        String capturedImagePath = myIntent.getStringExtra("path");

        dateFormat = findViewById(R.id.dateFormat);

        View back = findViewById(R.id.back);
        back.setOnClickListener(v -> finish());

        View save = findViewById(R.id.save);
        save.setOnClickListener(v -> {
            // Saving starts only when the permission check returns true.
            if (PermissionsUtils.checkWriteStoragePermission(EditPhotoActivity.this)) {
                new SaveFilterAsBitmap().execute();
            }
        });
        // keys: 0 filter, 1 light, 2 dust, 3 gradient, 4 mask, 5 adjust
        configs = new LinkedHashMap<>();
        // Inserted first with an empty value so the adjust chain always precedes the other effects
        // once filled in; until then it contributes only a space.
        configs.put(5, "");
        // MessageFormat fills the template's argument slot with the intensity; the main filter
        // always starts at 100 since no intensity extra is read for it.
        configs.put(0, MessageFormat.format(ResourceUtil.getFilterConfig().get(filterIndex).getConfig(), 100));
        configs.put(2, MessageFormat.format(ResourceUtil.getDustConfig().get(dustFilterIndex).getConfig(), dustIntensive));
        configs.put(1, MessageFormat.format(ResourceUtil.getLightConfig().get(lightFilterIndex).getConfig(), lightIntensive));
        configs.put(3, MessageFormat.format(ResourceUtil.getGradientConfig().get(gradientFilterIndex).getConfig(), gradientIntensive));
        configs.put(4, MessageFormat.format(ResourceUtil.getMaskConfig().get(maskFilterIndex).getConfig(), maskIntensive));
        intensive = findViewById(R.id.intensive);
        // Stays hidden until an effect category whose slider applies is opened.
        intensive.setVisibility(View.GONE);


        formatOne = findViewById(R.id.format_one);
        // Each label highlights itself, blacks out the other two and stores its pattern so later
        // date or colour changes render with it.
        formatOne.setOnClickListener(v -> {
            formatOne.setTextColor(currentColor);
            formatTwo.setTextColor(Color.BLACK);
            formatThree.setTextColor(Color.BLACK);
            currentFormat = "MM dd yy";
            time.setText(DateUtil.getDateFormat(currentDate, "MM dd yy"));
        });

        formatTwo = findViewById(R.id.format_two);
        formatTwo.setOnClickListener(v -> {
            formatTwo.setTextColor(currentColor);
            formatThree.setTextColor(Color.BLACK);
            formatOne.setTextColor(Color.BLACK);
            currentFormat = "dd MM yy";
            time.setText(DateUtil.getDateFormat(currentDate, "dd MM yy"));
        });

        formatThree = findViewById(R.id.format_three);
        formatThree.setOnClickListener(v -> {
            formatThree.setTextColor(currentColor);
            formatTwo.setTextColor(Color.BLACK);
            formatOne.setTextColor(Color.BLACK);
            currentFormat = "yy MM dd";
            time.setText(DateUtil.getDateFormat(currentDate, "yy MM dd"));
        });

        currentDate = Calendar.getInstance().getTime();
        // The labels show the date itself in each pattern so the user can see the result before
        // choosing.
        formatOne.setText(DateUtil.getDateFormat(currentDate, "MM dd yy"));
        formatTwo.setText(DateUtil.getDateFormat(currentDate, "dd MM yy"));
        formatThree.setText(DateUtil.getDateFormat(currentDate, "yy MM dd"));

        MaterialSpinner materialSpinner = findViewById(R.id.dateDialog);
        // Index 0 hides the stamp, 1 shows it, 2 opens a date picker; see dateDialogClick.
        materialSpinner.setItems("No Date", "Current (" + DateUtil.getCurrentDate() + ")", "Pick a date");
        // Preselecting index 1 matches the stamp being visible at start.
        materialSpinner.setSelectedIndex(1);
        materialSpinner.setOnItemSelectedListener((view, position, id, item) -> {
            dateDialogClick(position);
        });
        color = findViewById(R.id.color);
        color.setOnClickListener(this::colorClick);

        RecyclerView rvConstraintTools = findViewById(R.id.rvConstraintTools);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvConstraintTools.setLayoutManager(linearLayoutManager);
        rvConstraintTools.setAdapter(mEditingToolsAdapter);

        time = findViewById(R.id.time);
        int shadowRadius = 3;
        // Shadow of radius 3 offset 4 px right and down in black keeps the stamp readable on light
        // areas.
        time.setShadowLayer(shadowRadius, shadowRadius + 1, shadowRadius + 1, Color.BLACK);
        time.setText(DateUtil.getDateFormat(currentDate, currentFormat));

        adjust = findViewById(R.id.adjust);
        adjustLevel = findViewById(R.id.adjustLevel);
        RecyclerView rvAdjustView = findViewById(R.id.rvAdjustView);
        LinearLayoutManager adjustLayoutManager
                = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvAdjustView.setLayoutManager(adjustLayoutManager);
        rvAdjustView.setHasFixedSize(true);
        mAdjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        rvAdjustView.setAdapter(mAdjustAdapter);

        timer = findViewById(R.id.timer);
        // One adapter per category keeps each category's selection when switching tools; the
        // chosen entry is preselected and seeded with its intensity so the slider opens at that
        // value.
        dustAdapter = new FilterAdapter(this, this, ResourceUtil.getDustConfig());
        dustAdapter.setSelectedFilterIndex(dustFilterIndex);
        dustAdapter.getFilterEffects().get(dustFilterIndex).setIntensive(dustIntensive);
        filterAdapter = new FilterAdapter(this, this, ResourceUtil.getFilterConfig());
        // The main filter adapter only gets its selected index; its intensity is not seeded.
        filterAdapter.setSelectedFilterIndex(filterIndex);
        lightAdapter = new FilterAdapter(this, this, ResourceUtil.getLightConfig());
        lightAdapter.setSelectedFilterIndex(lightFilterIndex);
        lightAdapter.getFilterEffects().get(lightFilterIndex).setIntensive(lightIntensive);
        maskAdapter = new FilterAdapter(this, this, ResourceUtil.getMaskConfig());
        maskAdapter.setSelectedFilterIndex(maskFilterIndex);
        maskAdapter.getFilterEffects().get(maskFilterIndex).setIntensive(maskIntensive);
        gradientAdapter = new FilterAdapter(this, this, ResourceUtil.getGradientConfig());
        gradientAdapter.setSelectedFilterIndex(gradientFilterIndex);
        gradientAdapter.getFilterEffects().get(gradientFilterIndex).setIntensive(gradientIntensive);

        mRvFilterView = findViewById(R.id.rvFilterView);
        glSurfaceView = findViewById(R.id.mainImageView);
        glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        // The image is loaded only once the GL surface exists, because createSurface pushes the
        // bitmap and filter chain into the view.
        glSurfaceView.setSurfaceCreatedCallback(() -> createSurface(capturedImagePath));

        intensive.setOnSliderProgressChangeListener(new VerticalSlider.OnProgressChangeListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish() {
                // Progress 0..1 becomes an integer intensity by truncation, e.g. 0.456 gives 45,
                // and onFilterSelected then rewrites that category's string and re-renders.
                if (currentFilterConfig != null) {
                    currentFilterConfig.setIntensive((int) (intensive.getProgress() * 100));
                    onFilterSelected(currentFilterConfig);
                } else {
                    // With no effect to edit the slider simply hides itself.
                    intensive.setVisibility(View.GONE);
                }
            }

        });

        // The wheel always runs from -50 to 50; onScroll and onAdjustSelected both assume this
        // span.
        adjustLevel.setDegreeRange(-50, 50);
        adjustLevel.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScroll(int currentDegrees) {
                // map the -50..50 degree range onto the model's min..max value range
                AdjustAdapter.AdjustModel currentAdjustModel = mAdjustAdapter.getCurrentAdjustModel();
                // Worked example with min -1 and max 1: middle is 0 and valuePerDegree is 0.02, so
                // -50 gives -1, 0 gives 0 and 50 gives 1. Within the wheel's range currentDegrees
                // + 50 is never negative, so the abs leaves it unchanged.
                float middle = ((currentAdjustModel.maxValue + currentAdjustModel.minValue) / 2f);
                float valuePerDegree = (currentAdjustModel.maxValue - middle) / 50.0f;
                currentAdjustModel.originValue = currentAdjustModel.minValue + valuePerDegree * Math.abs(currentDegrees + 50);
            }

            @Override
            public void onScrollEnd() {
                // Only the model changes while scrolling; the GL chain is rebuilt once here, with
                // the adjust adapter's combined string in key 5.
                configs.put(5, mAdjustAdapter.getFilterConfig());
                String config = "";
                for (Map.Entry<Integer, String> item : configs.entrySet()) {
                    config += item.getValue() + " ";
                }
                glSurfaceView.setFilterWithConfig(config);
            }
        });

        // Shown around saving; the dim amount of 1 fully covers the screen meanwhile.
        hud = KProgressHUD.create(EditPhotoActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setDimAmount(1)
                .setLabel("Saving...")
                .setMaxProgress(100);

        // Panels start transparent so they are not seen before they are moved off screen.
        adjust.setAlpha(0);
        mRvFilterView.setAlpha(0);
        timer.setAlpha(0);

        final View activityRootView = findViewById(R.id.activitylayout);
        // Posted so it runs after layout, when the panels have real heights; slideDown moves each
        // one down by its own height, which would be 0 before layout.
        activityRootView.post(new Runnable() {
            @Override
            public void run() {
                slideDown(adjust);
                slideDown(mRvFilterView);
                slideDown(timer);
            }
        });

        // After a second the panels, by then translated out of view, become opaque again so
        // slideUp can reveal them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adjust.setAlpha(1);
                mRvFilterView.setAlpha(1);
                timer.setAlpha(1);
            }
        }, 1000);
        loadAds();
    }

    /**
     * INVISIBLE on the stamp keeps its layout slot, and the save task stamps only when the view is
     * VISIBLE, so choosing index 0 also keeps the date off the saved file.
     */
    public void dateDialogClick(int position) {
        if (position == 0) {
            time.setVisibility(View.INVISIBLE);
            dateFormat.setVisibility(View.GONE);
            color.setVisibility(View.GONE);
        } else if (position == 1) {
            time.setVisibility(View.VISIBLE);
            dateFormat.setVisibility(View.VISIBLE);
            color.setVisibility(View.VISIBLE);
            // Stamp and labels are rendered from currentDate with the current pattern.
            time.setText(DateUtil.getDateFormat(currentDate, currentFormat));
            formatOne.setText(DateUtil.getDateFormat(currentDate, "MM dd yy"));
            formatTwo.setText(DateUtil.getDateFormat(currentDate, "dd MM yy"));
            formatThree.setText(DateUtil.getDateFormat(currentDate, "yy MM dd"));
        } else if (position == 2) {
            time.setVisibility(View.VISIBLE);
            dateFormat.setVisibility(View.VISIBLE);
            color.setVisibility(View.VISIBLE);
            Calendar date = Calendar.getInstance();
            // The picker starts at currentDate; its month is Calendar's zero-based value, and
            // dateSelected passes the callback month straight back to Calendar.MONTH, so both
            // sides use the same base.
            date.setTime(currentDate);
            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                    .context(EditPhotoActivity.this)
                    .callback((view, year, monthOfYear, dayOfMonth) -> {
                        dateSelected(year, monthOfYear, dayOfMonth);
                    })
                    .spinnerTheme(R.style.NumberPickerStyle)
                    .showTitle(false)
                    .showDaySpinner(true)
                    .defaultDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

            builder.build().show();
        }
    }

    /**
     * Only year, month and day are replaced on a fresh Calendar, so the time of day stays the
     * current one; all three labels and the stamp are re-rendered.
     */
    public void dateSelected(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        currentDate = cal.getTime();
        formatOne.setText(DateUtil.getDateFormat(currentDate, "MM dd yy"));
        formatTwo.setText(DateUtil.getDateFormat(currentDate, "dd MM yy"));
        formatThree.setText(DateUtil.getDateFormat(currentDate, "yy MM dd"));
        time.setText(DateUtil.getDateFormat(currentDate, currentFormat));
    }

    /**
     * The live selection listener does nothing, so the colour changes only on OK through colorOK;
     * Cancel leaves currentColor as it was.
     */
    public void colorClick(View view) {
        ColorPickerDialogBuilder
                .with(EditPhotoActivity.this)
                .setTitle("Choose color")
                .initialColor(currentColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {
                })
                .setPositiveButton("OK", (dialog, selectedColor, allColors) -> colorOK(selectedColor))
                .setNegativeButton("Cancel", (dialog, which) -> {

                })
                .build()
                .show();
    }

    public void colorOK(int selectedColor) {
        currentColor = selectedColor;
        color.setFillColor(currentColor);
        time.setTextColor(currentColor);
        // Only the label of the active pattern is recoloured; the other two stay black as set by
        // the label clicks.
        switch (currentFormat) {
            case "MM dd yy": {
                formatOne.setTextColor(currentColor);
                break;
            }
            case "dd MM yy": {
                formatTwo.setTextColor(currentColor);
                break;
            }
            case "yy MM dd": {
                formatThree.setTextColor(currentColor);
                break;
            }
        }
    }

    /**
     * Reads the image file, rotates it upright from its EXIF orientation, shows it and applies the
     * full effect chain. Any failure is only printed, leaving the view without an image.
     */
    public void createSurface(String path) {
        try {
            Uri mImageUri = Uri.fromFile(new File(path));
            Bitmap inputBitmap;
            // A separate stream is opened for decoding and for EXIF because decodeStream consumes
            // the first one.
            try (InputStream in = getContentResolver().openInputStream(mImageUri)) {
                inputBitmap = BitmapFactory.decodeStream(in);
            }
            ExifInterface ei;
            try (InputStream in = getContentResolver().openInputStream(mImageUri)) {
                ei = new ExifInterface(Objects.requireNonNull(in));
            }
            // A missing orientation tag is treated as normal, i.e. no rotation.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            mBitmap = SystemUtil.rotateBitmap(inputBitmap, orientation);
            glSurfaceView.setImageBitmap(mBitmap);
            String config = "";
            // Values are joined with a space after each, in configs' insertion order, giving one
            // chain string for the GL view.
            for (Map.Entry<Integer, String> item : configs.entrySet()) {
                config += item.getValue() + " ";
            }
            glSurfaceView.setFilterWithConfig(config);
            // The source is recycled only when rotation produced a new bitmap, since mBitmap may
            // be the very same object.
            if (mBitmap != inputBitmap) {
                inputBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBitmap stays null if createSurface never ran or failed before assigning it.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty result array counts as a denial. A grant does
        // nothing here.
        if (grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.permission_storage, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog closes only through its button, which re-runs the
            // permission check.
            builder.setCancelable(false);
            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            view.findViewById(R.id.oki).setOnClickListener(v -> {
                alertDialog.dismiss();
                PermissionsUtils.checkWriteStoragePermission(EditPhotoActivity.this);
            });
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Renders, stamps and writes the edited photo off the UI thread, showing the HUD around the
     * work and opening the share screen on success.
     */
    class SaveFilterAsBitmap extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            hud.show();
        }

        @Override
        public String doInBackground(Void... voidParams) {
            String filePath = "";
            try {
                Bitmap[] result = new Bitmap[1];
                // The rendered bitmap arrives through a callback, so a one-slot array lets the
                // lambda hand it back to this thread.
                glSurfaceView.getResultBitmap((bmp) -> {
                    result[0] = bmp;
                });
                ImageUtil.setDefaultFolder("VintageCamera");
                // wait until the GL view has delivered the rendered bitmap
                while (result[0] == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (time.getVisibility() == View.VISIBLE) {
                    Bitmap copyBitmap = result[0];
                    int height = copyBitmap.getHeight();
                    int width = copyBitmap.getWidth();
                    // For square images landscape is false and the width is used, which equals the
                    // height.
                    boolean landscape = width > height;
                    int required = 1920;
                    // scale down so that the shorter side is at most 1920 px
                    if (required < Math.min(height, width)) {
                        float ratio = required / (landscape ? (float) height : (float) width);
                        copyBitmap = FileUtils.getResizedBitmap(copyBitmap, (int) (width * ratio), (int) (height * ratio));
                    }
                    // The stamp keeps the same share of the image width that the date view takes
                    // of the GL view. Example: a 300 px view over a 1080 px GL view gives about
                    // 0.278, so on a 2560 px image the stamp is 711 px wide and its height is
                    // scaled from the view's with integer division.
                    float ratio = (float) time.getWidth() / glSurfaceView.getWidth();
                    time.buildDrawingCache();
                    // The drawing cache captures the view as drawn, shadow included, so the saved
                    // stamp matches the screen.
                    Bitmap bmap = time.getDrawingCache();
                    width = (int) (copyBitmap.getWidth() * ratio);
                    Bitmap timeBitmap = FileUtils.getResizedBitmap(bmap, width, time.getHeight() * width / time.getWidth());
                    Bitmap savedBitmap = overlay(copyBitmap, timeBitmap);
                    filePath = ImageUtil.saveBitmap(savedBitmap);
                } else {
                    // Without a stamp the rendered bitmap is saved at full size.
                    filePath = ImageUtil.saveBitmap(result[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception yields an empty path, which onPostExecute reports as a failed save.
                return "";
            }

            return filePath;
        }

        @Override
        public void onPostExecute(String filePath) {
            try {
                // A failure while dismissing the HUD is caught so the result is still handled.
                hud.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty path stands for every failure in doInBackground.
            if (filePath.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Could not save the photo", Toast.LENGTH_SHORT).show();
                return;
            }
            // Scanning registers the new file with the media store so it shows up in galleries;
            // the completion callback is unused.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{filePath}, null,
                    (path, uri) -> {});
            Intent myItent = new Intent(EditPhotoActivity.this, SaveAndShareActivity.class);
            myItent.putExtra("path", filePath);
            startActivity(myItent);
        }
    }

    @Override
    public void onBackPressed() {
        // A null tool means back was already pressed once with no panel open, so this press exits.
        if (currentTool == null) {
            super.onBackPressed();
        } else {
            // With a panel open, back only slides that panel away; all five effect categories
            // share the one effect list.
            switch (currentTool) {
                case ADJUST:
                    slideDown(adjust);
                    currentTool = ToolType.NONE;
                    break;
                case FILTER:
                case DUST:
                case LIGHT:
                case GRADIENT:
                case MASK:
                    slideDown(mRvFilterView);
                    currentTool = ToolType.NONE;
                    break;
                case TIME:
                    slideDown(timer);
                    currentTool = ToolType.NONE;
                    break;
                case NONE:
                    // Arms the exit: the next back press reaches the null branch above.
                    currentTool = null;
                    Toast.makeText(getApplicationContext(), "Press one more time to exit", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // GL resources are released before the view itself is paused.
        glSurfaceView.release();
        glSurfaceView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        glSurfaceView.onResume();
    }

    /**
     * Both slides animate translationY between 0 and the view's height, so they need a laid-out
     * view; with height 0 nothing moves.
     */
    public void slideDown(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        objectAnimator.start();
    }

    public void slideUp(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        objectAnimator.start();
    }

    /**
     * Toggles panels: picking the open tool closes its panel and resets to NONE, while picking
     * another slides the open panel down and the new one up. The five effect categories share one
     * list by swapping its adapter, so switching between two of them skips the slide-down and just
     * replays the slide-up.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case FILTER: {
                mRvFilterView.setAdapter(filterAdapter);
                if (currentTool == ToolType.TIME) {
                    slideDown(timer);
                } else if (currentTool == ToolType.ADJUST) {
                    slideDown(adjust);
                } else if (currentTool == ToolType.FILTER) {
                    slideDown(mRvFilterView);
                }
                if (currentTool == ToolType.FILTER) {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                } else {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.FILTER;
                    // The slider now edits the category's currently selected entry.
                    currentFilterConfig = filterAdapter.getFilterEffects().get(filterAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    // Scrolls so the selected entry appears about third from the start; see
                    // getPositionToScroll.
                    mRvFilterView.scrollToPosition(getPositionToScroll(filterAdapter));
                }
                break;
            }
            case MASK: {
                mRvFilterView.setAdapter(maskAdapter);
                if (currentTool == ToolType.TIME) {
                    slideDown(timer);
                } else if (currentTool == ToolType.ADJUST) {
                    slideDown(adjust);
                } else if (currentTool == ToolType.MASK) {
                    slideDown(mRvFilterView);
                }
                if (currentTool == ToolType.MASK) {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                } else {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.MASK;
                    currentFilterConfig = maskAdapter.getFilterEffects().get(maskAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(maskAdapter));
                }
                break;
            }
            case LIGHT: {
                mRvFilterView.setAdapter(lightAdapter);
                if (currentTool == ToolType.TIME) {
                    slideDown(timer);
                } else if (currentTool == ToolType.ADJUST) {
                    slideDown(adjust);
                }  else if (currentTool == ToolType.LIGHT) {
                    slideDown(mRvFilterView);
                }
                if (currentTool == ToolType.LIGHT) {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                } else {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.LIGHT;
                    currentFilterConfig = lightAdapter.getFilterEffects().get(lightAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(lightAdapter));
                }
                break;
            }
            case GRADIENT: {
                mRvFilterView.setAdapter(gradientAdapter);
                if (currentTool == ToolType.TIME) {
                    slideDown(timer);
                } else if (currentTool == ToolType.ADJUST) {
                    slideDown(adjust);
                }  else if (currentTool == ToolType.GRADIENT) {
                    slideDown(mRvFilterView);
                }
                if (currentTool == ToolType.GRADIENT) {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                } else {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.GRADIENT;
                    currentFilterConfig = gradientAdapter.getFilterEffects().get(gradientAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(gradientAdapter));
                }
                break;
            }
            case DUST: {
                mRvFilterView.setAdapter(dustAdapter);
                if (currentTool == ToolType.TIME) {
                    slideDown(timer);
                } else if (currentTool == ToolType.ADJUST) {
                    slideDown(adjust);
                } else if (currentTool == ToolType.DUST) {
                    slideDown(mRvFilterView);
                }
                if (currentTool == ToolType.DUST) {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                } else {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.DUST;
                    currentFilterConfig = dustAdapter.getFilterEffects().get(dustAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(dustAdapter));
                }
                break;
            }
            case ADJUST: {
                if (currentTool == ToolType.TIME) {
                    slideDown(timer);
                } else if (currentTool == ToolType.ADJUST) {
                    slideDown(adjust);
                } else if (currentTool != ToolType.NONE) {
                    slideDown(mRvFilterView);
                }
                if (currentTool == ToolType.ADJUST) {
                    currentTool = ToolType.NONE;
                } else {
                    slideUp(adjust);
                    currentTool = ToolType.ADJUST;

                }
                // The adjust wheel and date panel never use the intensity slider.
                intensive.setVisibility(View.GONE);
                break;
            }
            case TIME: {
                if (currentTool == ToolType.TIME) {
                    slideDown(timer);
                } else if (currentTool == ToolType.ADJUST) {
                    slideDown(adjust);
                } else if (currentTool != ToolType.NONE) {
                    slideDown(mRvFilterView);
                }
                if (currentTool == ToolType.TIME) {
                    currentTool = ToolType.NONE;
                } else {
                    slideUp(timer);
                    currentTool = ToolType.TIME;
                }
                intensive.setVisibility(View.GONE);
                break;
            }
        }
        // Syncs the slider to the effect last set for editing, which adjust and date selections
        // leave unchanged. Effects with an empty string, or of type 0 (the main filter key), never
        // show the slider.
        if (currentFilterConfig != null) {
            intensive.setProgress(currentFilterConfig.getIntensive() / 100f);
            if (currentFilterConfig.getConfig().isEmpty() || currentFilterConfig.getType() == 0) {
                intensive.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Indices 0 to 2 scroll to the start; larger ones leave two entries before the selection, e.g.
     * index 7 scrolls to 5.
     */
    private int getPositionToScroll(FilterAdapter adapter){
        if(adapter.getSelectedFilterIndex()<=2){
            return 0;
        }else{
            return adapter.getSelectedFilterIndex()-2;
        }
    }

    @Override
    public void onFilterSelected(FilterConfig filterConfig) {
        // Stores the effect under its own type key, replacing that category's previous string
        // without moving it in the chain. Example: intensity 40 is written into the template and
        // the slider is set to 0.4.
        configs.put(filterConfig.getType(), MessageFormat.format(filterConfig.getConfig(), filterConfig.getIntensive()));
        intensive.setProgress(filterConfig.getIntensive() / 100f);
        intensive.setVisibility(View.VISIBLE);
        currentFilterConfig = filterConfig;
        // Shown first, then hidden again for an empty string or the main filter, which has no
        // adjustable intensity.
        if (currentFilterConfig.getConfig().isEmpty() || currentFilterConfig.getType() == 0) {
            intensive.setVisibility(View.GONE);
        }
        String config = "";
        for (Map.Entry<Integer, String> item : configs.entrySet()) {
            config += item.getValue() + " ";
        }
        glSurfaceView.setFilterWithConfig(config);

    }

    @Override
    public void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel) {
        // Inverse of the onScroll mapping. Example with min -1, max 1 and originValue 0: (0 + 1) /
        // 0.02 = 50, minus 50 gives 0 degrees. The cast truncates toward zero.
        float middle = ((adjustModel.maxValue + adjustModel.minValue) / 2f);
        float valuePerDegree = (adjustModel.maxValue - middle) / 50.0f;
        int degrees = (int) ((adjustModel.originValue - adjustModel.minValue) / valuePerDegree) - 50;
        adjustLevel.setCurrentDegrees(degrees);
    }

    @Override
    public void onChange(String config) {

    }

    /**
     * Returns a new bitmap the size and config of the photo, with the stamp at its bottom right,
     * 22 dp from the right edge and 17 dp from the bottom. The margins use the device's density,
     * not the photo's size.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        int margin = SystemUtil.dpToPx(getApplicationContext(), 22);
        int margin_bottom = SystemUtil.dpToPx(getApplicationContext(), 17);
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, bmp1.getWidth() - bmp2.getWidth() - margin, bmp1.getHeight() - bmp2.getHeight() - margin_bottom, null);
        return bmOverlay;
    }

    /**
     * Banner loading is left to AdmobHelp's shared instance.
     */
    private void loadAds() {
        AdmobHelp.getInstance().loadBanner(this);
    }
}
