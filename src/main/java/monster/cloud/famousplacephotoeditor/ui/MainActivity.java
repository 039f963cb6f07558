/*
 * Lets the user edit one photo as a stack of image layers. The photo chosen in FirstActivity is
 * loaded, preset thumbnails are built in the background, and a chosen preset is drawn onto
 * filterPreview above originalImage, with the seekbar setting that layer's alpha. Snapshotting
 * bitmapLayout gives editedBitmap. applyEdits then runs the adjustment values through a
 * FilterChain into showImage. Those values come back from EditFragment by broadcast to the three
 * receivers, which are registered in onResume. Because editedBitmap is the adjustment input, it
 * must be refreshed before applyEdits runs, and a save snapshots container.
 */
package monster.cloud.famousplacephotoeditor.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import processing.FilterEffect;
import processing.ImageProcessor;
import tools.AppContext;
import tools.FilterFactory;
import tools.FilterType;
import labels.FilterResources;
import model.FilterItem;
import utils.ImageUtils;
import monster.cloud.famousplacephotoeditor.R;
import monster.cloud.famousplacephotoeditor.filter.advanced.FilterChain;
import monster.cloud.famousplacephotoeditor.filter.advanced.ImageOverlayFilter;
import monster.cloud.famousplacephotoeditor.filter.advanced.VignetteFilter;

import app.filters.FilterAdapter;

import adjustments.BrightnessFilter;
import adjustments.ContrastFilter;
import adjustments.ExposureFilter;
import adjustments.HighlightFilter;
import adjustments.SaturationFilter;
import adjustments.SharpenFilter;
import adjustments.TemperatureFilter;

public class MainActivity extends AppCompatActivity implements FilterAdapter.FilterSelectListener, View.OnClickListener {

    /**
     * Entry 0 is the untouched square thumbnail; entries from 1 on follow
     * FilterResources.filterTypes from index 1 in order, so adapter positions line up with that
     * array.
     */
    public ArrayList<FilterItem> filterItems = new ArrayList<>();
    /**
     * originalBitmap is the full-size source that presets are applied to; editedBitmap is the
     * snapshot of the preset layer that applyEdits adjusts. Both hold the same bitmap until a
     * preset is chosen.
     */
    public Bitmap originalBitmap, editedBitmap;
    /**
     * Shared by onFilterSelected and applyEdits; each resets it before giving it a new image and
     * filter.
     */
    public ImageProcessor imageProcessor;
    public RecyclerView filterList;
    public FilterAdapter filterAdapter;
    public RelativeLayout container, bitmapLayout, heightLayout;
    public RelativeLayout.LayoutParams containerParams;
    public ImageView originalImage, filterPreview, showImage, overlayImage;
    /**
     * An empty path means no overlay is chosen, and position -1 means no item is selected when
     * EditFragment opens.
     */
    public String overlayPath = "";
    public int overlayPosition = -1;
    private ImageView saveButton, filterButton, editButton, exposureButton, brightnessButton, contrastButton, saturationButton, sharpenButton, vignetteButton, settingButton, overlayButton;
    private ImageView temperatureButton, highlightButton, blendButton, cleanButton;
    private ImageView hideSeekbarButton;
    public LinearLayout seekbarLayout;
    private LinearLayout editLayout;
    private SeekBar seekBar;
    private FragmentTransaction transaction;
    private EditFragment editFragment;
    private IntentFilter processFilter, overlayFilter;
    private Uri photoUri;
    /**
     * Each default is the neutral value that applyEdits compares against and skips.
     * setSourceBitmap and resetEdits restore the same numbers, so a changed default must change in
     * all three places.
     */
    public int blendAlpha = 100, brightness = 50, contrast = 50, exposure = 50, highlight = 0, overlayAlpha = 150, saturation = 100, sharpen = 50, temperature = 30, vignette = 0;
    private Bundle args;
    private FilterChain filterChain;
    private FilterEffect currentFilter;
    private OverlayReceiver overlayReceiver;
    /**
     * An empty scratchPath means no blend texture, so applyEdits adds no ImageOverlayFilter.
     */
    public String scratchPath = "";
    public int scratchPosition = -1;
    private IntentFilter scratchFilter;
    private EditReceiver editReceiver;
    private ScratchReceiver scratchReceiver;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress is passed to ImageView.setAlpha(int), which takes 0 (clear) to 255
            // (opaque), so the bar sets how strongly the preset layer covers originalImage.
            filterPreview.setAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Destroying and then re-enabling the cache forces a new snapshot; otherwise
            // getDrawingCache could return the one taken before the alpha changed.
            bitmapLayout.destroyDrawingCache();
            bitmapLayout.setDrawingCacheEnabled(true);
            // Chuyển đổi bitmapLayout thành ảnh Bitmap
            editedBitmap = bitmapLayout.getDrawingCache();

