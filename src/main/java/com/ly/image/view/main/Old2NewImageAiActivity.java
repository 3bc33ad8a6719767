/*
 * Lets the user crop a local image and send the crop to an AI upload service, then opens the
 * result screen. The source path comes from the "path" intent extra: initView loads it into the
 * crop view, and onStart scales that view to fit the screen. On confirm, the crop is saved to the
 * album as a JPEG and compressed with Luban. It is then posted together with a phone number read
 * from the local database. The crop bitmap is also left in the static FileUtils.bitmap, and the
 * result activity starts without waiting for the server reply, which only produces toasts.
 */
package com.ly.image.view.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ImageUtils;
import com.edmodo.cropper.CropImageView;
import com.ly.image.GlobalConstants;
import com.ly.image.R;
import com.ly.image.bean.UserBean;
import com.ly.image.callback.JsonCallback;
import com.ly.image.sqlite.PhoneDatabaseHelper;
import com.ly.image.utils.FileUtils;
import com.ly.image.view.BaseActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import top.zibin.luban.Luban;

public class Old2NewImageAiActivity extends BaseActivity {


    /**
     * Four ratio tabs; selectedTab clears all of them and then highlights exactly one.
     */
    @BindView(R.id.tab1)
    RadioButton tab1;
    @BindView(R.id.tab2)
    RadioButton tab2;
    @BindView(R.id.tab3)
    RadioButton tab3;
    @BindView(R.id.tab4)
    RadioButton tab4;
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;

    /**
     * Source image path from the intent; when it is null, initView stops early and onStart skips
     * scaling.
     */
    private String path;

    /**
     * Sibling path built by getPath from the source folder, a timestamp and the normalised
     * extension; it is null when the extension is not bmp, jpeg or png.
     */
    private String pathYaSuo;

    /**
     * Absolute path of the album JPEG written on confirm, which is handed to lubanAI.
     */
    private String pathCrop;
    /**
     * Compressed copy produced by Luban in the cache directory; this file, not the album JPEG, is
     * what gets posted.
     */
    File uploadFile;

    @Override
    protected void initView() {
        // Dismissed before the null check so a missing path never leaves a loading indicator
        // showing.
        dismissLoading();
        path = getIntent().getStringExtra("path");
        if (path == null)
            return;
        // For an unsupported extension this shows a toast and stores null, but the image is still
        // loaded and shown.
        pathYaSuo = getPath(path);
        Bitmap bitmap = FileUtils.getLocalBitmap(path);
        cropImageView.setImageBitmap(bitmap);
        // Starts in free-form cropping with guidelines mode 1, the same free state that tab index
        // 0 restores.
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setGuidelines(1);
    }

    /**
     * Index 0 is free-form: the 1:1 ratio is set but not enforced. Index 1 is a fixed square, 2 is
     * fixed 4:3, and 3 or any other value is fixed 3:4.
     */
    private void selectedTab(int i) {
        tab1.setBackground(null);
        tab2.setBackground(null);
        tab3.setBackground(null);
        tab4.setBackground(null);
        switch (i) {
            case 0:
                tab1.setBackgroundResource(R.drawable.bt_bai_r10);
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setFixedAspectRatio(false);
                break;
            case 1:
                tab2.setBackgroundResource(R.drawable.bt_bai_r10);
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setFixedAspectRatio(true);
                break;
            case 2:
                tab3.setBackgroundResource(R.drawable.bt_bai_r10);
                cropImageView.setAspectRatio(4, 3);
                cropImageView.setFixedAspectRatio(true);
                break;
            default:
                tab4.setBackgroundResource(R.drawable.bt_bai_r10);
                cropImageView.setAspectRatio(3, 4);
                cropImageView.setFixedAspectRatio(true);
                break;
        }
    }

