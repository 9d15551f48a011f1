/*
 * Tests the three-tab list of appointments and calculations, and how the screen handles a token
 * the server no longer accepts. rows() selects a ViewPager page, finds its fragment, waits for the
 * list to fill and renders each row as a "title flag" line. The token tests seed a stale token.
 * The first checks that the token is cleared and the login screen opened; the second checks that
 * nothing opens when the refusal arrives after the screen is destroyed.
 */
package com.example.liang.heiniubao.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MaketActivityTest extends AppTestBase {

    /** Title and status text of every row on one tab, once its list has loaded. */
    private static String rows(MaketActivity activity, int tab, int count) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Idling lets the ViewPager create the page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // android:switcher:<pager id>:<position> is the tag the support FragmentPagerAdapter gives
        // its pages, and this lookup depends on the pager using that adapter.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        final ListView list = (ListView) page.getView().findViewById(R.id.Insurance_list_1);
        // Waits for at least count items; any rows beyond count are ignored.
        waitFor(() -> list.getAdapter().getCount() >= count);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Rows come from the adapter directly, so items off screen are included.
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.flag)).getText()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void threeTabsListAppointmentsAndCalculationsWithTheirStatus() throws Exception {
        login();
        MaketActivity activity = Robolectric.setupActivity(MaketActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("预约", tabs.getTabAt(1).getText());
        // Tab 0 lists all four items, tab 1 only the appointments and tab 2 only the calculations,
        // each with its success or failure flag.
        assertEquals("恒久福终身寿险 预约成功\n金色晚年养老保险 预约失败\n康宁守护重大疾病保险 测算成功\n悦享人生年金保险 测算失败\n",
                rows(activity, 0, 4));
        assertEquals("恒久福终身寿险 预约成功\n金色晚年养老保险 预约失败\n", rows(activity, 1, 2));
        assertEquals("康宁守护重大疾病保险 测算成功\n悦享人生年金保险 测算失败\n", rows(activity, 2, 2));
    }

    @Test
    public void storedTokenWithoutServerSessionIsClearedAndLoginOpens() throws Exception {
        // Writing a token into the login preferences makes the screen act as logged in, although
        // the server holds no session for it.
        loginPrefs().edit().putString("token", "stale").commit();
        MaketActivity activity = Robolectric.setupActivity(MaketActivity.class);
        waitFor(() -> stored("token") == null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeThePasswordActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aRefusedTokenAnsweredAfterTheScreenIsClosedOpensNothing() throws Exception {
        loginPrefs().edit().putString("token", "stale").commit();
        // Setup, moving to tab 2 and destroying the screen all run while the monitor of server is
        // held, and waitForReplies runs only after it is released. The test relies on this to have
        // the refusal handled after the screen is gone.
        synchronized (server) {
            ActivityController<MaketActivity> controller = Robolectric.buildActivity(MaketActivity.class).setup();
            ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        waitForReplies();
        // No start may be recorded on the application, not even the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
