/*
 * Robolectric test of LoginActivity. An empty phone number only raises a toast and starts nothing.
 * A filled-in number is stored through PhoneDatabaseHelper, a token with a fresh time is cached,
 * MainActivity opens and the login screen finishes.
 */
package com.ly.image.view.other;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.image.R;
import com.ly.image.sqlite.PhoneDatabaseHelper;
import com.ly.image.utils.CacheHelper;
import com.ly.image.view.main.MainActivity;
import com.ly.image.view.ButterKnifeClicks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    @After
    public void clicksOn() throws Exception {
        ButterKnifeClicks.enable();
    }

    @After
    public void forgetToken() {
        // The token is overwritten after the test so that later tests do not see this test's
        // login.
        CacheHelper.saveToken("");
    }

    @Test
    public void emptyNumberIsRefusedAndANumberIsStoredAndOpensMain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.bt_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请输入手机号", toast.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");
        activity.findViewById(R.id.bt_login).performClick();
        // A separate helper reads the same database the activity wrote to, and is closed
        // afterwards.
        PhoneDatabaseHelper dbHelper = new PhoneDatabaseHelper(activity);
        assertEquals("13800000000", dbHelper.getPhoneNumber());
        dbHelper.close();
        String token = CacheHelper.getToken();
        // The token time must have been taken during the click, less than 5 seconds ago.
        assertTrue(System.currentTimeMillis() - CacheHelper.getTokenTime(token) < 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
