/*
 * Runs a live camera preview with stacked GPU effects, lets the user choose one effect per
 * category, and turns a shot or a gallery pick into a cached image opened in EditPhotoActivity.
 * Each category's formatted config string is kept in configs, keyed by the category type. Whenever
 * a choice changes, all the strings are joined in map order and handed to the GL thread through
 * queueEvent. Two counters, currentMode and currentCountDown, only grow, and each is taken modulo
 * its list to pick the aspect ratio and the timer. A capture crops the bitmap to the ratio and
 * passes each category's selected index and intensity along with the file path.
 */
package com.welrozo.vintagecamera.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.AdmobHelp;
import com.ads.control.Rate;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welrozo.vintagecamera.R;
import com.welrozo.vintagecamera.util.ImageUtil;
import com.welrozo.vintagecamera.util.ResourceUtil;
import com.welrozo.vintagecamera.util.SharePreferenceUtil;
import com.welrozo.vintagecamera.util.SystemUtil;
import com.welrozo.vintagecamera.util.adapter.FilterAdapter;
import com.welrozo.vintagecamera.util.bean.FilterConfig;
import com.welrozo.vintagecamera.util.picker.PhotoPicker;
import com.welrozo.vintagecamera.util.picker.utils.PermissionsUtils;
import com.welrozo.vintagecamera.view.VerticalSlider;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Serves as the selection listener for all five effect adapters and as the click listener for the
 * top bar and the shutter button.
 */
