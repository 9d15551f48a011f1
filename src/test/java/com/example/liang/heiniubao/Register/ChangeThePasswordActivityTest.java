/*
 * Covers the two links and the login button of ChangeThePasswordActivity. fill() opens a fresh
 * screen for each attempt so the fields start empty, and next() reads the class of the latest
 * activity start. A successful login must finish the screen, store phone, nickname and token, and
 * open MainActivity.
 */
package com.example.liang.heiniubao.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The login screen. */
public class ChangeThePasswordActivityTest extends AppTestBase {

    /**
     * Builds a new activity, enters phone and password and presses the button. The caller waits
     * for any asynchronous outcome.
     */
    private static ChangeThePasswordActivity fill(String phone, String password) {
        ChangeThePasswordActivity activity = Robolectric.setupActivity(ChangeThePasswordActivity.class);
        ((EditText) activity.findViewById(R.id.shoujihao)).setText(phone);
        ((EditText) activity.findViewById(R.id.security)).setText(password);
        activity.findViewById(R.id.denglu_1).performClick();
        return activity;
    }

    private static String next(ChangeThePasswordActivity activity) {
        // Throws NullPointerException if nothing was started, which turns a missing navigation
        // into a test failure.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void linksWorkAndLoginStoresTheUserAndOpensHome() throws Exception {
        ChangeThePasswordActivity activity = Robolectric.setupActivity(ChangeThePasswordActivity.class);
        activity.findViewById(R.id.fb_get_code).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), next(activity));
        activity.findViewById(R.id.registered).performClick();
        assertEquals(RegisteredActivity.class.getName(), next(activity));

        activity = fill(PHONE, PASSWORD);
        waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, stored("phone_num"));
        assertEquals("李明", stored("nickname"));
        assertNotNull(stored("token"));
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    @Test
    public void wrongPasswordAndInvalidPhoneAreRefused() throws Exception {
        // The wrong-password refusal comes from a reply, so it is awaited. The ten-digit phone
        // below is rejected before any request, which is why its toast is asserted at once.
        fill(PHONE, "abc124");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        fill("1380013800", PASSWORD);
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        // Neither attempt may leave a token behind.
        assertNull(stored("token"));
    }
}
