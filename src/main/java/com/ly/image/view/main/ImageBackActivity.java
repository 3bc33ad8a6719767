/*
 * Edits a picture handed over through the static FileUtils.bitmap. It shows the original, and each
 * tab applies a GPUImage filter chosen by GPUImageUtil.getFilter to that original. The right-text
 * button passes the current result on to ImageFilterActivity through the same static field.
 */
package com.ly.image.view.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ly.image.R;
import com.ly.image.utils.FileUtils;
import com.ly.image.utils.GPUImageUtil;
import com.ly.image.view.BaseActivity;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class ImageBackActivity extends BaseActivity {

    @BindView(R.id.tab1)
    RadioButton tab1;
    @BindView(R.id.tab2)
    RadioButton tab2;
    @BindView(R.id.cropImageView)
    ImageView cropImageView;

    /**
     * bitmap always stays the unfiltered input, and resultBitmap is whatever was shown last and
     * will be passed on.
     */
    private Bitmap bitmap,resultBitmap;

    GPUImage gpuImage;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_image;
    }

    @Override
    protected void initView() throws IOException {
        // The shared field is taken and then cleared, so it does not keep holding the picture
        // while this screen owns it.
        this.bitmap = FileUtils.bitmap;
        FileUtils.bitmap = null;
        // Until a tab is tapped, the next screen receives the unfiltered original.
        this.resultBitmap = bitmap;
        cropImageView.setImageBitmap(bitmap);
    }
    /**
     * Each call builds a new GPUImage from the original bitmap, so repeated taps do not stack
     * filters on earlier results.
     */
    public Bitmap setGroupGPUImage() {
        //分别建立不同的滤镜,并加入到该滤镜组中.即可实现多个滤镜分层
        //GPUImageFilterGroup有一个前提,就是上一个滤镜的被处理结果能够被下一个滤镜处理
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(GPUImageUtil.getFilter(5,0.0f));
        gpuImage = new GPUImage(this);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(group);
        return  gpuImage.getBitmapWithFilterApplied();
    }

    @SuppressLint("ResourceAsColor")
    private void selectedTab(int checkedId){
        tab1.setBackground(null);
        tab2.setBackground(null);
        cropImageView.getDrawable();


        // Only ids 0 and 1 apply a filter; any other id just clears both tab backgrounds.
        switch (checkedId){
            // 背景
            case 0 :
                tab1.setBackgroundResource(R.drawable.bt_bai_r10);
                Bitmap resultBitmap = setGroupGPUImage();
                cropImageView.setImageBitmap(resultBitmap);
                this.resultBitmap = resultBitmap;
                break;
            // 证照
            case 1:
                tab2.setBackgroundResource(R.drawable.bt_bai_r10);
                gpuImage = new GPUImage(this);
                gpuImage.setImage(bitmap);
                gpuImage.setFilter(GPUImageUtil.getFilter(4,0.0f));
                this.resultBitmap = gpuImage.getBitmapWithFilterApplied();
                // The shown image and resultBitmap come from two separate renders of the same
                // filter.
                cropImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                break;
        }
    }

    @OnClick({R.id.bt_back, R.id.tab1, R.id.tab2, R.id.bt_righttxt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tab1:
                selectedTab(0);
                break;
            case R.id.tab2:
                selectedTab(1);
                break;
            case R.id.bt_righttxt:
                // This screen is not finished, so Back from ImageFilterActivity returns here with
                // the last result still shown.
                FileUtils.bitmap = resultBitmap;
                startActivity(new Intent(this, ImageFilterActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();

    }
}
