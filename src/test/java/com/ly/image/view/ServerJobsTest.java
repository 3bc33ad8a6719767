/*
 * Runs the app's server jobs against a ServerStandIn on a local port: the update check and
 * download, the photo upload, and collect and care. serve() starts that server and points both
 * GlobalConstants addresses at it. tearDown stops the server and restores the addresses saved when
 * the test object was built, because those fields are static and reused by later tests. settle()
 * waits until OkHttp has no call left and then runs the main-thread callbacks, so toasts, dialogs
 * and listener calls can be checked right after it.
 */
package com.ly.image.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ly.image.GlobalConstants;
import com.ly.image.R;
import com.ly.image.TestMediaStore;
import com.ly.image.server.ServerStandIn;
import com.ly.image.sqlite.PhoneDatabaseHelper;
import com.ly.image.view.main.AiResultActivity;
import com.ly.image.view.main.MainActivity;
import com.ly.image.view.main.Old2NewImageAiActivity;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that talk to the server, each against the server stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is created, before any serve() call changes them.
     */
    private final String server0 = GlobalConstants.SERVER, ai0 = GlobalConstants.AI_SERVER;
    private ServerStandIn server;

    private void serve(String latest, String oldest) throws Exception {
        server = new ServerStandIn(0, latest, oldest).start();
        // One address serves both the app and the AI endpoints.
        GlobalConstants.SERVER = GlobalConstants.AI_SERVER = server.getUrl();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        GlobalConstants.SERVER = server0;
        GlobalConstants.AI_SERVER = ai0;
    }

    // waits until no OkHttp call is left, then runs the callbacks posted to the main thread
    private static void settle() throws InterruptedException {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Polls every 20 ms until OkHttp's dispatcher has neither running nor queued calls, and
        // fails after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; d.runningCallsCount() + d.queuedCallsCount() > 0; Thread.sleep(20))
            assertTrue("timed out", System.currentTimeMillis() < end);
        // Callbacks are posted to the main looper, so the looper runs only after the calls have
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the latest toast without running the looper, so callers must settle or idle first.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sends a version check on start; settling here lets each test see that
        // check's result.
        settle();
        return main;
    }

    @Test
    public void currentVersionIsSilentOnMainAndToastedFromTheCheckEntryAndANetworkErrorIsToasted() throws Exception {
        // No server has been started yet, so the start-up check is expected to end in the network
        // error toast.
        main();
        assertEquals("网络异常，请稍后重试", toast());
        serve("1.0.0", "0.9");
        // Clears earlier toasts so the null check below sees only what the click produces.
        ShadowToast.reset();
        main().findViewById(R.id.main_gengxin).performClick();
        // The result toast comes only after the response, so nothing is shown straight after the
        // click.
        assertNull(ShadowToast.getLatestToast());
        settle();
        assertEquals("当前已是最新版本", toast());
        // A current version opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void optionalUpdateDownloadsTheServersApkAndInstallsItWhenComplete() throws Exception {
        // Latest 1.0.10 with oldest 1.0.0 is expected to give an optional update, whose negative
        // button postpones it.
        serve("1.0.10", "1.0.0");
        MainActivity main = main();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0.10"));
        assertEquals("以后再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The confirm click stores the download id under download_id in the version preferences,
        // which is how the test finds the request.
        long id = SPUtils.getInstance("version").getLong("download_id");
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        // The APK is fetched from the server's /apk path, named after the latest version.
        assertEquals(server.getUrl() + "/apk/image-1.0.10.apk", shadowOf(request).getUri().toString());
        // Marks the download successful before the completion broadcast is sent.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // A completed download with the stored id starts exactly one VIEW intent with the APK MIME
        // type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A completion broadcast for any other id, here id + 1, starts nothing.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateExitsTheAppThroughActivityManager() throws Exception {
        // Latest 2.0 with oldest 1.1 is expected to force the update, leaving exit as the negative
        // choice.
        serve("2.0", "1.1");
        MainActivity main = main();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出应用", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exit goes through ActivityManager, which finishes the main activity.
        assertTrue(main.isFinishing());
    }

    private Old2NewImageAiActivity oldPhoto(String name, Bitmap.CompressFormat format) throws Exception {
        // Builds 600×600 opaque pixels in random colours; seed 7 produces the same image on every
        // run.
        int[] pixels = new int[600 * 600];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        // The activity reads the photo path from the path extra.
        Intent intent = new Intent(app, Old2NewImageAiActivity.class).putExtra("path", file.getPath());
        return Robolectric.buildActivity(Old2NewImageAiActivity.class, intent).setup().get();
    }

    @Test
    public void okSavesCompressesAndUploadsTheCropUnderTheStoredPhone() throws Exception {
        TestMediaStore.install();
        serve("1.0.0", "1.0.0");
        // The upload is filed under the phone number stored here.
        new PhoneDatabaseHelper(app).insertPhoneNumber("13900000001");
        Old2NewImageAiActivity activity = oldPhoto("old.jpg", Bitmap.CompressFormat.JPEG);
        activity.findViewById(R.id.ok).performClick();
        // AiResultActivity starts right away, before the upload's response is handled.
        assertEquals(AiResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settle();
        // settle() above waited for the upload, so the server already holds the bytes.
        byte[] uploaded = server.getUpload("13900000001");
        assertEquals("上传成功，" + uploaded.length + " 字节已存入 13900000001", toast());
        long saved = TestMediaStore.files.get(0).length();
        // The upload must be non-empty, smaller than the file saved through TestMediaStore, and
        // start with 0xFF, as a JPEG stream does.
        assertTrue(uploaded.length > 0 && uploaded.length < saved && (uploaded[0] & 0xff) == 0xff);
    }

    @Test
    public void anUnsupportedTypeIsRefusedAndAMissingServerIsToasted() throws Exception {
        TestMediaStore.install();
        Old2NewImageAiActivity activity = oldPhoto("old.webp", Bitmap.CompressFormat.WEBP);
        // A WebP file is refused as soon as it is opened, with the list of accepted types.
        assertEquals("App仅支持图片如下类型：bmp|jpeg|jpg|png", toast());
        activity.findViewById(R.id.ok).performClick();
        // Without serve() the upload request fails, and the network error is toasted.
        settle();
        assertEquals("网络异常，请稍后重试", toast());
    }

    @Test
    public void noPathOrAnUndecodableFileOpensAnUnscaledEmptyCrop() throws Exception {
        // Three bytes that no image decoder can read.
        File file = new File(app.getCacheDir(), "broken.jpg");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Covers both a missing path extra and a path that points to an undecodable file.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("path", file.getPath())}) {
            Old2NewImageAiActivity activity = Robolectric.buildActivity(Old2NewImageAiActivity.class, intent).setup().get();
            // In both cases the crop view keeps a scale of exactly 1, checked with a delta of 0.
            assertEquals(1f, activity.findViewById(R.id.cropImageView).getScaleX(), 0f);
        }
    }

    @Test
    public void collectAndCareReachTheServerAndCallTheirListenerAMissingFieldIsRefused() throws Exception {
        serve("1.0.0", "1.0.0");
        BaseActivity host = Robolectric.buildActivity(AiResultActivity.class).setup().get();
        // Separate counters for the collect listener and the care listener.
        int[] called = new int[2];
        host.changeCollect("7", "news", () -> called[0]++);
        host.changeCare("3", "王老师", () -> called[1]++);
        settle();
        assertEquals(1, called[0]);
        assertEquals(1, called[1]);
        // The server records the item type and the nutritionist name exactly as they were sent.
        assertEquals("news", server.collects.get(0).getString("itemType"));
        assertEquals("王老师", server.cares.get(0).getString("nutritionistName"));

        // A null item type is refused with a missing-parameter toast: the listener is not called
        // and the server records no second collect.
        host.changeCollect("8", null, () -> called[0]++);
        settle();
        assertEquals("缺少参数 itemType", toast());
        assertEquals(1, called[0]);
        assertEquals(1, server.collects.size());
    }
}
