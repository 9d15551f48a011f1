/*
 * Tests the Mine tab of MainActivity, found by the fragment tag HomeFrag. mine builds a fresh
 * activity, switches to that tab and drains the recorded starts, so opens can check that one tap
 * starts exactly the named screen. A logged-in user sees a nickname and a masked phone number and
 * reaches six screens, while a guest is sent to ChangeThePasswordActivity. The loan tile's choice
 * and the stored token depend on server replies, so those steps wait on them.
 */
package com.example.liang.heiniubao.home.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.Fragments.Myloan.MyloanActivity;
import com.example.liang.heiniubao.GONGJU.HelpActivity;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.BroughtWelfareActivity;
import com.example.liang.heiniubao.Register.ChangeThePasswordActivity;
import com.example.liang.heiniubao.Register.MaketActivity;
import com.example.liang.heiniubao.Register.PersonalInformationActivity;
import com.example.liang.heiniubao.Register.RegisterActivity;
import com.example.liang.heiniubao.Register.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeFragTest extends AppTestBase {

    /** Opens the Mine tab of a fresh MainActivity and returns the fragment's view. */
    private static View mine() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.wode).performClick();
        // Idling lets the tab switch complete before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the start queue so that later reads see only what the test's own taps start.
        while (next() != null) { }
        return activity.getSupportFragmentManager().findFragmentByTag("HomeFrag").getView();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private static void opens(View mine, int tile, Class<?> screen) {
        mine.findViewById(tile).performClick();
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedInUserIsGreetedAndTilesOpenTheirScreens() throws Exception {
        login();
        View mine = mine();
        assertEquals("李明", text(mine, R.id.nickname));
        // The phone shows its first three and last four digits with four stars between:
        // 13912345678 becomes 139****5678 further down.
        assertEquals("138****8000", text(mine, R.id.nickname_1));
        opens(mine, R.id.loan_5, SetActivity.class);
        opens(mine, R.id.loan_3, BroughtWelfareActivity.class);
        opens(mine, R.id.loan_4, HelpActivity.class);
        opens(mine, R.id.loan_1, MyloanActivity.class);
        opens(mine, R.id.geren_1, PersonalInformationActivity.class);
        opens(mine, R.id.loan_2, MaketActivity.class);
    }

    @Test
    public void guestGoesToLoginAndAStaleTokenIsCleared() throws Exception {
        View mine = mine();
        assertEquals("游客,你好!", text(mine, R.id.nickname));
        assertEquals("", text(mine, R.id.nickname_1));
        opens(mine, R.id.loan_3, ChangeThePasswordActivity.class);
        opens(mine, R.id.loan_1, ChangeThePasswordActivity.class);
        opens(mine, R.id.geren_1, ChangeThePasswordActivity.class);
        opens(mine, R.id.loan_2, ChangeThePasswordActivity.class);

        // The guest's refused welfare reply lands first, or it would clear the token below.
        waitForReplies();
        // A token the server does not know: the welfare check answers non-zero and clears it.
        loginPrefs().edit().putString("token", "stale").putString("nickname", "").putString("phone_num", "13912345678").commit();
        // A fresh mine() reads the stored values again; with an empty nickname the default
        // greeting is shown, and the phone is masked as before.
        mine = mine();
        assertEquals("用户,你好", text(mine, R.id.nickname));
        assertEquals("139****5678", text(mine, R.id.nickname_1));
        // The token is cleared only when the welfare reply arrives, so the test waits instead of
        // asserting at once.
        waitFor(() -> stored("token") == null);
    }

    @Test
    public void loanTileOpensTheLoanPageOrSaysWhyNot() throws Exception {
        // Each mine() starts a welfare check that clears a refused token when its reply comes, so
        // the steps wait for those replies: the stale token first, then a login, then none.
        loginPrefs().edit().putString("token", "stale").commit();
        mine().findViewById(R.id.loan).performClick();
        // The refused stale token yields the toast and is cleared, and no screen is started.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) && stored("token") == null);
        assertNull(next());

        login();
        mine().findViewById(R.id.loan).performClick();
        // A one-element array lets the lambda store the intent it polls for, since a lambda can
        // capture only effectively final locals.
        Intent[] web = new Intent[1];
        // Polling next() consumes the intent, so it is kept the moment one appears.
        waitFor(() -> (web[0] = next()) != null);
        assertEquals(ConsultWebActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/loan", web[0].getStringExtra("path"));

        // With no token at all, the loan tile opens RegisterActivity at once, with no wait for a
        // reply.
        loginPrefs().edit().remove("token").commit();
        opens(mine(), R.id.loan, RegisterActivity.class);
    }

    @Test
    public void repliesThatComeAfterTheScreenIsClosedOpenNothing() throws Exception {
        loginPrefs().edit().putString("token", "stale").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the start-up replies land first, so only the loan tap's reply is still outstanding.
        waitForReplies();
        // The tap and the destroy both happen while the test holds the lock on server; the test
        // relies on this to keep the reply back until the activity is gone.
        synchronized (server) {
            controller.get().findViewById(R.id.wode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().getSupportFragmentManager().findFragmentByTag("HomeFrag").getView()
                    .findViewById(R.id.loan).performClick();
            controller.pause().stop().destroy();
        }
        waitForReplies();
        // No toast means the late reply showed nothing after the activity was destroyed.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
