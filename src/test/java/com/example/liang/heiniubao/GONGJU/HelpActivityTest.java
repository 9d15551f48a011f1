/*
 * Drives the help screen and the feedback screen it links to. The first test taps a list entry to
 * expand and then collapse its body, advancing the main looper each time so the animation
 * completes. The second follows the link to FeedbackActivity and waits for its contact fields to
 * load. It then checks that an empty submission is refused, and that a filled one finishes the
 * screen and returns to HelpActivity.
 */
package com.example.liang.heiniubao.GONGJU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.FeedbackActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HelpActivityTest extends AppTestBase {

    /**
     * Clicks the row's header, then runs one second of main-looper time so the height animation on
     * layer2 has reached its end before the caller measures it.
     */
    private static void tapAndAnimate(View row) {
        row.findViewById(R.id.layer1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void entriesExpandAndCollapseOnTap() throws Exception {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.Insurance_list_1);
        // The list fills asynchronously, so the test polls until all four rows are attached before
        // reading child 2.
        waitFor(() -> list.getChildCount() == 4);
        View row = list.getChildAt(2);
        View body = row.findViewById(R.id.layer2);
        assertEquals("如何进行实名认证？", ((TextView) row.findViewById(R.id.biaita)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.nengrong)).getText().toString().contains("实名认证"));
        // A collapsed body has zero height, so any positive height after the first tap means it
        // opened.
        assertEquals(0, body.getHeight());

        tapAndAnimate(row);
        assertTrue(body.getHeight() > 0);
        tapAndAnimate(row);
        assertEquals(0, body.getHeight());
    }

    @Test
    public void feedbackShowsContactsRefusesEmptyContentAndSubmits() throws Exception {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        help.findViewById(R.id.fanhui_ja).performClick();
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // The feedback activity is built from the intent HelpActivity fired, so it receives the
        // same extras a real launch would.
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        final TextView qq = (TextView) activity.findViewById(R.id.fuwu);
        // The contact texts arrive after setup. The test waits on the first one and relies on the
        // other two being set by the time it is seen.
        waitFor(() -> "800000000".equals(qq.getText().toString()));
        assertEquals("400-000-0000", ((TextView) activity.findViewById(R.id.fuwu_1)).getText().toString());
        assertEquals("service@example.com", ((TextView) activity.findViewById(R.id.fuwu_2)).getText().toString());

        activity.findViewById(R.id.denglu_1).performClick();
        waitFor(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        // A refused submission must leave the screen open.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.lainxi_1)).setText("希望增加保单到期提醒");
        ((EditText) activity.findViewById(R.id.lainxi)).setText(PHONE);
        activity.findViewById(R.id.denglu_1).performClick();
        // Success is signalled by the activity finishing, so the toast and the follow-up start of
        // HelpActivity are checked only after that.
        waitFor(activity::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
