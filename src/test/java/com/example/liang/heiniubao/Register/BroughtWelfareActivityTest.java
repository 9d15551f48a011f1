/*
 * Checks that a welfare row opens its web page only when the stored id_card_status is "0".
 * Otherwise the row shows a toast and sends the user to RealNameActivity. The row view is built
 * straight from the adapter, so its click listeners are tested without the ListView laying it out.
 */
package com.example.liang.heiniubao.Register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BroughtWelfareActivityTest extends AppTestBase {

    @Test
    public void rowOpensItsPageOnlyAfterRealNameCertification() throws Exception {
        login();
        BroughtWelfareActivity activity = Robolectric.setupActivity(BroughtWelfareActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.Insurance_list_1);
        // Two items are expected once the list has loaded, and row 1 carries the travel-accident
        // offer.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("免费领取一份出行意外保险", ((TextView) row.findViewById(R.id.security)).getText().toString());
        while (shadowOf(activity).getNextStartedActivity() != null) ;

        // Pending starts were drained just above, so the next started activity can only come from
        // this click.
        row.findViewById(R.id.to_measure).performClick();
        assertEquals("请您先实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(RealNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // "0" is the status the other tests see stored after a successful certification. With it,
        // the same row now opens ConsultWebActivity with the page path as its extra.
        loginPrefs().edit().putString("id_card_status", "0").commit();
        row.findViewById(R.id.to_measure).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/welfare/2", web.getStringExtra("path"));
    }
}
