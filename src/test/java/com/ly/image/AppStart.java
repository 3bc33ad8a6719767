/*
 * run() points both server addresses at a local ServerStandIn and installs TestMediaStore, then
 * clicks through each screen in turn. follow() takes the activity the previous one started, builds
 * it with that same intent and captures it, so every step depends on the click before it having
 * started exactly one activity. The main activity stays alive and is used again for the news and
 * old-photo paths. idle() advances the main looper in 100 ms steps while letting real time pass
 * between them.
 */
package com.ly.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ly.image.server.ServerStandIn;
import com.ly.image.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: `mvn test -Dtest=AppStart`): starts the server stand-in on this machine,
 * runs the app from SplashActivity through its splash and every screen as a user would, and saves what each screen
 * shows as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Sequence number for screenshot files; shot() increments it before use, so the first file is
     * numbered 01.
     */
    private int count;

    @Test
    public void run() throws Exception {
        // Fixes the screen size and density, so every screenshot has the same dimensions.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        ServerStandIn server = new ServerStandIn(0, "1.0.0", "1.0.0").start();
        // One local address serves both the app server and the AI server.
        GlobalConstants.SERVER = GlobalConstants.AI_SERVER = server.getUrl();
        // From here on, photos the app saves to the media store go through TestMediaStore.
        TestMediaStore.install();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash 2400 ms of main-looper time before it is captured and its dialog is
        // read.
        idle(2400);
        // Drawn outside the frame clock, the ended fade would be drawn at its start (transparent): show its end state.
        splash.findViewById(R.id.iv).clearAnimation();
        shot(splash, "splash");
        // The consent dialog is the latest dialog shown, and accepting it is expected to start the
        // login screen.
        Dialog consent = ShadowDialog.getLatestDialog();
        shot(consent.getWindow().getDecorView(), "consent");
        click(consent.findViewById(R.id.tongyi));

        Activity login = follow(splash, "login");
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        // The login click must start the main screen, which the next follow() picks up.
        click(login.findViewById(R.id.bt_login));
        Activity main = follow(login, "main");

        // Button 1 opens the crop path, here with a landscape 480×360 picture.
        pick(main, 1, picture(480, 360));
        Activity crop = follow(main, "crop");
        // tab3 and then ok are clicked on the crop screen before the background screen is
        // expected.
        click(crop.findViewById(R.id.tab3));
        click(crop.findViewById(R.id.ok));
        Activity back = follow(crop, "background");
        click(back.findViewById(R.id.tab1));
        // The background screen is captured a second time after tab1, under the grey name.
        shot(back, "background-grey");
        click(back.findViewById(R.id.bt_righttxt));
        Activity filter = follow(back, "filter");
        click(filter.findViewById(R.id.bt_righttxt));
        follow(filter, "result");

        // Clicks position 0 using its first child view, so the list must already be laid out with
        // at least one row.
        ListView news = main.findViewById(R.id.news_list);
        news.performItemClick(news.getChildAt(0), 0, 0);
        follow(main, "news");

        // Button 2 opens the old-photo path, here with a portrait 360×480 picture.
        pick(main, 2, picture(360, 480));
        Activity old = follow(main, "old-photo");
        click(old.findViewById(R.id.ok));
        follow(old, "ai-result");
        // The server is stopped only when every step before it succeeded.
        server.stop();
    }

    /**
     * Draws a light background with a dark circle whose radius is a third of the shorter side,
     * saved as JPEG at quality 95. The file name includes the width, so the 480-wide and 360-wide
     * pictures do not overwrite each other.
     */
    private File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 220, 200));
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.rgb(40, 40, 60));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private void pick(Activity main, int button, File file) throws Exception {
        // Any button value other than 1 clicks the old-photo entry.
        click(main.findViewById(button == 1 ? R.id.main_xiangao : R.id.main_laozhaopian));
        // The pick request started by the click is answered at once with RESULT_OK and the file's
        // Uri.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @SuppressWarnings("unchecked")
    private Activity follow(Activity from, String name) throws Exception {
        // Each call consumes one started activity, so every follow needs its own matching start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded by name from the intent's component, and the same intent is passed
        // on so its extras reach the new activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        shot(next, name);
        return next;
    }

    private void click(View view) throws InterruptedException {
        view.performClick();
        idle(300);
    }

    private void idle(long millis) throws InterruptedException {
        // Runs the loop while t < millis in 100 ms steps: 300 gives 3 steps, 2400 gives 24, and a
        // value that is not a multiple of 100 rounds up.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The 20 ms real sleep between steps lets other threads run.
            Thread.sleep(20);
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    private void shot(View view, String name) throws Exception {
        // The view must already have a non-zero size, because Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        // Files get a two-digit number and the screen name, so splash, consent and login become
        // 01-splash.png, 02-consent.png and 03-login.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++count, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
