/*
 * Walks the reset flow end to end: request an SMS code, enter it with a new password, then log in
 * with that password on ChangeThePasswordActivity to show it took effect. The second test reuses a
 * shared check for recovering after a failed code request.
 */
package com.example.liang.heiniubao.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Resetting the password with an SMS code, then logging in with the new one. */
public class ForgotPasswordActivityTest extends AppTestBase {

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);
        set(activity, R.id.shoujihao, PHONE);
        TextView getCode = (TextView) activity.findViewById(R.id.fb_get_code);
        getCode.performClick();
        // The countdown label reaching 60 marks that the code request went through, so the code
        // read from server below is the one just sent.
        waitFor(() -> "重新获取(60)".equals(getCode.getText().toString()));

        set(activity, R.id.security, server.sms(PHONE));
        set(activity, R.id.shoujihao1, "newpass1");
        // "newpass1" mixes letters and digits, so it passes the password rule.
        activity.findViewById(R.id.wangji_3).performClick();
        waitFor(activity::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful reset finishes the screen and sends the user back to the login screen.
        assertEquals(ChangeThePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ChangeThePasswordActivity login = Robolectric.setupActivity(ChangeThePasswordActivity.class);
        set(login, R.id.shoujihao, PHONE);
        set(login, R.id.security, "newpass1");
        login.findViewById(R.id.denglu_1).performClick();
        // A stored token shows the new password was accepted.
        waitFor(() -> stored("token") != null);
    }

    @Test
    public void aFailedCodeRequestLetsTheUserAskAgain() throws Exception {
        assertTrue(canAskAgainAfterAFailedCodeRequest(Robolectric.setupActivity(ForgotPasswordActivity.class)));
    }
}
