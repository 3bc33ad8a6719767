/*
 * Lets the user turn a handed-over picture into a thresholded, line-like rendering with GPUImage
 * filters and OpenCV, preview it, paste filtered crops back onto it and pass the result on. The
 * picture arrives in the static FileUtils.bitmap; once OpenCV has loaded, a high-pass copy of it
 * feeds gpuImage while pictureBeta holds a brightness-thresholded copy of the original, and the
 * ruihua, liangdu and houdu sliders multiply these two outputs together. With the sw2 switch on
 * (isDefault), results are cut to the crop box of a shared overlay view instead of replacing the
 * preview, and bt_zhenghe scales such a cut back to screen size and draws it into mergedBitmap.
 * Static fields (the overlay, edgeList, isDefault, bitmapBlack) outlive each activity instance, so
 * onDestroy resets the flag and detaches the overlay.
 */
package com.ly.image.view.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.edmodo.cropper.util.ImageViewUtil;
import com.ly.image.R;
import com.ly.image.utils.FileUtils;
import com.ly.image.view.BaseActivity;
import com.ly.image.windows.cropwindows.FrankCropOverlayView;
import com.ly.image.windows.cropwindows.edge.Edge;
import com.ly.image.windows.cropwindows.edge.ZEdge;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * 滤镜图片
 */
public class ImageFilterActivity extends BaseActivity {
    /**
     * bitmap is the picture taken from FileUtils.bitmap in initView and stays the unfiltered
     * source that mRunnable, pictureBeta and the banhua click each start from.
     */
    private Bitmap bitmap, cBitmap;

    /**
     * Holds the Mat built from zBitmap in setNJD; highPass releases it before returning, so it
     * cannot be read again afterwards.
     */
    private Mat src1;
    /**
     * The SeekBars store their values in onProgressChanged and apply them only in
     * onStopTrackingTouch, so the filters rerun once per drag rather than on every step.
     */
    @BindView(R.id.ruihua)
    SeekBar ruihua;
    @BindView(R.id.houdu)
    SeekBar houdu;
    @BindView(R.id.liangdu)
    SeekBar liangdu;

    @BindView(R.id.cropImageView)
    ImageView resultIv;

    @BindView(R.id.nongjiandu)
    SeekBar nongjiandu;
    @BindView(R.id.banhuaValue)
    SeekBar banhuaValue;
    @BindView(R.id.sw)
    Switch sw;
    @BindView(R.id.sw2)
    Switch sw2;
    /**
     * These containers are shown or hidden as groups by the keshi and banhua clicks to switch
     * between the two slider panels.
     */
    @BindView(R.id.rlLayout)
    LinearLayout rlLayout;
    @BindView(R.id.banhuaLayout)
    LinearLayout banhuaLayout;
    @BindView(R.id.rlSeekBar)
    LinearLayout rlSeekBar;
    @BindView(R.id.hnSeekBar)
    LinearLayout hnSeekBar;
    @BindView(R.id.hnLayout)
    LinearLayout hnLayout;


    /**
     * Static list of crop regions handed to the overlay; set9PointImage and updateEdgeList each
     * keep a single ZEdge in it, a square anchored at rectActivity's top-left.
     */
    public static ArrayList<ZEdge> edgeList = new ArrayList<>();
    /**
     * Screen rectangle the picture occupies inside resultIv, from getActivityRect; crop
     * coordinates from the static Edge values are taken relative to its left and top. It is null
     * until first computed.
     */
    public Rect rectActivity = null;
    /**
     * True while the sw2 switch is on; the filter pipelines then send their output through
     * getCroppedImage into the overlay instead of into resultIv. Being static, it is cleared in
     * onDestroy for the next instance.
     */
    public static boolean isDefault;
    /**
     * Reset to false each time set9PointImage builds the overlay.
     */
    public static boolean isBtnSave = false;


    /**
     * Holds the original bitmap from initView until mRunnable replaces its input with the
     * high-pass copy wbitmap; its filter is initGroup.
     */
    GPUImage gpuImage;
    /**
     * Group that setNJD applies to the high-pass image; it carries denseFilter at the fixed
     * threshold 0.494.
     */
    GPUImageFilterGroup filterGroupDense = new GPUImageFilterGroup();
    /**
     * Chain applied to gpuImage: liangduFilter at threshold houduPro, then ruihuaFilter at
     * sharpness ruihuaPro. initGroup() replaces it with a new instance, which is how unchecking sw
     * drops the invert filter added on top.
     */
    GPUImageFilterGroup initGroup = new GPUImageFilterGroup();
    GPUImageSharpenFilter ruihuaFilter = new GPUImageSharpenFilter();//锐化
    /**
     * Thresholds gpuImage's input at houduPro (default 0.44); set in initGroup and by the houdu
     * slider.
     */
    GPUImageLuminanceThresholdFilter liangduFilter = new GPUImageLuminanceThresholdFilter();
    GPUImageLuminanceThresholdFilter denseFilter = new GPUImageLuminanceThresholdFilter();

