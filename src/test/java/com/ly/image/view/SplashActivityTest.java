/*
 * Robolectric tests for SplashActivity's routing after its start delay. On a first run a consent
 * dialog appears, and its buttons either store isFirstRun=false and open LoginActivity or close
 * the app. On later runs the app goes to MainActivity or LoginActivity depending on how old the
 * cached token time is. The tests share two stores: the SPUtils store "cache", which is cleared
 * before each test, and the "ActivityName" preferences that hold isFirstRun. start() advances the
 * main looper far enough for the delayed step to run before any assertion.
 */
package com.ly.image.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.ly.image.R;
import com.ly.image.utils.CacheHelper;
import com.ly.image.view.main.MainActivity;
import com.ly.image.view.other.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void clearCache() {
        // Clearing this store before each test keeps a token saved by one test from sending
        // another test's start() to MainActivity.
        SPUtils.getInstance("cache").clear();
    }

    private SplashActivity start() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Together with the back-press test, which idles 1000 ms and then 1400 ms, this pins the
        // splash delay between 1000 and 2400 ms. At 1000 ms nothing may have appeared yet, and by
        // 2400 ms the dialog or the next screen must be there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        return activity;
    }

    private String next(SplashActivity activity) {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call sees a later start. It gives null when nothing was started, which here ends in a
        // NullPointerException rather than a failed assertion.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsConsentWhoseLinksOpenThePolicyAndAcceptingOpensLogin() {
        SplashActivity activity = start();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.mainFuwu).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        // The policy dialog is a second dialog, distinct from the consent one, and it holds a
        // webView.
        assertNotSame(consent, policy);
        assertTrue(policy.isShowing() && policy.findViewById(R.id.webView) != null);
        policy.dismiss();
        // After the dismiss, clicking mainZhengce must bring back the same policy dialog object,
        // so both links show one reused dialog.
        consent.findViewById(R.id.mainZhengce).performClick();
        assertTrue(policy.isShowing());

        consent.findViewById(R.id.tongyi).performClick();
        // The default is true, so this passes only if tongyi explicitly wrote false.
        assertFalse(activity.getSharedPreferences("ActivityName", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainOnTheNextRun() {
        SplashActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        assertTrue(activity.isFinishing());
        // Declining finishes the activity without starting any screen and without storing
        // isFirstRun=false, which is why the second start() shows the consent dialog again.
        assertNull(shadowOf(activity).getNextStartedActivity());

        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backDuringTheDelayShowsNoDialogAndOpensNoScreen() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // Null means that no dialog was created at all in this test, not merely that none is
        // showing.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterRunsOpenMainOnlyWithATokenYoungerThan48Hours() {
        // commit() writes synchronously, so the flag is stored before start() reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ActivityName", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        // The cache was cleared, so no token exists and the route is LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(start()));

        CacheHelper.saveToken("token");
        // The time is stored under the token string. An age of 47 h passes and 49 h (below) fails,
        // which puts the cutoff between them at 48 h.
        CacheHelper.saveTokenTime("token", System.currentTimeMillis() - Duration.ofHours(47).toMillis());
        assertEquals(MainActivity.class.getName(), next(start()));

        CacheHelper.saveTokenTime("token", System.currentTimeMillis() - Duration.ofHours(49).toMillis());
        assertEquals(LoginActivity.class.getName(), next(start()));
    }
}
