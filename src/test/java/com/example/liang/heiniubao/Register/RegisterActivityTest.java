/*
 * Tests the binding screen. Requesting an SMS code types it into the code field automatically and
 * starts a one-second countdown on the button. Binding with that code stores a session and opens
 * MainActivity. The file also checks the local refusals for a bad phone and an unticked agreement,
 * and the shared recovery after a failed code request.
 */
package com.example.liang.heiniubao.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The loan binding screen: phone + SMS code, agreement, bind. */
public class RegisterActivityTest extends AppTestBase {

    /**
     * Differs from PHONE, which the sign-up tests show is already registered.
     */
    private static final String NEW_PHONE = "13912345678";

    @Test
    public void codeIsFilledInAndBindingLogsIn() throws Exception {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) activity.findViewById(R.id.shoujihao)).setText(NEW_PHONE);
        TextView getCode = (TextView) activity.findViewById(R.id.fb_get_code);
        EditText code = (EditText) activity.findViewById(R.id.security);
        getCode.performClick();
        // The code field is filled without typing. The test waits for that, then compares the
        // value with what server holds for the number.
        waitFor(() -> code.getText().length() > 0);
        assertEquals(server.sms(NEW_PHONE), code.getText().toString());
        assertEquals("重新获取(60)", getCode.getText().toString());
        // While counting down the button is disabled, and one second of looper time takes the
        // label from 60 to 59.
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59)", getCode.getText().toString());

        activity.findViewById(R.id.enter).performClick();
        waitFor(() -> stored("token") != null);
        assertEquals(NEW_PHONE, stored("phone_num"));
        // A new account stores an empty nickname, not a missing one.
        assertEquals("", stored("nickname"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invalidPhoneAndUntickedAgreementAreRefused() throws Exception {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) activity.findViewById(R.id.shoujihao)).setText("1391234");
        activity.findViewById(R.id.fb_get_code).performClick();
        // The seven-digit number is refused before any request, so the toast is checked at once.
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());

        // The agreement box starts ticked: the first click shows gx2 and makes binding refuse, and
        // the second click restores gx1.
        activity.findViewById(R.id.true_bt1).performClick();
        assertEquals(R.mipmap.gx2, background(activity));
        activity.findViewById(R.id.enter).performClick();
        assertEquals("请阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.true_bt1).performClick();
        assertEquals(R.mipmap.gx1, background(activity));
        assertNull(stored("token"));
    }

    /**
     * Returns the resource id of the bitmap behind the agreement button's background.
     */
    private static int background(RegisterActivity activity) {
        return shadowOf(((BitmapDrawable) activity.findViewById(R.id.true_bt1).getBackground()).getBitmap())
                .getCreatedFromResId();
    }

    @Test
    public void aFailedCodeRequestLetsTheUserAskAgain() throws Exception {
        assertTrue(canAskAgainAfterAFailedCodeRequest(Robolectric.setupActivity(RegisterActivity.class)));
    }
}