            // Runs only when the thumb is released, so the adjustment chain is rebuilt once per
            // drag, not on every progress step.
            applyEdits();
        }

    };
    // Hold to hide the edited layers and show the original image
   private View.OnTouchListener compareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Pressing hides every edited layer so only originalImage shows. Releasing, or a
            // cancelled press, shows them again. Other actions are still consumed so the gesture
            // stays with this view.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                filterPreview.setVisibility(View.GONE);
                showImage.setVisibility(View.GONE);
                overlayImage.setVisibility(View.GONE);
            }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                filterPreview.setVisibility(View.VISIBLE);
                showImage.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
            }else{
                return true;
            }
            return true;
        }
    };
    /**
     * Starts editing a new picture: clears every edit value and the overlay, makes a small square
     * thumbnail, sizes container to the picture's shape, then hands thumbnail and full bitmap to
     * ThumbnailTask.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        exposure = 50;
        brightness = 50;
        contrast = 50;
        saturation = 100;
        sharpen = 50;
        vignette = 0;
        blendAlpha = 100;
        scratchPath = "";
        scratchPosition = -1;
        overlayAlpha = 150;
        overlayPath = "";
        overlayPosition = -1;
        temperature = 30;
        highlight = 0;
        // The overlay path was just cleared, so its old image is removed from the view too.
        overlayImage.setImageBitmap(null);
        overlayImage.setAlpha(overlayAlpha);
        originalBitmap = bitmap;
        Bitmap smallerBitmap, squareBitmap;
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        // Scale down so the shorter side is about 160 px, then crop a centered square for the thumbnails
        int k = ((x > y) ? y : x) / 160;
        // k is 0 when the shorter side is under 160 px; then the picture keeps its own size and is
        // only cropped square.
        if (k != 0) {
            smallerBitmap = Bitmap.createScaledBitmap(bitmap, x / k, y / k, false);
            int newWidth = smallerBitmap.getWidth();
            int newHeight = smallerBitmap.getHeight();
            if (newWidth < newHeight) {
                // Portrait: keep the full width and cut a square from the vertical middle. For
                // 166x222 the top is 111 - 83 = 28.
                squareBitmap = Bitmap.createBitmap(smallerBitmap, 0, newHeight / 2 - newWidth / 2, newWidth, newWidth);
            } else {
                squareBitmap = Bitmap.createBitmap(smallerBitmap, newWidth / 2 - newHeight / 2, 0, newHeight, newHeight);
            }
        } else {
            smallerBitmap = Bitmap.createScaledBitmap(bitmap, x, y, false);
            int newWidth = smallerBitmap.getWidth();
            int newHeight = smallerBitmap.getHeight();
            if (newWidth < newHeight) {
                squareBitmap = Bitmap.createBitmap(smallerBitmap, 0, newHeight / 2 - newWidth / 2, newWidth, newWidth);
            } else {
                squareBitmap = Bitmap.createBitmap(smallerBitmap, newWidth / 2 - newHeight / 2, 0, newHeight, newHeight);
            }
        }
        // Landscape or square: fill the screen width and keep the aspect. A 4000x3000 picture on a
        // 1080 px screen gets 1080x810.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            containerParams.width = getResources().getDisplayMetrics().widthPixels;
            containerParams.height = (getResources().getDisplayMetrics().widthPixels * bitmap.getHeight()) / bitmap.getWidth();
            container.setLayoutParams(containerParams);
        } else {
            // Posted so it runs after heightLayout is laid out; before that its width and height
            // can still be 0.
            heightLayout.post(new Runnable() {
                @Override
                public void run() {
                    int containerWidth = heightLayout.getWidth();
                    int containerHeight = heightLayout.getHeight();
                    int originalWidth = bitmap.getWidth();
                    int originalHeight = bitmap.getHeight();
                    // The height the picture would need to have the same aspect as heightLayout.
                    // Taller than that, it fits by height, otherwise by screen width. In a
                    // 1080x1600 area, 2000x4000 gives 2962, so it is 800x1600; 3000x4000 gives
                    // 4444, so it is 1080x1440.
                    int heightContainerWidth = (originalWidth  * containerHeight) / containerWidth;

                    if (originalHeight >= heightContainerWidth) {
                        containerParams.height = containerHeight;
                        containerParams.width = (containerHeight * bitmap.getWidth()) / bitmap.getHeight();
                    } else {
                        containerParams.width = getResources().getDisplayMetrics().widthPixels;
                        containerParams.height = (getResources().getDisplayMetrics().widthPixels * bitmap.getHeight()) / bitmap.getWidth();
                    }
                    container.setLayoutParams(containerParams);
                }
            });
        }
        // Thumbnails are built off the main thread; this task also puts the full bitmap into the
        // three layers when it is done.
        ThumbnailTask task = new ThumbnailTask(this);
        task.execute(squareBitmap, bitmap);
    }


    /**
     * Drops all edits but keeps the current picture and its thumbnails. showImage gets the
     * original directly, which is what applyEdits would show with every value neutral, and preset
     * 0 is selected again.
     */
    private void resetEdits() {
        exposure = 50;
        brightness = 50;
        contrast = 50;
        saturation = 100;
        sharpen = 50;
        vignette = 0;
        blendAlpha = 100;
        scratchPath = "";
        scratchPosition = -1;
        overlayAlpha = 150;
        overlayPath = "";
        overlayPosition = -1;
        temperature = 30;
        highlight = 0;

        overlayImage.setImageBitmap(null);
        overlayImage.setAlpha(overlayAlpha);

        editedBitmap = originalBitmap;
        originalImage.setImageBitmap(originalBitmap);
        filterPreview.setImageBitmap(originalBitmap);
        showImage.setImageBitmap(originalBitmap);
        filterAdapter.setSelectedPosition(0);
        seekbarLayout.setVisibility(View.GONE);
    }

    /**
     * The edit panel and the filter list are never open together: opening one hides the other and
     * its highlight, and closing only hides it.
     */
    private void toggleEditPanel() {
        if (editLayout.isShown()) {
            editLayout.setVisibility(View.GONE);
            editButton.setBackgroundColor(Color.TRANSPARENT);
        } else {
            editButton.setBackground((ContextCompat.getDrawable(this, R.drawable.round_sky)));
            filterButton.setBackgroundResource(0);
            filterList.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            seekbarLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Opening the list scrolls it to the selected preset so the highlighted item is in view.
     */
    private void toggleFilterPanel() {
        if (filterList.isShown()) {
            filterList.setVisibility(View.GONE);
            filterButton.setBackgroundColor(Color.TRANSPARENT);
        } else {
            filterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.round_sky));
            editButton.setBackgroundResource(0);
            filterList.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            filterList.scrollToPosition(filterAdapter.getSelectedPosition());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // Returning true from onResourceReady stops Glide from setting the drawable on showImage
        // itself; the layers are filled later by ThumbnailTask. Returning false on failure leaves
        // failure handling to Glide.
        Glide.with(MainActivity.this).load(Uri.parse(String.valueOf(FirstActivity.selectedImageUri))).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                originalBitmap = bitmap;
                editedBitmap = originalBitmap;
                imageProcessor.setImage(bitmap);
                setSourceBitmap(bitmap);
                overlayImage.setAlpha(150);
                return true;
            }
        }).into(showImage);
    }

    private void initViews() {
        scratchReceiver = new ScratchReceiver();
        // The action strings have to match, letter for letter, the ones the broadcasts are sent
        // with.
        scratchFilter = new IntentFilter("broadcast_send_scratch");
        editReceiver = new EditReceiver();
        processFilter = new IntentFilter("broardcast_send_process");
        overlayReceiver = new OverlayReceiver();
        overlayFilter = new IntentFilter("broadcast_send_overlay");
        editFragment = new EditFragment();
        args = new Bundle();
        AppContext.activity = this;
        filterList = findViewById(R.id.filter2_rcvFilter);
        // Presets scroll sideways.
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(this, this);
        filterList.setAdapter(filterAdapter);
        highlightButton = findViewById(R.id.filter2_imgHighlight);
        temperatureButton = findViewById(R.id.filter2_imgTemperature);
        cleanButton = findViewById(R.id.filter2_imgClean);
        overlayImage = findViewById(R.id.filter2_imgMainOverlay);
        overlayButton = findViewById(R.id.filter2_imgOverlay);
        seekBar = findViewById(R.id.filter2_seekBar);
        heightLayout = findViewById(R.id.filter2_layoutGetHeight);
        imageProcessor = new ImageProcessor(this);
        originalImage = findViewById(R.id.filter2_imgOriginal);
        filterPreview = findViewById(R.id.filter2_imgBitmapFilter);
        saveButton = findViewById(R.id.filter2_tvSave);
        filterButton = findViewById(R.id.filter2_imgFilter);
        editButton = findViewById(R.id.filter2_imgEdit);
        showImage = findViewById(R.id.filter2_imgShow);
        bitmapLayout = findViewById(R.id.filter2_rltGetBitMap);
        container = findViewById(R.id.filter2_containar);
        // A live reference to container's params; setSourceBitmap changes its width and height and
        // sets it back on container.
        containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        exposureButton = findViewById(R.id.filter2_imgExposure);
        brightnessButton = findViewById(R.id.filter2_imgBrightness);
        contrastButton = findViewById(R.id.filter2_imgContrast);
        saturationButton = findViewById(R.id.filter2_imgSaturation);
        sharpenButton = findViewById(R.id.filter2_imgSharpen);
        vignetteButton = findViewById(R.id.filter2_imgVignette);
        blendButton = findViewById(R.id.filter2_imgBlend);
        settingButton = findViewById(R.id.filter2_imgSetting);
        seekbarLayout = findViewById(R.id.filter2_layoutSeekbar);
        hideSeekbarButton = findViewById(R.id.filter2_imgHideSeekbar);
        editLayout = findViewById(R.id.filter2_layoutEdit);
        highlightButton.setOnClickListener(this);
        temperatureButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        hideSeekbarButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        exposureButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        sharpenButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        blendButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // heightLayout is the touch target for hold-to-compare.
        heightLayout.setOnTouchListener(compareTouchListener);
    }

    /**
     * Saves whatever container currently draws, including every visible layer, through ImageUtils,
     * then opens ImageShare.
     */
    private void saveImage() {
        container.destroyDrawingCache();
        container.setDrawingCacheEnabled(true);
        ImageUtils.saveBitmap(this, container.getDrawingCache());
        startActivity(new Intent(this, ImageShare.class));
    }

    /**
     * typeEdit uses the numbers 1 to 10 that EditReceiver switches on. process carries the current
     * value so the fragment starts from it.
     */
    private void openEditFragment(int typeEdit, int process) {
        args.putInt("type_edit", typeEdit);
        args.putInt("process", process);
        if (typeEdit == 7) {
            args.putString("scratch_path", scratchPath);
            args.putInt("scratch_position", scratchPosition);
        }
        // The overlay path and position travel under the scratch keys, so the fragment reads one
        // pair of keys for both kinds.
        if (typeEdit == 8) {
            args.putString("scratch_path", overlayPath);
            args.putInt("scratch_position", overlayPosition);
        }
        // The same fragment and Bundle are reused, so keys put by an earlier call stay in args.
        editFragment.setArguments(args);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        transaction.replace(R.id.frame, editFragment);
        // Adding to the back stack lets Back close the fragment and go back to the editor.
        transaction.addToBackStack("");
        transaction.commit();
    }

   @Override
    public void onFilterSelected(int position, FilterItem filterItem) {
        // Position 0 is the untouched preset, which has nothing to blend, so the strength bar is
        // hidden.
        if (position == 0) {
            seekbarLayout.setVisibility(View.GONE);
        } else {
            seekbarLayout.setVisibility(View.VISIBLE);
        }
        currentFilter = FilterFactory.createFilter(filterItem.getType(), this);
        // Reset before swapping image and filter so the previous preset does not carry over into
        // this render.
        imageProcessor.reset();
        imageProcessor.setImage(originalBitmap);
        imageProcessor.setFilter(currentFilter);
        filterPreview.setImageBitmap(imageProcessor.getFilteredBitmap());
        bitmapLayout.destroyDrawingCache();
        bitmapLayout.setDrawingCacheEnabled(true);
        // Chuyển đổi bitmapLayout thành ảnh Bitmap
        editedBitmap = bitmapLayout.getDrawingCache();
        applyEdits();
    }

    /**
     * Builds a chain from every value that differs from its neutral default, adding filters in the
     * order written here, and runs it on editedBitmap into showImage.
     */
    public void applyEdits(){
        filterChain = new FilterChain();
        // Maps 0..100 to -0.5..0.5 with 50 as neutral; for example 80 gives 0.3.
        if (brightness != 50) {
            filterChain.addFilter(new BrightnessFilter(brightness / 100f - 0.5f));
        }
        if (contrast != 50) {
            // 50 maps to 1.0, and 80 gives 1.3.
            filterChain.addFilter(new ContrastFilter(contrast / 100f + 0.5f));
        }
        if (exposure != 50) {
            // Same mapping as brightness: 20 gives -0.3.
            filterChain.addFilter(new ExposureFilter(exposure / 100f - 0.5f));
        }
        if (saturation != 100) {
            // 100 maps to 1.0; 150 gives 1.5.
            filterChain.addFilter(new SaturationFilter((float) saturation / 100));
        }
        if (sharpen != 50) {
            // 50 maps to 0, 100 to 1.0 and 0 to -1.0.
            filterChain.addFilter(new SharpenFilter(sharpen / 50f - 1f));
        }
        if (vignette != 0) {
            // Black vignette centered on the image and ending at 0.75; its start moves inward as
            // the value grows. 40 gives 0.75 - 0.3 = 0.45, and 100 gives 0.
            filterChain.addFilter(new VignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.75f - ((vignette * 75f) / 10000f), 0.75f));
        }
        // The texture is loaded from disk and redrawn at the blend alpha each time this runs, so
        // later scratch or blend changes take effect on the next call.
        if (!scratchPath.equals("")) {
            Bitmap scratchBitmap = ImageUtils.loadBitmap(this, scratchPath);
            Bitmap resultBitmap = Bitmap.createBitmap(scratchBitmap.getWidth(), scratchBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            // Percent to 0..255: a blendAlpha of 60 gives 153.
            paint.setAlpha(blendAlpha * 255 / 100);
            canvas.drawBitmap(scratchBitmap, 0, 0, paint);
            ImageOverlayFilter e = new ImageOverlayFilter();
            e.setBitmap(resultBitmap);
            filterChain.addFilter(e);
        }
        if (temperature != 30) {
            // 30 maps to 5000 and is skipped; 50 gives 7000 and 10 gives 3000.
            filterChain.addFilter(new TemperatureFilter((float) 2000 + ((float) temperature * 100), 0f));
        }
        if (highlight != 0) {
            // Shadows are left at 0 while highlights drop from 1: 25 gives 0.75.
            filterChain.addFilter(new HighlightFilter(0f, 1f - (float) highlight / 100));
        }
        // With no filters added, editedBitmap is shown as is and the processor is left alone.
        if (filterChain.getFilterCount() > 0) {
            imageProcessor.reset();
            // The chain runs on the latest snapshot, so callers must refresh editedBitmap first
            // when the preset layer changed.
            imageProcessor.setImage(editedBitmap);
            imageProcessor.setFilter(filterChain);
            showImage.setImageBitmap(imageProcessor.getFilteredBitmap());
        }else{
            showImage.setImageBitmap(editedBitmap);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0 && intent != null) {
                Glide.with(MainActivity.this).load(intent.getData()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // setSourceBitmap clears all edits and rebuilds the thumbnails for the new
                        // picture.
                        setSourceBitmap(((BitmapDrawable) resource).getBitmap());
                        return true;
                    }
                }).into(originalImage);
            } else if (requestCode == 1) {
                Glide.with(this).load(photoUri).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setSourceBitmap(((BitmapDrawable) resource).getBitmap());
                        return true;
                    }
                }).into(originalImage);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            saveImage();
        } else if (view == filterButton) {
            toggleFilterPanel();
        } else if (view == editButton) {
            toggleEditPanel();
        } else if (view == hideSeekbarButton) {
            seekbarLayout.setVisibility(View.GONE);
        } else {
            if (view == exposureButton) {
                openEditFragment(1, exposure);
                return;
            } else if (view == brightnessButton) {
                openEditFragment(2, brightness);
                return;
            } else if (view == contrastButton) {
                openEditFragment(3, contrast);
                return;
            } else if (view == saturationButton) {
                openEditFragment(4, saturation);
                return;
            } else if (view == sharpenButton) {
                openEditFragment(5, sharpen);
                return;
            } else if (view == vignetteButton) {
                openEditFragment(6, vignette);
                return;
            } else if (view == blendButton) {
                openEditFragment(7, blendAlpha);
                return;
            } else if (view == overlayButton) {
                openEditFragment(8, overlayAlpha);
                return;
            } else if (view == temperatureButton) {
                openEditFragment(9, temperature);
                return;
            } else if (view == highlightButton) {
                openEditFragment(10, highlight);
                return;
            } else if (view == settingButton) {
                // Opens a share of a promotional text with the app name and package name.
                ImageUtils.shareText(this, getString(R.string.app_name) + " is the easiest photo editor and photo filter app." + "\nEnjoy with " + getString(R.string.app_name) + "\nNOW!" + "\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                return;
            } else if (view == cleanButton) {
                // Clean keeps the picture and clears the edits.
                resetEdits();
            }
        }
    }

    /**
     * Saves the value EditFragment sends for one adjustment and re-renders.
     */
    class EditReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int editType = intent.getIntExtra("type_edit", -1);
            // A missing value reads as 0 and a missing type as -1; an unknown type changes no
            // field.
            int processValue = intent.getIntExtra("send_process", 0);
            switch (editType) {
                case 1:
                    exposure = processValue;
                    break;
                case 2:
                    brightness = processValue;
                    break;
                case 3:
                    contrast = processValue;
                    break;
                case 4:
                    saturation = processValue;
                    break;
                case 5:
                    sharpen = processValue;
                    break;
                case 6:
                    vignette = processValue;
                    break;
                case 7:
                    blendAlpha = processValue;
                    break;
                case 8:
                    overlayAlpha = processValue;
                    // The overlay is its own view above the result, so its alpha is set on the
                    // view rather than through the chain.
                    overlayImage.setAlpha(processValue);
                    break;
                case 9:
                    temperature = processValue;
                    break;
                case 10:
                    highlight = processValue;
                    break;
            }
            // Runs for every broadcast, even an unknown type, so showImage always matches the
            // stored values.
            applyEdits();
        }
    }

    /**
     * Loads the chosen overlay straight into overlayImage; it does not touch the chain, so
     * applyEdits is not needed.
     */
    class OverlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            overlayPath = intent.getStringExtra("overlay_path");
            overlayPosition = intent.getIntExtra("overlay_position", -1);
            overlayImage.setImageBitmap(ImageUtils.loadBitmap(MainActivity.this, overlayPath));
        }
    }

    /**
     * Stores the chosen blend texture and re-renders so it is blended at the current blendAlpha.
     */
    class ScratchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String scratchPath = intent.getStringExtra("scratch_path");
            int scratchPosition = intent.getIntExtra("scratch_position", -1);
            // The locals hide the fields of the same names, so the fields are written through
            // MainActivity.this.
            MainActivity.this.scratchPath = scratchPath;
            MainActivity.this.scratchPosition = scratchPosition;
            applyEdits();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any exception from unregistering is swallowed, such as the IllegalArgumentException
        // thrown for a receiver that is not registered.
        try{
            // initViews creates all three receivers together, so this check passes once onCreate
            // has run.
            if(editReceiver!=null && scratchReceiver!=null&& overlayReceiver!=null){
                unregisterReceiver(editReceiver);
                unregisterReceiver(scratchReceiver);
                unregisterReceiver(overlayReceiver);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receivers.
        ContextCompat.registerReceiver(this, editReceiver, processFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, scratchReceiver, scratchFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, overlayReceiver, overlayFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * Builds one thumbnail per preset in the background, then resets the three layers to the full
     * picture and opens the filter list.
     */
    class ThumbnailTask extends AsyncTask<Bitmap, String, Bitmap> {
        private Context context;
        private ProgressDialog progressDialog;

        public ThumbnailTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // Cleared because a new picture starts a new task that rebuilds the whole list.
            filterItems.clear();
            // The NONE entry uses the square thumbnail as is, without running a filter.
            filterItems.add(new FilterItem(params[0], FilterType.NONE, getString(FilterResources.getNameRes(FilterType.NONE))));
            int j = 1;
            while (j < FilterResources.filterTypes.length) {
                FilterType filterType = FilterResources.filterTypes[j];
                FilterItem itemFilter = new FilterItem(filterType);
                // Each preset gets its own processor, so the shared imageProcessor is never used
                // from this background thread.
                ImageProcessor imageFilterProcessor = new ImageProcessor(MainActivity.this);
                imageFilterProcessor.setImage(params[0]);
                imageFilterProcessor.setFilter(FilterFactory.createFilter(filterType, MainActivity.this));
                Bitmap bitmapFiltered = imageFilterProcessor.getFilteredBitmap();
                imageFilterProcessor.reset();
                itemFilter.setBitmap(bitmapFiltered);
                itemFilter.setName(getString(FilterResources.getNameRes(filterType)));
                filterItems.add(itemFilter);
                j++;
            }
            // params[1] is the full-size bitmap, handed on to onPostExecute unchanged.
            return params[1];
        }

        @Override
        protected void onPostExecute(Bitmap item) {
            super.onPostExecute(item);
            // Both fields point at the full bitmap, so applyEdits works on the unfiltered picture
            // until a preset is chosen.
            editedBitmap = item;
            originalBitmap = item;
            originalImage.setImageBitmap(item);
            filterPreview.setImageBitmap(item);
            showImage.setImageBitmap(item);
            progressDialog.dismiss();
            filterAdapter.setFilters(filterItems);
            container.setVisibility(View.VISIBLE);
            seekbarLayout.setVisibility(View.GONE);
            // onPreExecute made filterList INVISIBLE, so isShown() is false and this opens the
            // list and highlights filterButton.
            toggleFilterPanel();
            filterAdapter.setSelectedPosition(0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            container.setVisibility(View.INVISIBLE);
            filterList.setVisibility(View.INVISIBLE);
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }
    @Override
    public void onSelectedFilterTapped(int position) {
        seekbarLayout.setVisibility(View.VISIBLE);
    }
}
