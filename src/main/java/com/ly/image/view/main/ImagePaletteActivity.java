package com.ly.image.view.main;

/**
 * 结果页：和AI结果页一样显示FileUtils.bitmap，可保存到相册（绑定沿用AiResultActivity_ViewBinding）
 */
public class ImagePaletteActivity extends AiResultActivity {
}
