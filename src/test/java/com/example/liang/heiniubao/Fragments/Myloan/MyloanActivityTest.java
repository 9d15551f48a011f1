/*
 * Drives MyloanActivity against the test server after logging in. Each tab's rows must show the
 * expected policy numbers and open the details screen with the bare number. Opening the first row
 * must switch its flag from weidu to yidu once the list screen comes back. The footer must open
 * the ID check screen, and enter1 must open the more insurance screen and end this one.
 */
package com.example.liang.heiniubao.Fragments.Myloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.home.Fragment.MoreInsurance.Moreinsurance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyloanActivityTest extends AppTestBase {

    /** One tab's list (rows plus the query footer), once it holds the given number of rows. */
    private static ListView tab(MyloanActivity activity, int tab, int rows) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Idling lets the pager create and attach the page, so the lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag follows the form FragmentPagerAdapter gives the pages it adds.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        final ListView list = (ListView) page.getView().findViewById(R.id.Insurance_list_1);
        // Rows load asynchronously; the extra item is the footer, so three rows mean a count of
        // four.
        waitFor(() -> list.getAdapter().getCount() == rows + 1);
        return list;
    }

    /** The screen opened by tapping a view. */
    private static Intent tap(Activity activity, View view) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The loop above drains earlier started activities, so the intent read after the click is
        // this tap's.
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int readFlag(ListView list, int row) {
        // A fresh row built without a view to reuse reflects the adapter's current data. The flag
        // is identified by the resource id its bitmap was decoded from.
        ImageView flag = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.flag);
        return shadowOf(((BitmapDrawable) flag.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void everyTabsRowOpensDetailsWithTheBareIdAndReadingMarksItRead() throws Exception {
        login();
        ActivityController<MyloanActivity> controller = Robolectric.buildActivity(MyloanActivity.class).setup();
        MyloanActivity activity = controller.get();
        String[][] ids = {{"20170801001", "20170915002", "20160301003"}, {"20170801001", "20170915002"}, {"20160301003"}};
        // Every row in each tab is checked for its policy number label, and for a details intent
        // whose policy_no extra is the number without the label text.
        for (int t = 2; t >= 0; t--) {
            ListView list = tab(activity, t, ids[t].length);
            for (int i = 0; i < ids[t].length; i++) {
                View row = list.getAdapter().getView(i, null, list);
                assertEquals("保单号: " + ids[t][i], ((TextView) row.findViewById(R.id.nidawd)).getText().toString());
                Intent details = tap(activity, row.findViewById(R.id.kip));
                assertEquals(PolicyDetailsActivity.class.getName(), details.getComponent().getClassName());
                assertEquals(ids[t][i], details.getStringExtra("policy_no"));
            }
        }

        ListView all = tab(activity, 0, 3);
        assertEquals(R.mipmap.weidu, readFlag(all, 0));
        Intent intent = tap(activity, all.getAdapter().getView(0, null, all).findViewById(R.id.kip));
        // Stopping the list before the details screen opens and restarting it afterwards replays
        // leaving and coming back, which is when the flag must change.
        controller.pause().stop();
        final PolicyDetailsActivity details = Robolectric.buildActivity(PolicyDetailsActivity.class, intent).setup().get();
        final TextView name = (TextView) details.findViewById(R.id.baoxianmingzi);
        // The details come from the server, so the test waits for the name before collecting the
        // shown texts.
        waitFor(() -> "康宁守护重大疾病保险".equals(name.getText().toString()));
        String shown = texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("保单号\nBD201708010001\n保险期间\n2017-08-01至2037-07-31\n保险金额\n300000元\n"));
        assertTrue(shown, shown.contains("性别\n男\n出生日期\n1990-03-07\n"));

        details.finish();
        controller.restart().start().resume();
        waitFor(() -> readFlag(all, 0) == R.mipmap.yidu);
    }

    @Test
    public void queryChecksIdNumberAndGoInsureOpensMoreInsurance() throws Exception {
        login();
        MyloanActivity activity = Robolectric.setupActivity(MyloanActivity.class);
        ListView list = tab(activity, 0, 3);
        // Position 3 is the footer that follows the three rows.
        Intent query = tap(activity, list.getAdapter().getView(3, null, list));
        assertEquals(lnquireActivity.class.getName(), query.getComponent().getClassName());
        lnquireActivity lnquire = Robolectric.buildActivity(lnquireActivity.class, query).setup().get();
        EditText id = (EditText) lnquire.findViewById(R.id.shoujihao1);
        // The two numbers differ only in their last character, so the toasts show which check
        // character the screen's validation accepts.
        id.setText("110105194912310021");
        lnquire.findViewById(R.id.enter2).performClick();
        assertEquals("无效", ShadowToast.getTextOfLatestToast());
        id.setText("11010519491231002X");
        lnquire.findViewById(R.id.enter2).performClick();
        assertEquals("有效", ShadowToast.getTextOfLatestToast());

        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        assertEquals(Moreinsurance.class.getName(), tap(activity, page.findViewById(R.id.enter1)).getComponent().getClassName());
        // Tapping enter1 also ends the list screen.
        assertTrue(activity.isFinishing());
    }
}