    /**
     * Thresholds the original picture in pictureBeta at liangduPro; its output is the multiplied
     * layer for the ruihua, liangdu and houdu sliders.
     */
    GPUImageLuminanceThresholdFilter filterBright = new GPUImageLuminanceThresholdFilter();
    /**
     * wbitmap is the high-pass copy of bitmap made by mRunnable with sigma 10; the banhua click
     * also uses it as input.
     */
    Bitmap wbitmap, nongjiandubitmap;
    /**
     * zBitmap is the latest full-size result shown in resultIv and the source for setNJD and the
     * first mergedBitmap; zBitmapLast is the latest crop of a result, which bt_zhenghe pastes.
     */
    private Bitmap zBitmap, zBitmapLast;//处理结果图
    /**
     * pictureBeta is created in initFilterGroupDense; nongjianduBeta is rebuilt on each setNJD
     * call.
     */
    GPUImage nongjianduBeta, pictureBeta;
    /**
     * mergedBitmap is null until the first bt_zhenghe paste; from then on it is the screen-sized
     * picture crops are drawn onto and what bt_righttxt hands on.
     */
    Bitmap mBitmap, mergedBitmap;
    /**
     * Translucent placeholder shown by the overlay when it holds no crop preview; static and built
     * only while null, so it keeps the size of the first picture it was made for.
     */
    static Bitmap bitmapBlack;

    /**
     * Single overlay view shared by all instances through this static field; set9PointImage builds
     * it once, via initGroup, and initGroup re-adds it to layout_center1 whenever it runs with
     * isDefault off.
     */
    private static FrankCropOverlayView _cropImageView = null;
    /**
     * Bitmap pixels per screen pixel on each axis, stored by getCroppedImage and inverted by
     * bt_zhenghe to scale crops back to screen size.
     */
    float cropScaleWidth, cropScaleHeight;

    /**
     * Added on top of initGroup while sw is checked.
     */
    GPUImageColorInvertFilter sejieFilter = new GPUImageColorInvertFilter();//色阶


    /**
     * 斑划功能属性
     */
    GPUImage banhuaGpuImage, banhuaPictureBeta, zongBanhuaGpuImage;
    GPUImageFilterGroup banHuaInitGroup = new GPUImageFilterGroup();
    /**
     * banhuaLiangduFilter thresholds the original at 0 in banhuaPictureBeta; banhuaHouduFilter
     * thresholds wbitmap at banhuaPro in banhuaGpuImage.
     */
    GPUImageLuminanceThresholdFilter banhuaLiangduFilter = new GPUImageLuminanceThresholdFilter();
    GPUImageLuminanceThresholdFilter banhuaHouduFilter = new GPUImageLuminanceThresholdFilter();


    private float ruihuaPro = 0;//锐化

    /**
     * These defaults equal what the slider formulas give for the initial progress: liangdu 5 × 0.1
     * = 0.5 and houdu 4 × 0.01 + 0.4 = 0.44.
     */
    private float liangduPro = 0.5f;//亮度
    private float houduPro = 0.44f;//厚涂


    /**
     * setNJD divides this by 10 for the blur sigma, so the default 50 gives sigma 5.
     */
    private float nongjianduPro = 50;//浓剪度

    /**
     * Holds the raw default 60 until the slider moves; the listener then stores a threshold near
     * 0.5, and the banhua click starts banhuaHouduFilter at 0.5 whatever this holds.
     */
    private float banhuaPro = 60;//斑划参数值


    @Override
    protected void initView() {

        // The picture must already be in FileUtils.bitmap; a null here fails at getWidth just
        // below.
        bitmap = FileUtils.bitmap;
        if (bitmapBlack == null) {
            bitmapBlack = createTransparentBitmap(bitmap.getWidth(), bitmap.getHeight());
        }
        // Cleared so the static field no longer keeps the picture once this activity owns it.
        FileUtils.bitmap = null;
        gpuImage = new GPUImage(this);
        gpuImage.setImage(bitmap);


        Switch simpleSwitch = findViewById(R.id.sw2);
        // The checked branch uses _cropImageView and zBitmap, so it relies on mRunnable having
        // already run initGroup.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Switch 开启
                    updateEdgeList();
                    isDefault = true;
                    // Seeds zBitmapLast with a mutable copy of the current full result.
                    zBitmapLast = zBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    resultIv.setImageBitmap(zBitmap);
                    isDefault = true;
                    _cropImageView.setBitmap(bitmapBlack);
                    _cropImageView.setVisibility(View.VISIBLE);
                } else {
                    // Switch 关闭
                    isDefault = false;
                    _cropImageView.setBitmap(bitmapBlack);
                    // Tag 0 marks the overlay as holding no crop preview, which makes bt_zhenghe
                    // return early.
                    _cropImageView.setTag(0);
                    _cropImageView.setVisibility(View.GONE);

                }


