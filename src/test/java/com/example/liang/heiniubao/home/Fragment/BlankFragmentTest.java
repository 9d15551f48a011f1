/*
 * Tests the home tab of MainActivity: a banner and a recommended list filled from the server, four
 * shortcut views, and pull-to-refresh. openHome starts the activity and waits until both the
 * banner and the list hold items. It then clears the starts recorded so far, so each test reads
 * through opened only the intents its own taps cause. When logged in, banner pages and shortcuts
 * open web or MedicalActivity screens; as a guest, every tap goes to ChangeThePasswordActivity.
 */
package com.example.liang.heiniubao.home.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.ChangeThePasswordActivity;
import com.example.liang.heiniubao.home.Fragment.Homebutton.MedicalActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BlankFragmentTest extends AppTestBase {
    private MainActivity activity;
    private BGABanner banner;
    private ListView list;

    private void openHome() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        banner = (BGABanner) activity.findViewById(R.id.banner_fresco_demo_content);
        list = (ListView) activity.findViewById(R.id.Insurance_list);
        waitFor(() -> banner.getItemCount() > 0 && list.getAdapter().getCount() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Takes one start per call from the application's shared queue, so repeated calls return the
     * taps' intents in order.
     */
    private static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Selects the banner page at the given index and returns it: a tap reports the page shown. */
    private View page(int index) {
        banner.setCurrentItem(index);
        // Idling lets the page change settle before the page view is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return banner.getItemView(index);
    }

    /** The address Glide was asked to show in a banner page. */
    private static Object image(View page) throws Exception {
        // getDeclaredField looks only at the request's own class, so a request class that inherits
        // model from a superclass, or a renamed field, makes this throw NoSuchFieldException.
        Object request = page.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void showsServerBannerAndRecommendAndOpensThemWhenLoggedIn() throws Exception {
        login();
        openHome();
        assertEquals(3, banner.getItemCount());
        assertEquals("http://127.0.0.1/img/banner3.png", image(page(2)));
        page(1).performClick();
        Intent web = opened();
        assertEquals(ConsultWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/banner2", web.getStringExtra("path"));

        // Rows are built through the adapter rather than by scrolling; index 3 is the last of the
        // four rows.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("悦享人生年金保险", ((TextView) row.findViewById(R.id.aaaa)).getText().toString());
        assertEquals("每年低至5000元", ((TextView) row.findViewById(R.id.price_2)).getText().toString());

        int[] shortcuts = {R.id.calculated, R.id.loans_customize_1, R.id.loans_customize, R.id.calculated_1};
        for (int i = 0; i < shortcuts.length; i++) {
            activity.findViewById(shortcuts[i]).performClick();
            Intent medical = opened();
            assertEquals(MedicalActivity.class.getName(), medical.getComponent().getClassName());
            // Shortcut i passes path i + 2, so the four shortcuts send 2, 3, 4 and 5 in the order
            // of the array.
            assertEquals(String.valueOf(i + 2), medical.getStringExtra("path"));
        }
    }

    @Test
    public void everyTapWithoutLoginOpensTheLoginScreen() throws Exception {
        openHome();
        page(0).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.dainji_1).performClick();
        for (int id : new int[]{R.id.calculated, R.id.loans_customize_1, R.id.loans_customize, R.id.calculated_1}) {
            activity.findViewById(id).performClick();
        }
        // Six taps were made (one banner page, one list row, four shortcuts), and each queued one
        // login-screen start, read back in tap order.
        for (int i = 0; i < 6; i++) {
            assertEquals(ChangeThePasswordActivity.class.getName(), opened().getComponent().getClassName());
        }
    }

    @Test
    public void pullToRefreshReloadsTheBanner() throws Exception {
        login();
        openHome();
        View shown = page(1);
        List<? extends View> before = banner.getViews();
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, which triggers the refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refreshLayout))).onRefresh();
        // Until the new banner comes, a tap still opens the page shown.
        shown.performClick();
        assertEquals("http://127.0.0.1/page/banner2", opened().getStringExtra("path"));
        // The comparison is by reference: the refresh counts as done once the banner holds a new
        // list object, even if it again holds three items.
        waitFor(() -> banner.getViews() != before);
        assertNotSame(before, banner.getViews());
        assertEquals(3, banner.getItemCount());
    }
}