public class CameraActivity extends AppCompatActivity implements FilterAdapter.FilterListener, View.OnClickListener {
    /**
     * Shown while a captured bitmap is cropped and saved. It is dismissed in both outcomes of the
     * capture callback.
     */
    public KProgressHUD hud;
    public TextView countDown;
    public CameraRecordGLSurfaceView mCameraView;
    /**
     * The effect that the slider edits: the last one applied, or the current entry of the tab that
     * was opened. The slider's onFinish writes the new intensity back into this object.
     */
    public FilterConfig currentFilterConfig;
    /**
     * Holds the six category tabs. functionClick walks this list to deselect every tab other than
     * the active one.
     */
    public List<Function> lstFunctions;
    public RecyclerView rvFilter;
    public FilterAdapter filterAdapter;
    public FilterAdapter maskAdapter;
    public FilterAdapter gradientAdapter;
    public FilterAdapter lightAdapter;
    public FilterAdapter dustAdapter;
    private View paddingTop;
    /**
     * Timer choices, cycled by currentCountDown modulo the list size. Index 0 is NONE.
     */
    private List<COUNT_DOWN> countDowns = new ArrayList<>();
    private int currentCountDown = 0;
    private ImageView timer;
    private ImageView focus;
    /**
     * Set to 25dp in onCreate. It is subtracted from the touch point so the focus indicator's
     * corner sits up and to the left of the tap.
     */
    private int delta;
    public VerticalSlider intensive;
    private boolean isFlashOn;
    private boolean isGrid;
    /**
     * Maps a category type to its formatted config. LinkedHashMap iterates in first-insertion
     * order (0, 2, 1, 3, 4 from initConfigs), and put on an existing key keeps that position, so
     * the concatenated chain order never changes.
     */
    private LinkedHashMap<Integer, String> configs;
    private TextView ratioValue;
    private LinearLayout topFunction;
    private RelativeLayout cameraOverlay;
    private ImageView flashIcon;
    /**
     * The native library calls this to load the image names referenced in config strings. They are
     * read from assets, and null is returned if the open or read fails.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            try (InputStream is = getAssets().open(name)) {
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // The native side is done with the bitmap at this point, so it is freed at once and
            // must not be touched afterwards.
            bmp.recycle();
        }
    };
    /**
     * The order sets the cycle. Index 0, which is 4:5, is shown first because currentMode starts
     * at 0.
     */
    public List<RATIO> ratios = new ArrayList<>();
    private int widthScreen;
    /**
     * Only ever incremented. calculatorCameraView and the capture crop both read it modulo
     * ratios.size(), so they always agree.
     */
    public int currentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);
        // Increments a stored launch counter in shared preferences.
        SharePreferenceUtil.increateCounter(getApplicationContext());
        Window window = CameraActivity.this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Must run before the puts below, because it creates the configs map.
        initConfigs();
        // Preselects dust entry 1 and formats its template with that entry's intensity through
        // MessageFormat. The adapter below is set to the same index, so the list highlights the
        // effect that is actually active.
        configs.put(2, MessageFormat.format(ResourceUtil.getDustConfig().get(1).getConfig(), ResourceUtil.getDustConfig().get(1).getIntensive()));
        dustAdapter = new FilterAdapter(CameraActivity.this, this, ResourceUtil.getDustConfig());
        dustAdapter.setSelectedFilterIndex(1);
        // Does the same for the main filter category (key 0): entry 1 becomes active and is
        // highlighted.
        configs.put(0, MessageFormat.format(ResourceUtil.getFilterConfig().get(1).getConfig(), ResourceUtil.getFilterConfig().get(1).getIntensive()));
        filterAdapter = new FilterAdapter(CameraActivity.this, this, ResourceUtil.getFilterConfig());
        filterAdapter.setSelectedFilterIndex(1);
        lightAdapter = new FilterAdapter(CameraActivity.this, this, ResourceUtil.getLightConfig());
        maskAdapter = new FilterAdapter(CameraActivity.this, this, ResourceUtil.getMaskConfig());
        gradientAdapter = new FilterAdapter(CameraActivity.this, this, ResourceUtil.getGradientConfig());
        // Init ad
        loadAds();
        // Insertion order gives the cycle 4:5, then 3:4, then 1:1.
        ratios.add(RATIO.R_4_5);
        ratios.add(RATIO.R_3_4);
        ratios.add(RATIO.R_1_1);
        countDowns.add(COUNT_DOWN.NONE);
        countDowns.add(COUNT_DOWN.THREE);
        countDowns.add(COUNT_DOWN.FIVE);
        countDowns.add(COUNT_DOWN.NINE);
        // Screen width in pixels, the base of every preview height computed below.
        widthScreen = size.x;
        delta = SystemUtil.dpToPx(getApplicationContext(), 25);
        // Init hud loading
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
        hud = KProgressHUD.create(CameraActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setDimAmount(1f)
                .setLabel("Processing...")
                .setMaxProgress(100);

        intensive = findViewById(R.id.intensive);
        intensive.setVisibility(View.GONE);
        intensive.setOnSliderProgressChangeListener(new VerticalSlider.OnProgressChangeListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish() {
                if (currentFilterConfig != null) {
                    // Slider progress runs from 0 to 1 and is stored as an integer from 0 to 100,
                    // truncated. For example, 0.456 becomes 45. onFilterSelected then reapplies
                    // the whole chain.
                    currentFilterConfig.setIntensive((int) (intensive.getProgress() * 100));
                    onFilterSelected(currentFilterConfig);
                } else {
                    // With no effect chosen there is nothing to adjust, so the slider hides
                    // itself.
                    intensive.setVisibility(View.GONE);
                }
            }
        });
        paddingTop = findViewById(R.id.paddingTop);
        topFunction = findViewById(R.id.topFunction);
        cameraOverlay = findViewById(R.id.cameraOverlay);
        // Init text count down
        countDown = findViewById(R.id.countDown);
        countDown.setVisibility(View.GONE);
        // Take photo button
        ImageView takePhoto = findViewById(R.id.takePhoto);

        flashIcon = findViewById(R.id.flashIcon);
        ratioValue = findViewById(R.id.ratioValue);
        ConstraintLayout cameraLayout = findViewById(R.id.cameraView);
        // Camera surface view
        mCameraView = findViewById(R.id.myGLSurfaceView);
        mCameraView.presetCameraForward(true);
        mCameraView.setFitFullView(false);
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);
        mCameraView.presetRecordingSize(480, 640);
        // Requests 1944 by 2592 pictures. The capture crop below works in the width of whatever
        // bitmap comes back.
        mCameraView.setPictureSize(1944, 2592, true);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cameraLayout.getLayoutParams();
        // The container is always 3:4 over the full width. For example, a width of 1080 gives a
        // height of 1440. The ratio modes then only resize the overlay.
        params.height = widthScreen * 4 / 3;

        // Needs widthScreen, so it must follow its assignment.
        calculatorCameraView();
        setGridMode();
        // Click event
        focus = findViewById(R.id.focus);
        focus.setVisibility(View.GONE);
        findViewById(R.id.swap).setOnClickListener(this);
        findViewById(R.id.flash).setOnClickListener(this);
        findViewById(R.id.ratio).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.timer).setOnClickListener(this);
        findViewById(R.id.grid).setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        timer = findViewById(R.id.clock);
        // Functions
        lstFunctions = new ArrayList<>();
        lstFunctions.add(new Function(findViewById(R.id.light), findViewById(R.id.light_icon), findViewById(R.id.light_name), R.drawable.ic_light, R.drawable.ic_light_selected));
        lstFunctions.add(new Function(findViewById(R.id.dust), findViewById(R.id.dust_icon), findViewById(R.id.dust_name), R.drawable.ic_dust, R.drawable.ic_dust_selected));
        lstFunctions.add(new Function(findViewById(R.id.mask), findViewById(R.id.mask_icon), findViewById(R.id.mask_name), R.drawable.ic_mask, R.drawable.ic_mask_selected));
        lstFunctions.add(new Function(findViewById(R.id.filter), findViewById(R.id.filter_icon), findViewById(R.id.filter_name), R.drawable.ic_filter, R.drawable.ic_filter_selected));
        lstFunctions.add(new Function(findViewById(R.id.gradient), findViewById(R.id.gradient_icon), findViewById(R.id.gradient_name), R.drawable.ic_gradient, R.drawable.ic_gradient_selected));
        lstFunctions.add(new Function(findViewById(R.id.none), findViewById(R.id.none_icon), findViewById(R.id.none_name), R.drawable.ic_none, R.drawable.ic_none_selected));
        rvFilter = findViewById(R.id.rvFilter);
        rvFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFilter.setHasFixedSize(true);
        findViewById(R.id.gallery).setOnClickListener(view -> {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setPreviewEnabled(false)
                    .setShowCamera(false)
                    .start(CameraActivity.this);
        });

        // Tap to focus
        mCameraView.setOnTouchListener((view, event) -> {
            // Only ACTION_DOWN triggers focusing. Returning true consumes the gesture, so the
            // later events of the same touch also come here and are ignored.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Normalizes the tap to 0–1 fractions of the view size, the form that
                    // focusAtPoint takes.
                    float ratioX = event.getX() / mCameraView.getWidth();
                    float ratioY = event.getY() / mCameraView.getHeight();
                    ConstraintLayout.LayoutParams paramsFocus = (ConstraintLayout.LayoutParams) focus.getLayoutParams();
                    paramsFocus.topMargin = (int) event.getY() - delta;
                    paramsFocus.leftMargin = (int) event.getX() - delta;
                    focus.setVisibility(View.VISIBLE);
                    // Hides the indicator one second after the tap.
                    focus.postDelayed(() -> focus.setVisibility(View.GONE), 1000);
                    mCameraView.focusAtPoint(ratioX, ratioY, (success, camera) -> focusMode(success));
                    break;
            }
            return true;
        });

        // The recorder may not exist yet right after creation. If it is missing, setupFilter polls
        // every 500 ms until it appears.
        if (mCameraView.getRecorder() != null) {
            mCameraView.queueEvent(() -> {
                String s = "";
                for (Map.Entry<Integer, String> item : configs.entrySet()) {
                    s += item.getValue() + " ";
                }
                mCameraView.setFilterWithConfig(s);
            });
        } else {
            mCameraView.postDelayed(this::setupFilter, 500);
        }
        slideDown(rvFilter);
        // Clears cached files on a background thread so that startup does not wait on disk work.
        new Thread(() -> SystemUtil.clearCacheFile(getApplicationContext())).start();

        PermissionsUtils.checkCameraPermission(this);
    }

    /**
     * After a failed tap-focus, switches the camera to continuous video focus. On success, the
     * point focus stays in place.
     */
    public void focusMode(boolean success) {
        // Reset mode cũ
        if (!success) {
            mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    // Alert to access camera function
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result counts as a denial, as when the request is interrupted. Only the first
        // permission is checked, and the request code is not compared.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.permission_camera, null, false);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed. Its button re-runs the permission check, so the user
            // is asked again until the permission is granted.
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            final AlertDialog alert = alertDialog.create();
            View btnOki = view.findViewById(R.id.oki);
            btnOki.setOnClickListener(v -> {
                alert.dismiss();
                PermissionsUtils.checkCameraPermission(CameraActivity.this);
            });
            // Makes the dialog window transparent so that only the inflated layout's own
            // background shows.
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();
        }
    }

    // The photo picked in the gallery opens in the editor with the default entries.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Intent edit = new Intent(CameraActivity.this, EditPhotoActivity.class);
            // The picked content Uri is converted to a file path. Only the path is passed, with no
            // effect extras.
            edit.putExtra("path", PhotoPicker.toFilePath(this, data.getData()));
            startActivity(edit);
        }
    }

    /**
     * Reapplies the whole config chain once the recorder exists, retrying every 500 ms until then.
     * The joined string keeps its trailing space here, unlike in onFilterSelected.
     */
    public void setupFilter() {
        if (mCameraView.getRecorder() != null) {
            mCameraView.queueEvent(() -> {
                String s = "";
                for (Map.Entry<Integer, String> item : configs.entrySet()) {
                    s += item.getValue() + " ";
                }
                mCameraView.setFilterWithConfig(s);
            });
        } else {
            mCameraView.postDelayed(this::setupFilter, 500);
        }
    }

    // Change size of camera click event
    private void calculatorCameraView() {
        ViewGroup.MarginLayoutParams paramsButtonLayout = (ViewGroup.MarginLayoutParams) cameraOverlay.getLayoutParams();
        // The mode counter only grows, and the modulo cycles the list 4:5, 3:4, 1:1. Mode 0 is 4:5.
        RATIO ratio = ratios.get(currentMode % ratios.size());
        if (ratio == RATIO.R_1_1) {
            ((ViewGroup.MarginLayoutParams) topFunction.getLayoutParams()).topMargin = SystemUtil.dpToPx(getApplicationContext(), 10);
            RelativeLayout.LayoutParams padding = (RelativeLayout.LayoutParams) paddingTop.getLayoutParams();
            padding.height = ((widthScreen * 4) / 3 - widthScreen) / 2;
            paramsButtonLayout.height = widthScreen + padding.height;
        } else if (ratio == RATIO.R_3_4) {
            ((ViewGroup.MarginLayoutParams) topFunction.getLayoutParams()).topMargin = 0;
            RelativeLayout.LayoutParams padding = (RelativeLayout.LayoutParams) paddingTop.getLayoutParams();
            padding.height = 0;
            paramsButtonLayout.height = (widthScreen * 4) / 3;
        } else if (ratio == RATIO.R_4_5) {
            // Camera size
            RelativeLayout.LayoutParams padding = (RelativeLayout.LayoutParams) paddingTop.getLayoutParams();
            padding.height = ((widthScreen * 4) / 3 - (widthScreen * 5) / 4) / 2;
            paramsButtonLayout.height = (widthScreen * 5) / 4 + padding.height;
            // The top bar follows the padding only when the padding is under 50dp. Otherwise the
            // bar keeps the margin set by the previous mode.
            if (padding.height < SystemUtil.dpToPx(getApplicationContext(), 50)) {
                ((ViewGroup.MarginLayoutParams) topFunction.getLayoutParams()).topMargin = padding.height;
            }
        }
        ratioValue.setText(ratio.getName());
        // The params are reassigned and a layout is requested so the new height takes effect at
        // once.
        cameraOverlay.setLayoutParams(paramsButtonLayout);
        cameraOverlay.requestLayout();
    }

    /**
     * Resets every category to an empty string. The order of the puts fixes the order in which the
     * configs are chained.
     */
    public void initConfigs() {
        configs = new LinkedHashMap<>();
        configs.put(0, "");
        configs.put(2, "");
        configs.put(1, "");
        configs.put(3, "");
        configs.put(4, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the recorder, so the filter chain is reapplied. setupFilter waits until
        // the recorder exists again.
        mCameraView.onResume();
        setupFilter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared camera instance and releases the recorder before the GL view pauses.
        CameraInstance.getInstance().stopCamera();
        mCameraView.release(null);
        mCameraView.onPause();
    }

    @Override
    public void onFilterSelected(FilterConfig filterConfig) {
        // Replaces only this category's entry and keeps the others, so effects stack with at most
        // one per category.
        configs.put(filterConfig.getType(), MessageFormat.format(filterConfig.getConfig(), filterConfig.getIntensive()));
        // Save current intensive to calculate
        intensive.setProgress(filterConfig.getIntensive() / 100f);
        intensive.setVisibility(View.VISIBLE);
        currentFilterConfig = filterConfig;
        // The slider is hidden for an empty config and for type 0 effects.
        if (filterConfig.getConfig().isEmpty() || currentFilterConfig.getType() == 0) {
            intensive.setVisibility(View.GONE);
        }
        // Setup filter
        mCameraView.queueEvent(() -> {
            String s = "";
            for (Map.Entry<Integer, String> item : configs.entrySet()) {
                s += item.getValue() + " ";
            }
            mCameraView.setFilterWithConfig(s.trim());
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.swap:
                mCameraView.switchCamera();
                break;
            case R.id.takePhoto:
                // Clears any number left from the previous countdown before it is shown.
                countDown.setText("");
                countDown.setVisibility(View.VISIBLE);
                // The delay is the seconds of the selected entry times 1000; NONE gives 0, so the
                // shot is taken at once. The counter modulo the list size cycles the four entries.
                new CountDownTimer(Math.max(countDowns.get(currentCountDown % countDowns.size()).getTime(), 0) * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Shows the seconds left, rounded up. For a 3-second timer the ticks show
                        // 3, 2, 1. With a zero duration, onFinish runs straight away and no digit
                        // appears.
                        countDown.setText("" + (millisUntilFinished / 1000 + 1));
                    }

                    public void onFinish() {
                        countDown.setVisibility(View.GONE);
                        hud.show();
                        mCameraView.takePicture(this::takePicture, null, "", 1, true);
                    }

                    // Center-crops vertically to the ratio at full source width. For a 1944 by
                    // 2592 bitmap in 4:5 mode, the target height is 1944*5/4=2430 and the crop
                    // starts at row (2592−2430)/2=81. In 1:1 mode it starts at row 324. In 3:4
                    // mode the offset is 0.
                    public void takePicture(Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap target = null;
                            RATIO ratio = ratios.get(currentMode % ratios.size());
                            if (ratio == RATIO.R_1_1) {
                                target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                            } else if (ratio == RATIO.R_3_4) {
                                target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth() * 4 / 3, Bitmap.Config.ARGB_8888);
                            } else if (ratio == RATIO.R_4_5) {
                                target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth() * 5 / 4, Bitmap.Config.ARGB_8888);
                            }
                            // The target is null only if the ratio matched none of the three
                            // branches, which cannot happen with the ratios list.
                            Canvas canvas = new Canvas(Objects.requireNonNull(target));
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(bitmap,
                                    new Rect(0, (bitmap.getHeight() - target.getHeight()) / 2, bitmap.getWidth(), (bitmap.getHeight() - target.getHeight()) / 2 + target.getHeight()),
                                    new Rect(0, 0, target.getWidth(), target.getHeight()), null);
                            // Both bitmaps are recycled after saving, so only the cached path is
                            // used from here on.
                            String path = ImageUtil.saveBitmapInCache(CameraActivity.this, target);
                            bitmap.recycle();
                            target.recycle();
                            hud.dismiss();
                            Intent edit = new Intent(CameraActivity.this, EditPhotoActivity.class);
                            // Each category is passed under its type number, with its selected
                            // index and that entry's intensity under the same key plus _intensive,
                            // so the editor can rebuild the same stack.
                            edit.putExtra("0", filterAdapter.getSelectedFilterIndex());
                            edit.putExtra("0_intensive", filterAdapter.getFilterEffects().get(filterAdapter.getSelectedFilterIndex()).getIntensive());
                            edit.putExtra("2", dustAdapter.getSelectedFilterIndex());
                            edit.putExtra("2_intensive", dustAdapter.getFilterEffects().get(dustAdapter.getSelectedFilterIndex()).getIntensive());
                            edit.putExtra("1", lightAdapter.getSelectedFilterIndex());
                            edit.putExtra("1_intensive", lightAdapter.getFilterEffects().get(lightAdapter.getSelectedFilterIndex()).getIntensive());
                            edit.putExtra("4", maskAdapter.getSelectedFilterIndex());
                            edit.putExtra("4_intensive", maskAdapter.getFilterEffects().get(maskAdapter.getSelectedFilterIndex()).getIntensive());
                            edit.putExtra("3", gradientAdapter.getSelectedFilterIndex());
                            edit.putExtra("3_intensive", gradientAdapter.getFilterEffects().get(gradientAdapter.getSelectedFilterIndex()).getIntensive());
                            edit.putExtra("path", path);
                            startActivity(edit);
                        } else {
                            // If the capture produced no bitmap, the spinner is simply closed and
                            // the camera screen stays open.
                            hud.dismiss();
                        }
                    }
                }.start();
                break;
            case R.id.ratio:
                // Advances to the next ratio in the cycle. After 1:1 it returns to 4:5.
                currentMode++;
                calculatorCameraView();
                break;
            case R.id.grid:
                isGrid = !isGrid;
                setGridMode();
                break;
            case R.id.flash:
                // Toggles the icon and the camera flash mode together, so the two cannot disagree.
                isFlashOn = !isFlashOn;
                flashIcon.setImageResource(isFlashOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
                mCameraView.setFlashLightMode(isFlashOn ? "on" : "off");
                break;
            case R.id.timer:
                // Advances the timer choice and updates its icon. The delay itself is read only
                // when the shutter is pressed.
                currentCountDown++;
                // The counter only grows, and the modulo keeps the index inside the four countdown
                // entries.
                timer.setImageResource(countDowns.get(currentCountDown % countDowns.size()).getResource());
                break;
            default:
                break;
        }
    }

    /**
     * Hides the view by moving it down by its own height plus 3dp. slideUp runs the reverse
     * animation back to 0.
     */
    public void slideDown(View rv) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(rv, "translationY", 0, rv.getHeight() + SystemUtil.dpToPx(getApplicationContext(), 3));
        slide.start();
    }

    public void slideUp(View rv) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(rv, "translationY", rv.getHeight() + SystemUtil.dpToPx(getApplicationContext(), 3), 0);
        slide.start();
    }

    /**
     * The four grid lines share one visibility, driven by isGrid.
     */
    private void setGridMode() {
        int visibility = isGrid ? View.VISIBLE : View.GONE;
        findViewById(R.id.line1).setVisibility(visibility);
        findViewById(R.id.line2).setVisibility(visibility);
        findViewById(R.id.line3).setVisibility(visibility);
        findViewById(R.id.line4).setVisibility(visibility);
    }


    /**
     * Scrolls so that two items before the selection stay visible. For example, index 5 scrolls to
     * 3, and indexes 0 to 2 scroll to 0.
     */
    public int getPositionToScroll(FilterAdapter filterAdapter) {
        return (filterAdapter.getSelectedFilterIndex() <= 2) ? 0 : (filterAdapter.getSelectedFilterIndex() - 2);
    }

    /**
     * Moves all five adapters to index 0. It is used together with initConfigs when "none" is
     * chosen.
     */
    public void resetAdapterEffect() {
        lightAdapter.setSelectedFilterIndex(0);
        dustAdapter.setSelectedFilterIndex(0);
        maskAdapter.setSelectedFilterIndex(0);
        gradientAdapter.setSelectedFilterIndex(0);
        filterAdapter.setSelectedFilterIndex(0);
    }

    /**
     * Each timer choice pairs a delay in seconds with the icon shown on the timer button.
     */
    enum COUNT_DOWN {
        NONE(0, R.drawable.ic_clock),
        THREE(3, R.drawable.ic_circle_three),
        FIVE(5, R.drawable.ic_circle_five),
        NINE(9, R.drawable.ic_circle_nine);

        private int time;
        private int resource;

        COUNT_DOWN(int time, int resId) {
            this.time = time;
            this.resource = resId;
        }

        public int getResource() {
            return resource;
        }

        public int getTime() {
            return time;
        }
    }

    /**
     * The width and height parts are used only to build the label, such as "4:5".
     */
    enum RATIO {
        R_1_1(1, 1),
        R_3_4(3, 4),
        R_4_5(4, 5);

        private int width;
        private int height;

        RATIO(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public String getName() {
            return width + ":" + height;
        }
    }

    /**
     * One category tab. It holds its views, both icons and a selection flag that toggles on each
     * click.
     */
    class Function {
        RelativeLayout wrap;
        boolean isSelected;
        ImageView icon;
        TextView name;
        int iconId;
        int selectedIconId;

        Function(View wrap, View icon, View name, int iconId, int selectedId) {
            this.wrap = (RelativeLayout) wrap;
            this.icon = (ImageView) icon;
            this.name = (TextView) name;
            this.iconId = iconId;
            this.selectedIconId = selectedId;
            wrap.setOnClickListener(view -> functionClick(view, selectedId));
        }

        public void functionClick(View view, int selectedId) {
            // The "none" tab never toggles, so its flag stays false and every tab is reset to its
            // plain icon in the loop.
            if (view.getId() != R.id.none) {
                isSelected = !isSelected;
            }
            slideDown(rvFilter);
            if (isSelected) {
                icon.setImageResource(selectedId);
                name.setTextColor(Color.parseColor("#00aeef"));
            }

            // Resets every other tab. If this tab was just deselected, it is reset as well.
            for (Function item : lstFunctions) {
                if (!isSelected || this != item) {
                    item.icon.setImageResource(item.iconId);
                    item.name.setTextColor(Color.BLACK);
                    item.isSelected = false;
                }
            }
            switch (view.getId()) {
                case R.id.none:
                    slideDown(rvFilter);
                    // Empties every category, applies an empty config so the preview is rebuilt
                    // without effects, and returns every list to index 0.
                    initConfigs();
                    FilterConfig none = new FilterConfig();
                    none.setConfig("");
                    onFilterSelected(none);
                    resetAdapterEffect();
                    currentFilterConfig = none;
                    intensive.setVisibility(View.GONE);
                    break;
                case R.id.dust:
                    currentFilterConfig = dustAdapter.getFilterEffects().get(dustAdapter.getSelectedFilterIndex());
                    rvFilter.setAdapter(dustAdapter);
                    rvFilter.scrollToPosition(getPositionToScroll(dustAdapter));
                    break;
                case R.id.filter:
                    // Reads the entry at the adapter's selected index from ResourceUtil's filter
                    // list, not from the adapter's own list.
                    currentFilterConfig = ResourceUtil.getFilterConfig().get(filterAdapter.getSelectedFilterIndex());
                    rvFilter.setAdapter(filterAdapter);
                    rvFilter.scrollToPosition(getPositionToScroll(filterAdapter));
                    break;
                case R.id.gradient:
                    currentFilterConfig = gradientAdapter.getFilterEffects().get(gradientAdapter.getSelectedFilterIndex());
                    rvFilter.setAdapter(gradientAdapter);
                    rvFilter.scrollToPosition(getPositionToScroll(gradientAdapter));
                    break;
                case R.id.light:
                    currentFilterConfig = lightAdapter.getFilterEffects().get(lightAdapter.getSelectedFilterIndex());
                    rvFilter.setAdapter(lightAdapter);
                    rvFilter.scrollToPosition(getPositionToScroll(lightAdapter));
                    break;
                case R.id.mask:
                    currentFilterConfig = maskAdapter.getFilterEffects().get(maskAdapter.getSelectedFilterIndex());
                    rvFilter.setAdapter(maskAdapter);
                    rvFilter.scrollToPosition(getPositionToScroll(maskAdapter));
                    break;
                default:
                    break;
            }
            // The list slides up only when the tab is now selected. The slider also needs a
            // non-empty config that is not of type 0.
            if (isSelected) {
                slideUp(rvFilter);
                if (!currentFilterConfig.getConfig().isEmpty() && currentFilterConfig.getType() != 0) {
                    intensive.setVisibility(View.VISIBLE);
                    // Load current intensive
                    intensive.setProgress(currentFilterConfig.getIntensive() / 100f);
                } else {
                    intensive.setVisibility(View.GONE);
                }
            } else {
                intensive.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Initializes the ad helper with this activity.
     */
    private void loadAds() {
        AdmobHelp.getInstance().init(this);
    }

    @Override
    public void onBackPressed() {
        Rate.Show(this, 1);
    }
}