                Log.i("ImageFilterActivity.isDefault:", " R.id.sw2:" + isDefault);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_image;
    }


    /**
     * Builds pictureBeta, the original thresholded at liangduPro; mRunnable calls it before
     * initGroup, and every slider blend reads its output.
     */
    private void initFilterGroupDense() {


        filterBright.setThreshold(liangduPro);
        pictureBeta = new GPUImage(this);
        pictureBeta.setImage(bitmap);
        pictureBeta.setFilter(filterBright);

    }


    private void initGroup() {

        // A new group each time, so filters added to the previous one, such as sejieFilter, are
        // dropped.
        initGroup = new GPUImageFilterGroup();

        //亮度，厚涂
        liangduFilter.setThreshold(houduPro);//默认0.44f
        initGroup.addFilter(liangduFilter);


        //锐化
        ruihuaFilter.setSharpness(ruihuaPro);
        initGroup.addFilter(ruihuaFilter);

        gpuImage.setFilter(initGroup);
        // getBitmapWithFilterApplied renders the chain off-screen into a new bitmap.
        this.zBitmap = gpuImage
                .getBitmapWithFilterApplied();
        if (isDefault) {
            // In crop mode the full render goes only to the overlay and zBitmapLast, both cut to
            // the same region; zBitmap still gets the full render above.
            Bitmap rawBitmap = gpuImage.getBitmapWithFilterApplied();
            Bitmap autoCroppedBitmap = getCroppedImage(rawBitmap);
            _cropImageView.setBitmap(autoCroppedBitmap);
            _cropImageView.setTag(1);
            zBitmapLast = getCroppedImage(rawBitmap);
            _cropImageView.invalidate();
            _cropImageView.bringToFront();
        } else {

            resultIv.setImageBitmap(zBitmap);
            // 保持缩放框不变
            if (_cropImageView == null) {
                // The overlay is built once and reused; removeAllViewsInLayout empties
                // layout_center1 so addView is not given a view that already has this parent, and
                // it stays hidden until sw2 is checked.
                _cropImageView = set9PointImage();
            }
            RelativeLayout rllayout = findViewById(R.id.layout_center1);
            rllayout.removeAllViewsInLayout();
            rllayout.addView(_cropImageView);
            _cropImageView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        // Runs on every resume, so the pipeline restarts from the original picture each time.
        // initDebug loads the bundled OpenCV library; if that fails, initAsync asks the OpenCV
        // Manager and calls mLoaderCallback later, otherwise the callback is invoked directly with
        // SUCCESS.
        super.onResume();
        Log.d("加载", "开始");
        if (!OpenCVLoader.initDebug()) {


            OpenCVLoader.initAsync("3.0.0", this, mLoaderCallback);
        } else {
            Log.d("加载", "开始1");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);

        }

    }