    /**
     * Single handler for back, close, the tabs and confirm, reached through the listeners
     * installed by the generated binding class.
     */
    @OnClick({R.id.bt_back, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.close, R.id.ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
            case R.id.close:
                finish();
                break;
            case R.id.tab1:
                selectedTab(0);
                break;
            case R.id.tab2:
                selectedTab(1);
                break;
            case R.id.tab3:
                selectedTab(2);
                break;
            case R.id.tab4:
                selectedTab(3);
                break;
            case R.id.ok:
                // Kept in a static field so other screens can read the latest crop; each confirm
                // overwrites it.
                FileUtils.bitmap = cropImageView.getCroppedImage();
                File file = ImageUtils.save2Album(FileUtils.bitmap, "liuboCrop", Bitmap.CompressFormat.JPEG);
                // On a failed album save, break leaves before the upload and navigation, so the
                // user stays on the crop screen.
                if (file == null) {
                    showToast("生成截图失败！");
                    break;
                } else {
                    showToast("生成截图成功！");
                }
                pathCrop = file.getAbsolutePath();
                // Compression runs here before the activity switch, but the network post is
                // asynchronous, so AiResultActivity opens before any reply arrives.
                lubanAI(pathCrop);
                Intent intent = new Intent(this, AiResultActivity.class);
                intent.putExtra("value","1");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Reads the stored phone number, compresses the image and posts both as form fields to the AI
     * server; a null path does nothing.
     */
    private void lubanAI(String path) {
        if (path == null)
            return;

        PhoneDatabaseHelper dbHelper = new PhoneDatabaseHelper(getBaseContext());
        Cursor cursor = dbHelper.getAllData();
        cursor.getCount();
        cursor.close();
        String phoneNumber = dbHelper.getPhoneNumber();
        // The helper is closed as soon as the phone number is read, before any compression or
        // network work.
        dbHelper.close();
        showToast("手机号:"+phoneNumber);

        try {
            // Luban leaves inputs under about 100 KB uncompressed. Its get() runs synchronously
            // and returns one file per loaded path, so index 0 is the only image. A compression
            // failure surfaces as an IOException.
            uploadFile = Luban.with(getApplicationContext()).load(path)
                    .ignoreBy(100)
                    .setTargetDir(getApplicationContext().getCacheDir().getPath())
                    .get().get(0);
            // Tagging with the activity lets OkGo cancel this request by that tag.
            PostRequest<String> post = OkGo.<String>post(GlobalConstants.AI_SERVER + "/lbxx/background/AI/AiUpload")
                    .tag(this)
                    .params("file", uploadFile)
                    .params("lphone", phoneNumber);
            post.execute(new JsonCallback(this, true) {
                @Override
                public int success(String s) {
                    // A code of "1" shows the server message; any other code passes the message to
                    // error, which also shows it as a toast.
                    UserBean aiUploadBean = JSON.parseObject(s, UserBean.class);
                    if (aiUploadBean.getCode().equals("1"))
                        showToast(aiUploadBean.getMessage());
                    else
                        error(aiUploadBean.getMessage());
                    return 0;
                }

                @Override
                public void error(String error) {
                    showToast(error);
                }
            });
        } catch (IOException e) {
            // When compression fails the upload is skipped entirely and only a toast is shown.
            e.printStackTrace();
            showToast("图片压缩失败，未能上传！");
        }

    }

    /**
     * For example, "/x/y/a.JPG" has its folder "/x/y" and type "jpeg", giving "/x/y/" +
     * destFileName + the yyyyMMdd_HHmmss stamp + ".jpeg".
     */
    private String getPath(String path) {
        //获取文件前缀 路径
        int pos = path.lastIndexOf("/");
        //获取文件后缀名
        String typeStr = getMimeTypeFromExtension(path);
        //支持格式
        if (!"bmp".equals(typeStr) && !"jpeg".equals(typeStr) && !"jpg".equals(typeStr) && !"png".equals(typeStr)) {
            showToast("App仅支持图片如下类型：bmp|jpeg|jpg|png");
            return null;
        }
        String pathCompress = path.substring(0, pos);
        //生成文件名  destFileName+时间
        String destFileName = GlobalConstants.destFileName + TimestampToLocalDateTime();
        //拼接  路径+文件名+后缀名
        pathCompress = pathCompress + "/" + destFileName + "." + typeStr;
        return pathCompress;
    }

    /**
     * Takes the text after the last dot, lower-cases it and maps it to a type name: "jpg" and
     * "jpeg" both become "jpeg", and anything unknown becomes "other". With no dot at all, the
     * whole string is treated as the extension, e.g. "photo.PNG" gives "png".
     */
    public String getMimeTypeFromExtension(String url) {
        String type;
        String extension = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
        switch (extension) {
            case "jpg":
                type = "jpeg";
                break;
            case "jpeg":
                type = "jpeg";
                break;
            case "png":
                type = "png";
                break;
            case "gif":
                type = "gif";
                break;
            case "bmp":
                type = "bmp";
                break;
            case "webp":
                type = "webp";
                break;
            default:
                type = "other";
        }
        return type;
    }

    //得到当前时间，用于组成文件名
    private String TimestampToLocalDateTime() {

        // Current time in the device's default zone, at second resolution, so two calls within the
        // same second return the same text.
        long timestamp = System.currentTimeMillis();
        Instant instant = Instant.ofEpochMilli(timestamp);

        //用系统默认时区将Instant类的对象instant转换成LocalDateTime类的对象
        LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());

        //设置时间格式
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
        return f.format(localDateTime);
    }

    // 按屏幕可用区域缩放裁剪视图
    private void mixBitmap(Bitmap blankBitmap) {
        // The scale applies to the view, not the bitmap, and zoom stays 1 unless the bitmap fits
        // inside screenW by screenH - 20. For a 1080x2340 screen, screenW is 1060 and screenH is
        // 1914. A 530x800 bitmap fits; its height ratio 1914/800 ≈ 2.39 is at least its width
        // ratio 1060/530 = 2.0, so zoom becomes 2.0. Both orientation branches pick the smaller of
        // the two ratios.
        if (blankBitmap == null)
            return;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels - 20;
        RelativeLayout layout_top = findViewById(R.id.layout_top);
        LinearLayout layout_bottom = findViewById(R.id.layout_bottom);
        int screenH = dm.heightPixels - 88 - 338;
        int screenHW = screenH / screenW;

        int bitmapWH = blankBitmap.getHeight() / blankBitmap.getWidth();

        float zoom = 1;

        if (blankBitmap.getWidth() <= screenW && blankBitmap.getHeight() <= screenH - 20) {
            // 图片宽高 均小于屏幕
            if (blankBitmap.getWidth() > blankBitmap.getHeight()) {
                //图片宽 > 图片高
                if ((float) screenH / blankBitmap.getHeight() >= (float) screenW / blankBitmap.getWidth()) {
                    zoom = (float) screenW / blankBitmap.getWidth();
                } else {
                    zoom = (float) screenH / blankBitmap.getHeight();
                }
            } else {
                //图片宽 <= 图片高
                if ((float) screenH / blankBitmap.getHeight() >= (float) screenW / blankBitmap.getWidth()) {
                    zoom = (float) screenW / blankBitmap.getWidth();
                } else {
                    zoom = (float) screenH / blankBitmap.getHeight();
                }
            }
        }


        cropImageView.setScaleX(zoom);
        cropImageView.setScaleY(zoom);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from the result screen reloads the bitmap and
        // recomputes the scale.
        if (path != null)
            mixBitmap(FileUtils.getLocalBitmap(path));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_showimage_ai;
    }
}
