/*
 * Tests the sign-up screen, where a phone, password and SMS code are submitted together.
 * register() fills all three and presses the button, and toast() waits until the latest toast has
 * the given text, since some refusals come from server replies. The refusal test steps through one
 * mistake at a time, each answer differing from the one before, so every wait sees a new toast.
 */
package com.example.liang.heiniubao.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The sign-up screen: SMS code, password rule, agreement, register. */
public class RegisteredActivityTest extends AppTestBase {

    private static final String NEW_PHONE = "13912345678";

    /**
     * Fields are overwritten on each call, so every attempt carries exactly the three values
     * given.
     */
    private static void register(RegisteredActivity activity, String phone, String password, String code) {
        set(activity, R.id.shoujihao, phone);
        set(activity, R.id.shoujihao1, password);
        set(activity, R.id.security, code);
        activity.findViewById(R.id.zhuce_a).performClick();
    }

    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeringWithTheSmsCodeLogsIn() throws Exception {
        RegisteredActivity activity = Robolectric.setupActivity(RegisteredActivity.class);
        set(activity, R.id.shoujihao, NEW_PHONE);
        TextView getCode = (TextView) activity.findViewById(R.id.fb_get_code);
        getCode.performClick();
        waitFor(() -> "重新获取(60)".equals(getCode.getText().toString()));

        // "abc12345" meets the six-to-sixteen mixed rule, and the code is the one server sent for
        // this number.
        register(activity, NEW_PHONE, "abc12345", server.sms(NEW_PHONE));
        waitFor(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(stored("token"));
        assertEquals(NEW_PHONE, stored("phone_num"));
        // A fresh account is stored with status "200011", the same value an uncertified profile
        // keeps.
        assertEquals("200011", stored("id_card_status"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        RegisteredActivity activity = Robolectric.setupActivity(RegisteredActivity.class);
        set(activity, R.id.shoujihao, "2391234567");
        activity.findViewById(R.id.fb_get_code).performClick();
        toast("手机号不合法");
        // The password has letters only, so the rule refuses it even with a valid phone.
        register(activity, NEW_PHONE, "abcdefg", "123456");
        toast("密码格式不正确，只能是6-16个数字和字母组合");
        register(activity, "2391234567", "abc12345", "123456");
        toast("手机号不合法");
        // Unticking the agreement makes an otherwise valid form fail, and the next click ticks it
        // again.
        activity.findViewById(R.id.true_bt1).performClick();
        register(activity, NEW_PHONE, "abc12345", "123456");
        toast("请阅读并同意相关协议");
        activity.findViewById(R.id.true_bt1).performClick();
        // With all local checks passed, the wrong code is refused by the reply.
        register(activity, NEW_PHONE, "abc12345", "000000");
        toast("验证码错误");
        // For an existing number the already-registered answer comes even though the code is also
        // wrong.
        register(activity, PHONE, "abc12345", "000000");
        toast("该手机号已注册");
        // No attempt may have stored a session.
        assertNull(stored("token"));
    }

    @Test
    public void aFailedCodeRequestLetsTheUserAskAgain() throws Exception {
        assertTrue(canAskAgainAfterAFailedCodeRequest(Robolectric.setupActivity(RegisteredActivity.class)));
    }
}
