/*
 * Both ImagePaletteActivity and AiResultActivity run one shared check. Each must show the bitmap
 * handed over in FileUtils.bitmap as is, and bt_righttxt must save it to the album through
 * TestMediaStore with a success toast. bt_back must finish the screen.
 */
package com.ly.image.view.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.image.R;
import com.ly.image.TestMediaStore;
import com.ly.image.utils.FileUtils;
import com.ly.image.view.ButterKnifeClicks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    @Before
    @After
    public void clicksOn() throws Exception {
        ButterKnifeClicks.enable();
    }

    @Before
    public void setUp() {
        // The check expects exactly one saved file, so each test relies on this install starting
        // it with an empty file list.
        TestMediaStore.install();
    }

    private void showsTheHandedBitmapAndSavesItToTheAlbum(Class<? extends Activity> screen) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileUtils.bitmap = bitmap;
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ImageView image = activity.findViewById(R.id.cropImageView);
        // Identity, not equal pixels: the screen shows the handed bitmap object itself.
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        activity.findViewById(R.id.bt_righttxt).performClick();
        // The toast is checked only after the main looper runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        // The text is read from the toast's own message TextView and must match the expected
        // success string.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("保存成功！", toast.getText().toString());
        assertEquals(1, TestMediaStore.files.size());
        assertTrue(TestMediaStore.files.get(0).length() > 0);

        activity.findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultScreen() {
        showsTheHandedBitmapAndSavesItToTheAlbum(ImagePaletteActivity.class);
    }

    @Test
    public void aiResultScreen() {
        showsTheHandedBitmapAndSavesItToTheAlbum(AiResultActivity.class);
    }
}
