/*
 * Tests the app's helper classes inside Robolectric: Glide loading, asset JSON reading, the
 * GPUImage filter factory, BaseActivity's result checks, OkGoCallback against a local HTTP server,
 * and ActivityManager's exit. Asynchronous results are awaited with until(), which keeps running
 * queued main-looper tasks. Toasts are read from the latest shown toast after the looper has run.
 * host() builds an AiResultActivity only so there is a real BaseActivity to call.
 */
package com.ly.image.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ly.image.R;
import com.ly.image.bean.OkGoBean;
import com.ly.image.bean.VersionBean;
import com.ly.image.callback.OkGoCallback;
import com.ly.image.view.BaseActivity;
import com.ly.image.view.main.AiResultActivity;
import com.ly.image.widget.ProgressDialogWidget;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.filter.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Polls every 20 ms, running queued main-looper tasks each time, and fails once 10 seconds
     * pass without the condition holding.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String toast() {
        // Toasts are posted, so the looper runs first; the text is then read from the standard
        // message view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static BaseActivity host() {
        return Robolectric.buildActivity(AiResultActivity.class).setup().get();
    }

    @Test
    public void glideLoadsAFileAndShowsDefImgForABadPath() throws Exception {
        File file = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView good = new ImageView(app), bad = new ImageView(app);
        // A fixed 100×100 layout size gives the loader a target size for each image.
        good.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        bad.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        GlideImgManager.loadImage(app, file, good);
        // This second file does not exist.
        GlideImgManager.loadImage(app, new File(app.getCacheDir(), "none.png"), bad);
        Drawable goodStart = good.getDrawable(), badStart = bad.getDrawable(); // the placeholders
        // Waits until both views have moved off their starting drawable.
        until(() -> good.getDrawable() != goodStart && bad.getDrawable() != badStart);
        Drawable shown = good.getDrawable();
        // If a crossfade is shown, layer 1 of the transition holds the loaded image.
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        // Reading pixel (50, 50) needs a bitmap larger than the 40×40 source, so the image must
        // have been scaled up toward the view size.
        assertEquals(Color.RED, ((BitmapDrawable) shown).getBitmap().getPixel(50, 50));
        // Compared by constant state, because each getDrawable call returns a new drawable object.
        assertSame(app.getDrawable(R.drawable.def_img).getConstantState(), bad.getDrawable().getConstantState());
    }

    @Test
    public void getJsonReadsAnAssetAndGivesEmptyForAMissingOne() {
        String json = new GetJsonDataUtil().getJson(app, "news.json");
        // The asset comes back as JSON on one line, with no newline left in it.
        assertTrue(json.startsWith("[") && json.contains("\"title\"") && !json.contains("\n"));
        // A missing asset gives an empty string rather than an exception.
        assertEquals("", new GetJsonDataUtil().getJson(app, "none.json"));
    }

    @Test
    public void getFilterBuildsEachTypeAndKeepsTheLastForAnOtherType() {
        // Each type number is paired by index with the filter class it must produce.
        int[] types = {11, 12, 4, 5, 6, 14};
        List<Class<?>> classes = Arrays.asList(GPUImageSaturationFilter.class, GPUImageSharpenFilter.class,
                GPUImageColorInvertFilter.class, GPUImageGrayscaleFilter.class, GPUImageBrightnessFilter.class,
                GPUImageSobelThresholdFilter.class);
        for (int i = 0; i < types.length; i++) {
            assertSame(classes.get(i), GPUImageUtil.getFilter(types[i], 5f).getClass());
        }
        // An unknown type such as 99 returns the very instance built by the previous call, here
        // the one for type 5.
        GPUImageFilter last = GPUImageUtil.getFilter(5, 0f);
        assertSame(last, GPUImageUtil.getFilter(99, 0f));
    }

    @Test
    public void checkResultAcceptsCode200AndToastsTheMessageOtherwise() throws Exception {
        BaseActivity activity = host();
        OkGoBean bean = new OkGoBean();
        bean.setCode(200);
        assertTrue(activity.checkResult(bean));
        bean.setCode(500);
        bean.setMessage("出错了");
        // Any code other than 200 is refused, and its message is shown as a toast.
        assertFalse(activity.checkResult(bean));
        assertEquals("出错了", toast());
        // A null bean is refused with the generic unknown-error text.
        assertFalse(activity.checkResult((OkGoBean) null));
        assertEquals("未知异常", toast());
        // The JSONObject overload reads code and msg from the object and follows the same rules.
        assertTrue(activity.checkResult(new JSONObject("{\"code\":200,\"msg\":\"好\"}")));
        assertFalse(activity.checkResult(new JSONObject("{\"code\":1,\"msg\":\"坏\"}")));
        assertEquals("坏", toast());
        assertFalse(activity.checkResult((JSONObject) null));
        assertEquals("未知异常", toast());
    }

    @Test
    public void okGoCallbackGivesDataOn200TheMsgOnAnotherCodeAndAnErrorWithoutServer() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress() reports afterwards.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // /ok answers code 200 with version data; every other path answers code 500 with msg
            // 坏.
            byte[] body = (exchange.getRequestURI().getPath().equals("/ok")
                    ? "{\"code\":200,\"msg\":\"好\",\"data\":{\"need_update\":\"1\",\"url\":\"u\"}}"
                    : "{\"code\":500,\"msg\":\"坏\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            BaseActivity activity = host();
            List<String> got = new ArrayList<>();
            // The third address is port 9 on the local host, where the test expects no server, so
            // that request must end in the network error message.
            for (String url : new String[]{base + "/ok", base + "/bad", "http://127.0.0.1:9/"}) {
                // With true as its second argument, the callback shows a ProgressDialogWidget
                // while the request runs and hides it once a result arrives, as the asserts below
                // check.
                OkGo.<VersionBean>get(url).tag(activity).execute(new OkGoCallback<VersionBean>(activity, true,
                        new TypeReference<VersionBean>() {
                        }) {
                    @Override
                    public void success(VersionBean data, String msg) {
                        // success joins msg with the two data fields, giving 好1u for /ok.
                        got.add(msg + data.getNeed_update() + data.getUrl());
                    }

                    @Override
                    public void error(String msg) {
                        got.add(msg);
                    }
                });
                assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialogWidget);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                // Keeps the count from before this request, so the wait ends as soon as this
                // request's callback adds its entry.
                int n = got.size();
                until(() -> got.size() > n);
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            // One entry per request, in order: the parsed data, the server's msg for code 500, and
            // the network error text.
            assertEquals(Arrays.asList("好1u", "坏", "网络异常，请稍后重试"), got);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void appExitFinishesEveryOpenActivity() {
        BaseActivity first = host(), second = host();
        // A single AppExit call must finish both activities built above.
        ActivityManager.getInstance().AppExit();
        assertTrue(first.isFinishing() && second.isFinishing());
    }
}
