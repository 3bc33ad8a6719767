/*
 * Robolectric tests of the picture-editing chain. ShowImageActivity crops the file named by the
 * "path" extra, then ImageBackActivity greys or inverts the picture. ImageFilterActivity turns it
 * into a black-and-white line picture adjusted by sliders, modes and a movable region frame, and
 * ImagePaletteActivity comes last. Each screen passes its result to the next through the static
 * FileUtils.bitmap. Every test seeds that field or a file itself, so the tests do not depend on
 * each other's order. The helpers read the bitmap shown in cropImageView, count black pixels and
 * replay slider releases and touches.
 */
package com.ly.image.view.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.edmodo.cropper.CropImageView;
import com.ly.image.R;
import com.ly.image.utils.FileUtils;
import com.ly.image.windows.cropwindows.FrankCropOverlayView;
import com.ly.image.windows.cropwindows.edge.Edge;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CropFilterChainTest {

    /**
     * These are exact opaque colours: the crop test compares the centre pixel to SHAPE after a
     * lossless PNG round trip.
     */
    private static final int GROUND = 0xFFF0E0C0, SHAPE = 0xFF302010;

    /** A dark shape and a small mid-grey one on a light ground. */
    private static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(GROUND);
        Paint p = new Paint();
        p.setColor(SHAPE);
        // The shape covers the middle half of each axis: for 200×100 that is x 50..150 and y
        // 25..75, and for 120×90 it is 60×45 = 2700 pixels.
        new Canvas(b).drawRect(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f, p);
        p.setColor(0xFF999999);
        // For 120×90 the grey square spans 2..24 by 2..18. The nongjiandu steps below keep or drop
        // its outline.
        new Canvas(b).drawRect(2, 2, w / 5f, h / 5f, p);
        return b;
    }

    private static void idle() {
        // idle() runs only tasks that are due now, not ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static Bitmap shown(Activity a) {
        // Every screen in the chain shows its picture in a view with the id cropImageView. A
        // drawable that is not a BitmapDrawable would throw ClassCastException here.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.cropImageView)).getDrawable()).getBitmap();
    }

    private static int[] px(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** Black pixels of a picture that must be black and white only. */
    private static int black(Bitmap b) {
        int n = 0;
        for (int p : px(b)) {
            // The failure message is the offending pixel in hex, so any grey or transparent pixel
            // stops the count.
            assertTrue(Integer.toHexString(p), p == 0xFF000000 || p == 0xFFFFFFFF);
            if (p == 0xFF000000) n++;
        }
        return n;
    }

    private static void stop(Activity a, int id, int progress) {
        SeekBar s = a.findViewById(id);
        s.setProgress(progress);
        // setProgress does not release the thumb, so the listener's stop callback is called by
        // hand, as a user's release would call it.
        shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void cropTabsFixTheRatioAndOkHandsTheCropToTheBackground() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(200, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShowImageActivity a = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent().putExtra("path", file.getPath())).setup().get();
        idle();
        CropImageView crop = a.findViewById(R.id.cropImageView);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        // tab1 asks for 2:1, which matches the 200×100 picture itself. The 0.03 tolerance absorbs
        // rounding of the crop to whole pixels.
        float[] ratios = {2f, 1f, 4 / 3f, 3 / 4f};
        for (int i = 0; i < tabs.length; i++) {
            click(a, tabs[i]);
            RectF r = crop.getActualCropRect();
            assertEquals(ratios[i], r.width() / r.height(), 0.03f);
        }
        // The last tab chosen was tab4, so OK hands over a 3:4 crop. It can be at most 100 pixels
        // high, and its centre must still land inside the dark shape.
        click(a, R.id.ok);
        Bitmap handed = FileUtils.bitmap;
        assertEquals(3 / 4f, handed.getWidth() / (float) handed.getHeight(), 0.03f);
        assertTrue(handed.getHeight() <= 100 && handed.getPixel(handed.getWidth() / 2, handed.getHeight() / 2) == SHAPE);
        assertEquals(ImageBackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundGreysOrInvertsAndHandsTheResultToTheFilters() {
        Bitmap in = picture(60, 40);
        FileUtils.bitmap = in;
        ImageBackActivity a = Robolectric.buildActivity(ImageBackActivity.class).setup().get();
        click(a, R.id.tab1);
        for (int p : px(shown(a))) {
            // This checks grey: the blue, green and red bytes of each pixel are equal.
            assertTrue((p & 255) == (p >> 8 & 255) && (p & 255) == (p >> 16 & 255));
        }
        // The ground at (0,0) and the shape's centre at (30,20) must still differ after greying.
        assertTrue(shown(a).getPixel(0, 0) != shown(a).getPixel(30, 20));
        click(a, R.id.tab2);
        int[] src = px(in), out = px(shown(a));
        // XOR with 0xFFFFFF flips RGB and keeps alpha. The comparison is against the original
        // input, so tab2 works on the source rather than on the greyed result from tab1.
        for (int i = 0; i < src.length; i++) assertEquals(src[i] ^ 0xFFFFFF, out[i]);
        click(a, R.id.bt_righttxt);
        // This compares pixels, not identity, so a copy of the shown bitmap passes.
        assertArrayEquals(out, px(FileUtils.bitmap));
        assertEquals(ImageFilterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.bt_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void filterEditorRunsThePipelineSlidersModesAndTheRegionFrame() throws Exception {
        FileUtils.bitmap = picture(120, 90);
        // as on a device: resumed first, laid out afterwards
        ActivityController<ImageFilterActivity> c = Robolectric.buildActivity(ImageFilterActivity.class)
                .create().start().postCreate(null).resume();
        idle();
        c.visible();
        idle();
        ImageFilterActivity a = c.get();
        Bitmap lines = shown(a);
        int outline = black(lines);
        // The shape alone covers a quarter of 120×90 (2700 pixels), so fewer black pixels than
        // that means the result is an outline, not a filled shape.
        assertTrue(outline > 0 && outline < 120 * 90 / 4);
        assertEquals(5, ((SeekBar) a.findViewById(R.id.liangdu)).getProgress());

        click(a, R.id.bt_zhenghe); // no frame chosen yet: nothing happens
        // assertSame checks identity: the shown bitmap must not even be replaced.
        assertSame(lines, shown(a));
        click(a, R.id.sw);
        int[] p = px(lines), inv = px(shown(a));
        for (int i = 0; i < p.length; i++) assertEquals(p[i] ^ 0xFFFFFF, inv[i]);
        click(a, R.id.sw);
        // A second sw click restores the exact line pixels, not just their count.
        assertArrayEquals(p, px(shown(a)));

        stop(a, R.id.ruihua, 25);
        // The test reads the private field ruihuaPro by reflection, so renaming it breaks the
        // test. Progress 25 becomes 2.5, so the value is progress / 10.
        java.lang.reflect.Field f = ImageFilterActivity.class.getDeclaredField("ruihuaPro");
        f.setAccessible(true);
        assertEquals(2.5f, f.getFloat(a), 0f);
        int filled = black(shown(a)); // blended with the brightness threshold: the shape is filled
        assertTrue(filled > outline);
        stop(a, R.id.liangdu, 10);
        // At liangdu 10 every pixel of the 10800 is black.
        assertEquals(120 * 90, black(shown(a)));
        stop(a, R.id.liangdu, 0);
        // At liangdu 0 the result is exactly the plain line picture again.
        assertArrayEquals(p, px(shown(a)));
        stop(a, R.id.liangdu, 5); // where the slider starts: the threshold applied at first
        assertEquals(filled, black(shown(a)));
        stop(a, R.id.houdu, 10);
        assertTrue(black(shown(a)) > filled);
        stop(a, R.id.houdu, 4);
        // Setting houdu to 4 gives the same count as before houdu was moved.
        assertEquals(filled, black(shown(a)));
        Bitmap before = shown(a);
        stop(a, R.id.nongjiandu, 0);
        // Progress 0 leaves the very same bitmap object on screen, so no new picture is made.
        assertSame(before, shown(a));
        stop(a, R.id.nongjiandu, 100); // a wide high pass keeps the grey shape's outline
        assertEquals(filled, black(shown(a)));
        stop(a, R.id.nongjiandu, 1); // a narrow one drops it: only the dark shape stays
        assertTrue(black(shown(a)) < filled);

        click(a, R.id.banhua);
        assertEquals(View.VISIBLE, a.findViewById(R.id.banhuaLayout).getVisibility());
        // banhua mode swaps the slider panel rlSeekBar for banhuaLayout.
        assertEquals(View.GONE, a.findViewById(R.id.rlSeekBar).getVisibility());
        int banhua = black(shown(a));
        stop(a, R.id.banhuaValue, 100);
        assertTrue(black(shown(a)) > banhua);
        click(a, R.id.keshi);
        assertEquals(View.GONE, a.findViewById(R.id.banhuaLayout).getVisibility());
        // keshi leaves banhua mode and shows the plain line picture, dropping the earlier slider
        // blend.
        assertArrayEquals(p, px(shown(a)));

        // region mode: the frame starts at the picture's top left, is dragged by its middle,
        // a slider fills it, and the merge puts that region into the picture at the frame's place
        click(a, R.id.sw2);
        // The frame is found as the first child of layout_center1, so changing that layout breaks
        // this cast.
        FrankCropOverlayView frame = (FrankCropOverlayView) ((android.view.ViewGroup) a.findViewById(R.id.layout_center1)).getChildAt(0);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertSame(ImageFilterActivity.bitmapBlack, frame.getBitmap());
        // The edge coordinates are read from the Edge enum constants, so they are static state
        // shared by any frame.
        float left = Edge.LEFT.getCoordinate(), w = Edge.getWidth();
        float cx = left + w / 2, cy = Edge.TOP.getCoordinate() + Edge.getHeight() / 2;
        touch(frame, MotionEvent.ACTION_DOWN, cx, cy);
        touch(frame, MotionEvent.ACTION_MOVE, cx + 30, cy);
        touch(frame, MotionEvent.ACTION_UP, cx + 30, cy);
        assertEquals(left + 30, Edge.LEFT.getCoordinate(), 0.5f);
        // A drag from the middle moves the whole frame by 30 while its width stays the same,
        // within 0.5.
        assertEquals(w, Edge.getWidth(), 0.5f);
        stop(a, R.id.liangdu, 10);
        // In region mode the slider changes only the frame's bitmap, and the main picture stays
        // the line picture.
        assertArrayEquals(p, px(shown(a)));
        Bitmap region = frame.getBitmap();
        assertEquals(region.getWidth() * region.getHeight(), black(region));
        float scale = 120f / a.rectActivity.width();
        // The scale maps screen width to bitmap pixels. For example, a 120-pixel picture shown 480
        // wide gives a scale of 0.25, so a frame 100 wide yields a region about 25 pixels wide.
        assertEquals(Math.round(w * scale), region.getWidth(), 1);
        click(a, R.id.bt_zhenghe);
        Bitmap merged = shown(a);
        // The merged picture has the on-screen width of rectActivity, not the 120 source pixels.
        assertEquals(a.rectActivity.width(), merged.getWidth(), 1);
        // x0 is the frame's left edge in merged-bitmap pixels: 2 pixels inside it must be black,
        // and 3 pixels outside it white.
        int x0 = (int) (Edge.LEFT.getCoordinate() - a.rectActivity.left);
        assertEquals(0xFF000000, merged.getPixel(x0 + 2, merged.getHeight() / 2));
        assertEquals(0xFFFFFFFF, merged.getPixel(x0 - 3, merged.getHeight() / 2));
        // Merging resets the frame to the shared bitmapBlack. A later slider move gives it a new
        // region, and bt_clear resets it again.
        assertSame(ImageFilterActivity.bitmapBlack, frame.getBitmap());
        stop(a, R.id.liangdu, 5);
        assertTrue(frame.getBitmap() != ImageFilterActivity.bitmapBlack);
        click(a, R.id.bt_clear);
        assertSame(ImageFilterActivity.bitmapBlack, frame.getBitmap());

        click(a, R.id.bt_righttxt);
        // The merged bitmap object itself is handed on, not a copy.
        assertSame(merged, FileUtils.bitmap);
        assertEquals(ImagePaletteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }
}
