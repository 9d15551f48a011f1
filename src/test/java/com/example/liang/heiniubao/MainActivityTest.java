/*
 * Exercises the three bottom buttons of the main screen, which swap the visible fragment and the
 * bar's icons. It also covers the back-key warning and recreation of the activity while server
 * replies are still pending. Fragments are found by tag and count as shown only when they exist
 * and are visible, and icons are compared by the resource their bitmap came from. After each click
 * the main looper is idled so the fragment transaction has run before anything is checked.
 */
package com.example.liang.heiniubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.liang.heiniubao.home.Fragment.BlankFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    /**
     * Returns the resource id Robolectric records on the bitmap behind the ImageView. The cast
     * assumes the icon is a BitmapDrawable.
     */
    private static int shownIcon(MainActivity activity, int id) {
        return shadowOf(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap())
                .getCreatedFromResId();
    }

    /**
     * A tag with no fragment counts as not shown, so the check also works before a tab has ever
     * been opened.
     */
    private static boolean shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void startsOnHomeAndSwitchesBetweenTheThreeTabs() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Home is ready once its list adapter holds at least one item.
        waitFor(() -> ((ListView) activity.findViewById(R.id.Insurance_list)).getAdapter().getCount() > 0);
        assertTrue(shown(activity, "BlankFragment"));

        activity.findViewById(R.id.woyaobaodan).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity, "I_centerFragment"));
        assertFalse(shown(activity, "BlankFragment"));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // The tab strip belongs to the fragment just shown, and its second tab must read "医疗".
        assertEquals(4, tabs.getTabCount());
        assertEquals("医疗", tabs.getTabAt(1).getText());
        // Each tap changes the icons of both the tab left and the tab entered; these resource ids
        // pin which variant each one displays.
        assertEquals(R.mipmap.chenpin_23, shownIcon(activity, R.id.consult));
        assertEquals(R.mipmap.shouye1_1, shownIcon(activity, R.id.wealthy));

        activity.findViewById(R.id.wode).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity, "HomeFrag"));
        assertFalse(shown(activity, "I_centerFragment"));
        assertEquals(R.mipmap.wode_22, shownIcon(activity, R.id.my));
        assertEquals(R.mipmap.chenpin_22, shownIcon(activity, R.id.consult));

        activity.findViewById(R.id.shouye).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity, "BlankFragment"));
        assertFalse(shown(activity, "HomeFrag"));
        assertEquals(R.mipmap.shouye2_2, shownIcon(activity, R.id.wealthy));
    }

    @Test
    public void firstBackPressOnlyWarns() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Only a single key-down is sent, so the screen must stay open and show the warning toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Clicks a bottom button and idles the main looper so the resulting fragment transaction has
     * committed before the caller checks it.
     */
    private static void tap(MainActivity activity, int tab) {
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScreenTurnedBeforeTheRepliesKeepsOneFragmentPerTab() throws Exception {
        ActivityController<MainActivity> controller;
        // Building, switching to the wode tab and recreating all happen while the test holds the
        // monitor of server, and waitForReplies runs only after it is released. The test relies on
        // this to have these steps finish before the replies are handled.
        synchronized (server) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            tap(controller.get(), R.id.wode);
            controller.recreate();
        }
        waitForReplies();
        MainActivity activity = controller.get();
        // Exactly one BlankFragment must exist after recreation; a restored instance plus a newly
        // added one would count two.
        int homes = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            homes += fragment instanceof BlankFragment ? 1 : 0;
        }
        assertEquals(1, homes);
        // The tab chosen before recreation stays shown afterwards, and tapping the other tabs
        // still hides it, so the tags still map to the live fragments.
        assertTrue(shown(activity, "HomeFrag"));

        tap(activity, R.id.woyaobaodan);
        assertTrue(shown(activity, "I_centerFragment"));
        assertFalse(shown(activity, "HomeFrag"));
        tap(activity, R.id.shouye);
        assertTrue(shown(activity, "BlankFragment"));
        assertFalse(shown(activity, "I_centerFragment"));
    }
}
