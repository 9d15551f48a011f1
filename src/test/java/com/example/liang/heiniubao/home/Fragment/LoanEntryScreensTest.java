/*
 * Checks that four screens are declared in the manifest. It then checks that
 * InsuranceCalculatedActivity and CustomizeActivity each open a page in ConsultWebActivity when
 * one view is tapped, and that Forwarder shows the asserted text.
 */
package com.example.liang.heiniubao.home.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.forwarder.Forwarder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoanEntryScreensTest extends AppTestBase {

    /** The web page a tap on the view opens. */
    private static String openedPage(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultWebActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("path");
    }

    @Test
    public void measureAndCustomizeOpenTheirPagesAndForwarderShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (Class<?> screen : new Class<?>[]{InsuranceCalculatedActivity.class, CustomizeActivity.class,
                Forwarder.class, ConsultWebActivity.class}) {
            // getActivityInfo throws NameNotFoundException for an activity missing from the
            // manifest, which fails the test; the returned info is unused.
            app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0); // registered
        }
        Activity calculated = Robolectric.setupActivity(InsuranceCalculatedActivity.class);
        // No wait is needed here, because the measure view's listener is already set when setup
        // returns.
        assertEquals("https://www.insurance-app.example/dianjin/loan/views/bind/loan-evaluate/home",
                openedPage(calculated, R.id.measure));

        Activity customize = Robolectric.setupActivity(CustomizeActivity.class);
        // The to view gets its click listener only later, so a tap before this wait would start
        // nothing and openedPage would fail on a null intent.
        waitFor(() -> customize.findViewById(R.id.to).hasOnClickListeners());
        assertEquals("http://127.0.0.1/page/loan-evaluate/fillin", openedPage(customize, R.id.to));

        Activity forwarder = Robolectric.setupActivity(Forwarder.class);
        assertTrue(texts(forwarder.findViewById(android.R.id.content)).contains("正在跳转…"));
    }
}
