package com.ly.image.view.main;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.ly.image.R;
import com.ly.image.TestMediaStore;
import com.ly.image.view.ButterKnifeClicks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    @After
    public void clicksOn() throws Exception {
        ButterKnifeClicks.enable();
    }

    private Intent pick(MainActivity activity, int entry, Uri picked) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(entry).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals("image/*", request.getType());
        // receiveResult delivers onActivityResult as if the picker had returned this Uri.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPickedImageOpensEachFlowWithItsPath() {
        // With TestMediaStore installed, a content Uri inserted into the media store is backed by
        // a file listed in TestMediaStore.files, whose absolute path the crop flow must receive.
        TestMediaStore.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "gallery.jpg");
        Uri gallery = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent crop = pick(activity, R.id.main_xiangao, gallery);
        assertEquals(ShowImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(TestMediaStore.files.get(0).getAbsolutePath(), crop.getStringExtra("path"));

        File file = new File(activity.getCacheDir(), "old.jpg");
        // A file Uri is turned into its path directly. old.jpg is never written, so the file need
        // not exist.
        Intent old = pick(activity, R.id.main_laozhaopian, Uri.fromFile(file));
        assertEquals(Old2NewImageAiActivity.class.getName(), old.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), old.getStringExtra("path"));
    }

    @Test
    public void aNewsTapOpensTheNewsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.news_list);
        assertEquals(3, list.getAdapter().getCount());
        // This clicks position 1 (the second of the three items) with no row view and id 1. The
        // title and content below belong to that item.
        list.performItemClick(null, 1, 1);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("线稿制作小技巧", news.getStringExtra("title"));
        assertEquals("先裁剪出需要的部分，再选择背景或证照。\n调节\"锐化\"和\"厚度\"，线条会更清晰。", news.getStringExtra("content"));
    }
}
