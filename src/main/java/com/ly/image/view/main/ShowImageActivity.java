/*
 * Lets the user crop the image named by the "path" intent extra, using the same four aspect-ratio
 * tabs as the AI crop screen. On confirm it stores the crop in the static FileUtils.bitmap and
 * opens ImageBackActivity. Nothing is written to disk, and only the close button leaves the
 * screen.
 */
package com.ly.image.view.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.edmodo.cropper.CropImageView;
import com.ly.image.R;
import com.ly.image.utils.FileUtils;
import com.ly.image.view.BaseActivity;

public class ShowImageActivity extends BaseActivity {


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

    private String path;
    @Override
    protected void initView() {
        // Used as given, with no null check; what a missing file yields is up to
        // FileUtils.getLocalBitmap.
        path = getIntent().getStringExtra("path");
        Bitmap bitmap = FileUtils.getLocalBitmap(path);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setGuidelines(1);
    }

    /**
     * All backgrounds are reset before one is set, so only one tab looks selected. The mapping is:
     * 0 free-form, 1 square, 2 4:3, and any other value 3:4.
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

    @OnClick({R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.close, R.id.ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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
                // The static field is set before the next activity starts, so the crop is already
                // in place when that screen opens.
                FileUtils.bitmap = cropImageView.getCroppedImage();
                startActivity(new Intent(this, ImageBackActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_showimage;
    }
}