// ************************************* 高反差保留开始 ************************************* *******

    /**
     * 高反差保留
     */
    private Bitmap highPass(Mat src, float r, float g) {

        // Subtracts a Gaussian-blurred copy from the source per pixel and adds 130, clamped to
        // 0..255, so flat areas become mid grey and edges stand out. Example: source 100 and blur
        // 90 give 100 − 90 + 130 = 140; source 10 and blur 200 give −60, clamped to 0. Pixels go
        // through Mat.get and put one at a time, so cost grows with width × height.
        Mat dst = src.clone();
        Mat blur_image = new Mat();

        // 高斯滤波
        Imgproc.GaussianBlur(src, blur_image, new Size(), r, g);
        int rows = src.rows();
        int cols = src.cols();
        src.channels();

        double[] over;
        double[] sampleV;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                sampleV = blur_image.get(row, col);
                over = src.get(row, col);
                // Only the first three channels are rewritten; the fourth keeps the blurred Mat's
                // value.
                for (int i = 0; i < 3; i++) {
                    sampleV[i] = over[i] - sampleV[i];
                    sampleV[i] +=  130;
                    if (sampleV[i] < 0) {
                        sampleV[i] = 0;
                    } else if (sampleV[i] > 255) {
                        sampleV[i] = 255;
                    }
                }
                dst.put(row, col, sampleV);
            }
        }
        // matToBitmap needs a bitmap with the Mat's width and height.
        Bitmap dstbmp = Bitmap.createBitmap(dst.cols(), dst.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dst, dstbmp);

        dst.release();
        blur_image.release();
        // The input Mat is released here, so callers must not use it after this call.
        src.release();

        return dstbmp;
    }

    // ************************************* 高反差保留结束 *************************************

    /**
     * 浓剪度
     */
    private void setNJD() {

        // 原始图
        src1 = new Mat(zBitmap.getHeight(), zBitmap.getWidth(), CvType.CV_8UC4);
        // Rebuilds the high-pass image from the current zBitmap with sigma nongjianduPro / 10,
        // thresholds it at 0.494 and multiplies it onto pictureBeta's thresholded original.
        Utils.bitmapToMat(zBitmap, src1);

        // 高反差保留
        Bitmap nongjiandubitmap = highPass(src1, nongjianduPro / 10, nongjianduPro / 10);

        nongjianduBeta = new GPUImage(this);
        nongjianduBeta.setImage(nongjiandubitmap);

        denseFilter.setThreshold(0.494f);//浓剪度

        filterGroupDense.addFilter(denseFilter);

        nongjianduBeta.setFilter(filterGroupDense);

        // The thresholded high-pass is the blend's second input and pictureBeta's output its base.
        GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
        blendFilter.setBitmap(nongjianduBeta.getBitmapWithFilterApplied());

        GPUImage blendImage = new GPUImage(this);
        blendImage.setImage(pictureBeta.getBitmapWithFilterApplied());
        blendImage.setFilter(blendFilter);
        Log.i("ImageFilterActivity.isDefault:", "setNJD():" + isDefault);
        if (isDefault) {
            Bitmap autoCroppedBitmap = getCroppedImage(blendImage.getBitmapWithFilterApplied());
            _cropImageView.setBitmap(autoCroppedBitmap);
            _cropImageView.setTag(1);
            zBitmapLast = autoCroppedBitmap;
            _cropImageView.invalidate();
            _cropImageView.bringToFront();
        } else {
            // Outside crop mode zBitmap is replaced, so the next setNJD call starts from this
            // blended result rather than from the initGroup render.
            this.zBitmap = blendImage
                    .getBitmapWithFilterApplied();
            resultIv.setImageBitmap(zBitmap);
        }

        // Ends the loading indicator the nongjiandu slider showed before posting.
        dismissLoading();
    }

    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the
     * main thread's message loop.
     */
    private Handler mHandler = new Handler();

    /**
     * High-passes the original at sigma 10 into wbitmap, feeds it to gpuImage, then builds
     * pictureBeta and initGroup in that order; the sliders and the banhua click rely on all three.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(bitmap, mat);
            wbitmap = highPass(mat, 10, 10);
            gpuImage.setImage(wbitmap);
            dismissLoading();
            initFilterGroupDense();
            initGroup();//初始化所有滤镜

        }

    };


    /**
     * Deferred so the slider callback returns before the heavy setNJD work starts.
     */
    private Runnable mNongjianduRunnable = new Runnable() {
        @Override
        public void run() {

            setNJD();

        }

    };

    /**
     * Called when OpenCV has loaded and on the keshi click; each call recomputes wbitmap and
     * rebuilds gpuImage's chain from the current slider values.
     */
    @TargetApi(26)
    private void setFunc() {
        showLoading();
        // Posted to the picture view, so the work runs once the view has been laid out and has its size.
        resultIv.post(mRunnable);
    }


    /**
     * OpenCV库加载完成回调
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {//OpenCV管理器连接回调函数

            // Only SUCCESS starts the pipeline; other statuses go to BaseLoaderCallback's default
            // handling.
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.d("加载", "开始2");
                    setFunc();
                    break;
                }
                default: {
                    super.onManagerConnected(status);
                    break;
                }
            }
        }
    };


    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bound sliders are used right after this returns, so they must be bound by then.
        super.onCreate(savedInstanceState);
        // setProgress is called before the listener is attached, so onProgressChanged does not
        // fire and ruihuaPro keeps its field default until the user moves the bar.
        ruihua.setProgress(0);

        ruihua.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 15 gives sharpness 1.5.
                ruihuaPro = progress / 10f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Updates the filter inside initGroup, re-renders gpuImage and multiplies
                // pictureBeta's thresholded original onto it; the liangdu and houdu handlers
                // repeat this after changing their own filter.
                ruihuaFilter.setSharpness(ruihuaPro);
                GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                blendFilter.setBitmap(pictureBeta.getBitmapWithFilterApplied());

                GPUImage blendImage = new GPUImage(ImageFilterActivity.this);
                blendImage.setImage(gpuImage.getBitmapWithFilterApplied());
                blendImage.setFilter(blendFilter);
                Log.i("ImageFilterActivity.isDefault:", "ruihuaPro():" + isDefault);
                // In crop mode only the overlay and zBitmapLast change; zBitmap keeps the last
                // full result.
                if (isDefault) {
                    Bitmap rawBitmap = blendImage.getBitmapWithFilterApplied();
                    Bitmap autoCroppedBitmap = getCroppedImage(rawBitmap);
                    _cropImageView.setBitmap(autoCroppedBitmap);
                    _cropImageView.setTag(1);
                    zBitmapLast = getCroppedImage(rawBitmap);
                    _cropImageView.invalidate();
                    _cropImageView.bringToFront();
                } else {
                    zBitmap = blendImage
                            .getBitmapWithFilterApplied();
                    resultIv.setImageBitmap(zBitmap);
                }
            }
        });

        // Set before the listener is attached, so liangduPro keeps its default 0.5, which is also
        // what progress 5 would give.
        liangdu.setProgress(5);
        //亮度
        liangdu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 3 gives threshold 0.3.
                liangduPro = progress * 0.1f;
                Log.d("liangdu", "onProgressChanged: " + liangduPro);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // filterBright belongs to pictureBeta, so this changes the multiplied layer, not
                // gpuImage's chain.
                filterBright.setThreshold(liangduPro);
                GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                blendFilter.setBitmap(pictureBeta.getBitmapWithFilterApplied());
                GPUImage blendImage = new GPUImage(ImageFilterActivity.this);
                blendImage.setImage(gpuImage.getBitmapWithFilterApplied());
                blendImage.setFilter(blendFilter);
                Log.i("ImageFilterActivity.isDefault:", "liangdu():" + isDefault);
                if (isDefault) {
                    Bitmap rawBitmap = blendImage.getBitmapWithFilterApplied();
                    Bitmap autoCroppedBitmap = getCroppedImage(rawBitmap);
                    _cropImageView.setBitmap(autoCroppedBitmap);
                    _cropImageView.setTag(1);
                    zBitmapLast = getCroppedImage(rawBitmap);
                    _cropImageView.invalidate();
                    _cropImageView.bringToFront();
                } else {
                    zBitmap = blendImage
                            .getBitmapWithFilterApplied();
                    resultIv.setImageBitmap(zBitmap);
                }
            }
        });

        // Progress 4 maps to 0.44, matching houduPro's default.
        houdu.setProgress(4);
        //厚涂
        houdu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 0 gives 0.4 and progress 10 gives 0.5.
                houduPro = progress * 0.01f + 0.4f;
                Log.d("houduPro", "onProgressChanged: " + houduPro);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // liangduFilter sits in initGroup, so gpuImage's own output changes.
                liangduFilter.setThreshold(houduPro);
                GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                blendFilter.setBitmap(pictureBeta.getBitmapWithFilterApplied());

                GPUImage blendImage = new GPUImage(ImageFilterActivity.this);
                blendImage.setImage(gpuImage.getBitmapWithFilterApplied());
                blendImage.setFilter(blendFilter);
                Log.i("ImageFilterActivity.isDefault:", "houdu():" + isDefault);
                if (isDefault) {
                    Bitmap rawBitmap = blendImage.getBitmapWithFilterApplied();
                    Bitmap autoCroppedBitmap = getCroppedImage(rawBitmap);
                    _cropImageView.setBitmap(autoCroppedBitmap);
                    _cropImageView.setTag(1);
                    zBitmapLast = getCroppedImage(rawBitmap);
                    _cropImageView.invalidate();
                    _cropImageView.bringToFront();
                } else {
                    zBitmap = blendImage
                            .getBitmapWithFilterApplied();
                    resultIv.setImageBitmap(zBitmap);
                }

            }


        });


        nongjiandu.setProgress(50);
        //浓剪度
        nongjiandu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                nongjianduPro = progress;
                Log.d("nongjianduPro", "onProgressChanged: " + nongjianduPro);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Progress 0 is ignored, so setNJD never runs with a blur sigma of 0.
                if (nongjianduPro != 0) {
                    showLoading();
                    mHandler.post(mNongjianduRunnable);
                }


            }


        });


        banhuaValue.setProgress(60);
        //斑划功能
        banhuaValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 60 gives 0.5, 40 gives 0.5 − 20 × 0.001 = 0.48 and 80 gives
                // 0.52.
                banhuaPro = 0.5f - (60 - progress) * 0.001f;
                Log.d("banhuaPro", "onProgressChanged: " + banhuaPro);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Uses banhuaGpuImage and banhuaPictureBeta, which exist only after a banhua
                // click.
                banhuaHouduFilter.setThreshold(banhuaPro);

                GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                blendFilter.setBitmap(banhuaPictureBeta.getBitmapWithFilterApplied());

                GPUImage blendImage = new GPUImage(ImageFilterActivity.this);
                blendImage.setImage(banhuaGpuImage.getBitmapWithFilterApplied());
                blendImage.setFilter(blendFilter);
                Log.i("ImageFilterActivity.isDefault:", "banhuaValue():" + isDefault);
                if (isDefault) {
                    Bitmap rawBitmap = blendImage.getBitmapWithFilterApplied();
                    Bitmap autoCroppedBitmap = getCroppedImage(rawBitmap);
                    _cropImageView.setBitmap(autoCroppedBitmap);
                    _cropImageView.setTag(1);
                    zBitmapLast = getCroppedImage(rawBitmap);
                    _cropImageView.invalidate();
                    _cropImageView.bringToFront();
                } else {
                    zBitmap = blendImage
                            .getBitmapWithFilterApplied();
                    resultIv.setImageBitmap(zBitmap);
                }

            }
        });

    }

    /**
     * sw2 is listed but has no case below; its state changes are handled by the listener set in
     * initView.
     */
    @OnClick({R.id.bt_righttxt, R.id.keshi, R.id.banhua, R.id.bt_zhenghe, R.id.bt_clear, R.id.bt_back, R.id.sw, R.id.sw2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.keshi: {
                sw.setVisibility(View.VISIBLE);
                rlSeekBar.setVisibility(View.VISIBLE);
                rlLayout.setVisibility(View.VISIBLE);
                hnSeekBar.setVisibility(View.VISIBLE);
                hnLayout.setVisibility(View.VISIBLE);
                banhuaLayout.setVisibility(View.GONE);
                sw2.setVisibility(View.VISIBLE);
                // Reruns mRunnable, rebuilding gpuImage and pictureBeta from the original picture
                // with the current slider values.
                setFunc();
            }


            break;

            case R.id.bt_righttxt: {
                Intent intent = new Intent(ImageFilterActivity.this, ImagePaletteActivity.class);
                // Hands over the pasted-crop result once any bt_zhenghe paste happened, otherwise
                // the full gpuImage render, through the static FileUtils.bitmap that initView also
                // reads from.
                if (mergedBitmap != null) {
                    FileUtils.bitmap = mergedBitmap;
                } else {
                    FileUtils.bitmap = gpuImage.getBitmapWithFilterApplied();
                }
                startActivity(intent);
            }
            break;

            case R.id.bt_back: {
                finish();
            }
            break;

            case R.id.sw: {
                if (sw.isChecked()) {
                    // gpuImage's filter is this group, so its next render is inverted; unchecking
                    // rebuilds the group without the invert filter.
                    initGroup.addFilter(sejieFilter);//色阶
                    resultIv.setImageBitmap(gpuImage
                            .getBitmapWithFilterApplied());
                } else {
                    initGroup();
                }
            }
            break;


            case R.id.bt_zhenghe:
                // 未选择范围时不处理
                if ((Integer) _cropImageView.getTag() == 0) return;


                try {
                    // rectActivity is computed on first use.
                    if (rectActivity == null) {
                        rectActivity = getActivityRect();
                    }


                    //根據剪切範圍創建最后效果圖
                    Bitmap croppedBitmap = Bitmap.createBitmap(zBitmapLast, 0, 0, zBitmapLast.getWidth(), zBitmapLast.getHeight());

                    //根据左侧更新后的图片进行矩阵变换
                    Matrix m = new Matrix();
                    // The crop scales are bitmap pixels per screen pixel, so their inverse scales
                    // back to screen size. A scale of 2 becomes 0.5.
                    m.postScale(1 / cropScaleWidth, 1 / cropScaleHeight);
                    // Example: a 2000 px wide result in a 1000 px wide rectActivity gives
                    // cropScaleWidth 2, so a 400 px wide crop preview shrinks to 200 px, matching
                    // the crop box on screen.
                    Bitmap updateBitmapMatrix = Bitmap.createBitmap(_cropImageView.getBitmap(), 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), m, true);


                    //当按比例缩放时,位置和还原是有偏移的,所以需要校正缩放比例
                    Matrix matrix = new Matrix();
                    matrix.postScale(1 / cropScaleWidth, 1 / cropScaleHeight);
                    Log.i("SSS", "cropScaleWidth=" + cropScaleWidth + "cropScaleHeight=" + cropScaleHeight);


                    if (mergedBitmap == null) {
                        // The first paste starts from zBitmap scaled down by the same factors, so
                        // mergedBitmap is in rectActivity's screen pixels and later pastes
                        // accumulate on it.
                        mergedBitmap = Bitmap.createBitmap(zBitmap, 0, 0, zBitmap.getWidth(), zBitmap.getHeight(), matrix, true);

                    }
                    //	将裁剪的图片还原為原始尺寸覆蓋到資源圖片的原始位置
                    mergedBitmap = mergeBitmaps(mergedBitmap, updateBitmapMatrix, (int) (Edge.LEFT.getCoordinate() - rectActivity.left), (int) (Edge.TOP.getCoordinate() - rectActivity.top));
                    // The paste was drawn at the crop box's offset from rectActivity's top-left,
                    // in screen pixels, matching the scaled-down mergedBitmap.
                    resultIv.setImageBitmap(mergedBitmap);
                    resultIv.invalidate();

                    _cropImageView.invalidate();
                    _cropImageView.setBitmap(bitmapBlack);
                    _cropImageView.bringToFront();

                } catch (Exception e) {
                    // Any exception during the paste shows this toast; the tag is still reset to 0
                    // below.
                    showToast("请先选择范围，再滚动滤镜滑块儿功能，然后再保存效果！");
                }
                // Requires a new crop preview before the next paste.
                _cropImageView.setTag(0);

                break;


            case R.id.bt_clear: {

                //置空所有斑点显示
                _cropImageView.setBitmap(bitmapBlack);
                _cropImageView.setTag(0);
                _cropImageView.invalidate();
                _cropImageView.bringToFront();

            }
            break;


            case R.id.banhua://斑划功能：

                sw.setVisibility(View.GONE);
                sw2.setVisibility(View.VISIBLE);

                rlSeekBar.setVisibility(View.GONE);
                rlLayout.setVisibility(View.GONE);
                hnSeekBar.setVisibility(View.GONE);
                hnLayout.setVisibility(View.GONE);
                banhuaLayout.setVisibility(View.VISIBLE);


                Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
                Utils.bitmapToMat(bitmap, mat);

                GPUImageSobelEdgeDetectionFilter banhuaSobelFilter = new GPUImageSobelEdgeDetectionFilter();

                banhuaGpuImage = new GPUImage(this);
                // Reads wbitmap, so mRunnable must have run before this click.
                banhuaGpuImage.setImage(wbitmap);
                banhuaGpuImage.setFilter(banhuaSobelFilter);

                banhuaPictureBeta = new GPUImage(this);
                banhuaPictureBeta.setImage(bitmap);

                // Threshold 0 for banhuaPictureBeta, the multiplied layer.
                banhuaLiangduFilter.setThreshold(0f);//亮度
                banhuaPictureBeta.setFilter(banhuaLiangduFilter);


                // Starts at 0.5 whatever position the banhua slider is in.
                banhuaHouduFilter.setThreshold(0.5f);

                banhuaGpuImage.setFilter(banhuaHouduFilter);

                // Blends as the sliders do: banhuaGpuImage's output is the base and
                // banhuaPictureBeta's the multiplied layer.
                GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                blendFilter.setBitmap(banhuaPictureBeta.getBitmapWithFilterApplied());
                GPUImage blendImage = new GPUImage(this);
                blendImage.setImage(banhuaGpuImage.getBitmapWithFilterApplied());
                blendImage.setFilter(blendFilter);

                if (isDefault) {
                    Bitmap rawBitmap = blendImage.getBitmapWithFilterApplied();
                    Bitmap autoCroppedBitmap = getCroppedImage(rawBitmap);
                    _cropImageView.setBitmap(autoCroppedBitmap);
                    _cropImageView.setTag(1);
                    zBitmapLast = getCroppedImage(rawBitmap);
                    _cropImageView.invalidate();
                    _cropImageView.bringToFront();
                } else {
                    zBitmap = blendImage
                            .getBitmapWithFilterApplied();
                    resultIv.setImageBitmap(zBitmap);
                }


                break;

        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 初始化控件显示图片
     */
    private FrankCropOverlayView set9PointImage() {
        // Builds the overlay over the picture with one square crop region, a resized copy of the
        // picture, a fixed aspect ratio and the translucent placeholder; initGroup calls it only
        // while the static overlay is null.
        isBtnSave = false;

        // 获取 Activity 最大显示范围
        rectActivity = getActivityRect();
        // maxLength is the smaller of the rectangle's right and bottom coordinates, not of its
        // width and height. Example: rect (0, 195, 1080, 1005) gives 1005.
        int maxLength = Math.min(rectActivity.right, rectActivity.bottom);
        ZEdge zEdge = new ZEdge(0, rectActivity.left, rectActivity.top, maxLength, maxLength);
        // Drops the previous entry so the list keeps one region.
        if (edgeList.size() > 0) {
            edgeList.remove(0);
        }
        edgeList.add(zEdge);
        // Built with the application context, so the static view does not refer to this activity.
        FrankCropOverlayView myClipView = new FrankCropOverlayView(getApplicationContext(), 0, edgeList);
        myClipView.setId(0);
        myClipView.setBackgroundColor(Color.TRANSPARENT);


        // 高自适应
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int ivHeight = resultIv.getHeight();


        // Scales the image to half the screen width minus 4 px and half of resultIv's height.
        // Worked example: a 1080 px screen and a 2000 px wide bitmap give 1076 / 2 / 2000 ≈ 0.269.
        float scaleWidthTotal = (screenWidth - 4) / 2.0f / bitmap.getWidth();
        float scaleHeightTotal = ivHeight / 2.0f / bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(scaleWidthTotal, scaleHeightTotal);
        Bitmap newResizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);


        myClipView.setResourceBitmap(getApplicationContext(), newResizeBmp, 2);
        myClipView.setFixedAspectRatio(true);
        myClipView.setGuidelines(1);
        myClipView.setId(0);
        if (bitmapBlack == null) {
            // Built here only if initView has not already made it.
            bitmapBlack = createTransparentBitmap(bitmap.getWidth(), bitmap.getHeight());
        }
        // 显示裁剪刀
        myClipView.setBitmap(bitmapBlack);
        // Starts with no crop preview, so bt_zhenghe does nothing yet.
        myClipView.setTag(0);

        myClipView.setBitmapRect(rectActivity);
        myClipView.setBitmapRectM(rectActivity);
        return myClipView;
    }


    /**
     * 置放裁剪框
     */
    private void setRect(int x, int y, int x1, int y1, FrankCropOverlayView myClipView) {

        // Sets the view's edges in its parent's coordinates directly, without a layout pass; (x,
        // y) is the top-left and (x1, y1) the bottom-right.
        myClipView.setLeft(x);//裁剪框左上坐标
        myClipView.setTop(y);//裁剪框左上坐标
        myClipView.setRight(x1);//裁剪框右下坐标
        myClipView.setBottom(y1);//裁剪框右下坐标
    }


    /**
     * Converts the crop box, read in screen pixels from the static Edge coordinates, into the
     * input bitmap's pixels and cuts that region out, storing the scale factors for bt_zhenghe.
     * Example: a 2000×1500 bitmap in a 1000×750 rectActivity gives scale 2, so a box 50 px right
     * of rect.left and 200 px wide becomes x 100, width 400.
     */
    public Bitmap getCroppedImage(Bitmap inputBitmap) {
        if (inputBitmap == null) {
            Log.e("ImageFilterActivity", "Input bitmap or rectActivity is null");
            return null;
        }
        if (inputBitmap == null || rectActivity == null) {
            rectActivity = getActivityRect();
        }

        //计算实际显示图片与原图片的偏差
        float scaleWidth = (float) inputBitmap.getWidth() / rectActivity.width();
        float scaleHeight = (float) inputBitmap.getHeight() / rectActivity.height();
        float x = Edge.LEFT.getCoordinate() - rectActivity.left;
        float y = Edge.TOP.getCoordinate() - rectActivity.top;
        float width = Edge.getWidth();
        float height = Edge.getHeight();
        int displayCutX = (int) (x * scaleWidth);


        int displayCutY = (int) (y * scaleHeight);

        int displayCutWidth = (int) (width * scaleWidth);
        int displayCutHeight = (int) (height * scaleHeight);

        this.cropScaleWidth = scaleWidth;
        this.cropScaleHeight = scaleHeight;

        // Only the origin is clamped at 0; width and height stay as computed, and
        // Bitmap.createBitmap throws IllegalArgumentException if the region reaches past the
        // bitmap.
        displayCutX = Math.max(0, displayCutX);
        displayCutY = Math.max(0, displayCutY);


        return Bitmap.createBitmap(inputBitmap, displayCutX, displayCutY, displayCutWidth, displayCutHeight);
    }

    /**
     * 使用imagView裁剪位置，计算活动窗口
     */
    private Rect getActivityRect() {

        // 获取使ImageView中心适合的最大缩放原始Bitmap的Rect
        Rect rect = ImageViewUtil.getBitmapRectCenterInside(bitmap, resultIv);


        // Fits the drawable's intrinsic size into the view with the smaller axis scale and centres
        // that box on the centre of ImageViewUtil's centre-inside rectangle. Example: a 1080×1200
        // view showing a 2000×1500 drawable gives scales 0.54 and 0.8, so the box is 1080×810.
        int viewWidth = resultIv.getWidth();
        int viewHeight = resultIv.getHeight();

        // 添加对null的检查
        Drawable drawable = resultIv.getDrawable();
        // Returns null while resultIv has no image yet.
        if (drawable == null) {
            Log.e("ImageView", "Drawable is null");
            return null;
        }

        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();
        Log.i("getActivityRect（）:1.originalWidth=" + originalWidth + ",originalHeight", "" + originalHeight);


        // 确定实际(原始)图像尺寸与显示图像大小之间的比例
        float scaleWidth = (float) viewWidth / originalWidth;
        float scaleHeight = (float) viewHeight / originalHeight;
        float minScale = Math.min(scaleWidth, scaleHeight);
        Log.i("getActivityRect（）.scaleWidth=" + scaleWidth + ",scaleHeight", "" + scaleHeight);
        Log.i("getActivityRect（）.getWidth=" + resultIv.getWidth() + ",scaleHeight", "" + resultIv.getHeight());

        // 居中

        int leftActivity = rect.centerX() - (int) (originalWidth * minScale) / 2;

        // Half-sizes are truncated to int, so an odd fitted width or height comes out one pixel
        // smaller.
        int topActivity = rect.centerY() - (int) (originalHeight * minScale) / 2;
        int rightActivity = rect.centerX() + (int) (originalWidth * minScale) / 2;
        int bottomActivity = rect.centerY() + (int) (originalHeight * minScale) / 2;
        Rect imageRect = new Rect(leftActivity, topActivity, rightActivity, bottomActivity);

        Log.e("getActivityRect（） Debug: rect=", "rect.width=" + imageRect.width() + ",rect.height=" + imageRect.height());
        return imageRect;

    }

    // 拼图方法


    public Bitmap mergeBitmaps(Bitmap baseBitmap, Bitmap overlayBitmap, int xPos, int yPos) {
        // Draws overlayBitmap unscaled onto baseBitmap with its top-left at (xPos, yPos). A
        // mutable base is drawn on in place and returned; an immutable one is first copied to a
        // mutable ARGB_8888 bitmap. Either input null gives null.
        if (baseBitmap == null || overlayBitmap == null) {
            Log.e("ImageFilterActivity", "Base or overlay bitmap is null");
            return null;
        }
        if (!baseBitmap.isMutable()) {
            baseBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(baseBitmap);
        canvas.drawBitmap(overlayBitmap, xPos, yPos, null);
        return baseBitmap;
    }

    /**
     * Fills a new ARGB_8888 bitmap of the given size with one colour at alpha 50 of 255, giving
     * the overlay a faint tint; setAlpha after setColor keeps the colour's RGB and replaces only
     * its alpha.
     */
    public static Bitmap createTransparentBitmap(int width, int height) {
        Bitmap transparentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        Paint paint = new Paint();
        paint.setColor(200);
        paint.setAlpha(50); // 设置画笔的透明度为半透明


        // 使用画笔填充 Canvas，生成一个透明的 Bitmap
        canvas.drawRect(0, 0, width, height, paint);

        return transparentBitmap;
    }


    /**
     * Static state outlives the activity: isDefault is cleared so the next instance starts outside
     * crop mode, and the shared overlay is detached from this layout so the next initGroup can add
     * it again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDefault = false;
        RelativeLayout rl = findViewById(R.id.layout_center1);
        rl.removeAllViewsInLayout();
    }


    /**
     * 更新边缘列表
     */
    private void updateEdgeList() {
        // Recomputes rectActivity and resets both the overlay's region list and the static Edge
        // coordinates to the default square; the sw2 listener calls it before showing the overlay.
        this.rectActivity = getActivityRect();
        edgeList.clear();
        int maxLength = Math.min(rectActivity.right, rectActivity.bottom);
        ZEdge zEdge = new ZEdge(0, rectActivity.left, rectActivity.top, maxLength, maxLength);
        edgeList.add(zEdge);
        _cropImageView.setEdgeList(edgeList);
        _cropImageView.setBitmapRect(rectActivity);
        _cropImageView.setBitmapRectM(rectActivity);

        // RIGHT and BOTTOM get the absolute coordinate maxLength. Example: rect (0, 195, 1080,
        // 1005) gives a box from x 0 to 1005 and y 195 to 1005, so 1005×810.
        Edge.LEFT.setCoordinate(rectActivity.left);
        Edge.TOP.setCoordinate(rectActivity.top);
        Edge.BOTTOM.setCoordinate(maxLength);
        Edge.RIGHT.setCoordinate(maxLength);
    }


}
