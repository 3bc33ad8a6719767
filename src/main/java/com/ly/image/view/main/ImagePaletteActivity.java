package com.ly.image.view.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.ly.image.R;
import com.ly.image.utils.FileUtils;
import com.ly.image.view.BaseActivity;

import java.io.File;

/**
 * 结果页：显示FileUtils.bitmap，可保存到相册
 */
public class ImagePaletteActivity extends BaseActivity {

    @BindView(R.id.cropImageView)
    ImageView cropImageView;

    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_palette_image;
    }

    @Override
    protected void initView() {
        bitmap = FileUtils.bitmap;
        cropImageView.setImageBitmap(bitmap);
    }

    @OnClick({R.id.bt_back, R.id.bt_righttxt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_righttxt:
                File file = ImageUtils.save2Album(bitmap, "liubo", Bitmap.CompressFormat.JPEG);
                showToast(file == null ? "保存失败！" : "保存成功！");
                break;
        }
    }
}
