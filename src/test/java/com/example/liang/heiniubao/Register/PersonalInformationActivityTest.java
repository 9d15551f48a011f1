/*
 * Follows a logged-in user through the profile screen. The test reads the shown phone, nickname
 * and certification state, changes the nickname, and certifies a real name, first with a rejected
 * ID number and then with a valid one. Child screens are built from the intents their tiles fire.
 * The profile's controller is kept so the screen can be taken through stop and restart to show its
 * refreshed data.
 */
package com.example.liang.heiniubao.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PersonalInformationActivityTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the tile opens. */
    private static Intent tap(Activity activity, int id) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // Queued starts are drained first, so the returned intent is the one this click fired, or
        // null if it fired none.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsInfoChangesNicknameAndCertifiesRealName() throws Exception {
        login();
        // The controller is kept to drive the lifecycle at the end of the test.
        ActivityController<PersonalInformationActivity> controller =
                Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        final PersonalInformationActivity info = controller.get();
        waitFor(() -> PHONE.equals(text(info, R.id.shoujiha_1)));
        assertEquals("李明", text(info, R.id.nchengn_1));
        // This is the status text for a user not yet certified.
        assertEquals("未认证 〉", text(info, R.id.renzheng_1));
        assertEquals(ForgotPasswordActivity.class.getName(), tap(info, R.id.denglumiam_2).getComponent().getClassName());

        final RealNameActivity real = Robolectric.buildActivity(RealNameActivity.class, tap(info, R.id.shiming_1)).setup().get();
        ((EditText) real.findViewById(R.id.zhenshimingiz)).setText("李明");
        ((EditText) real.findViewById(R.id.shoujihao1)).setText("110105194912310021");
        // This number fails its check character, so the refusal toast is asserted at once, without
        // waiting for a reply.
        real.findViewById(R.id.baocuna).performClick();
        assertEquals("无效", ShadowToast.getTextOfLatestToast());

        // A request for the invalid number would have been answered before this one.
        final NicknameActivity nick = Robolectric.buildActivity(NicknameActivity.class, tap(info, R.id.yonghenicheng_1)).setup().get();
        assertEquals("李明", text(nick, R.id.nichengxiugai_1));
        ((EditText) nick.findViewById(R.id.nichengxiugai_1)).setText("小明");
        nick.findViewById(R.id.baicun).performClick();
        waitFor(nick::isFinishing);
        assertEquals("小明", stored("nickname"));
        // The failed attempt must neither close the real-name screen nor change the stored status
        // from its uncertified value.
        assertFalse(real.isFinishing());
        assertEquals("200011", stored("id_card_status"));

        ((EditText) real.findViewById(R.id.shoujihao1)).setText("11010519491231002X");
        // The number ending in X is valid; success finishes the screen and stores status "0".
        real.findViewById(R.id.baocuna).performClick();
        waitFor(real::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", stored("id_card_status"));

        // The test relies on the return to the foreground to refresh the profile, after which the
        // certification row shows the ID number instead of the status text.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "11010519491231002X".equals(text(info, R.id.renzheng_1)));
        assertEquals("小明", text(info, R.id.nchengn_1));
        assertEquals("李明", stored("real_name"));
    }
}
