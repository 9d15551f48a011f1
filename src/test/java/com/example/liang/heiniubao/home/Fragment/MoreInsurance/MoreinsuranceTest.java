/*
 * Tests the Moreinsurance screen. Each of its four tabs shows a list from the server, checked by
 * tab text, row count, and first and last product names. A row of the last tab visited then opens
 * its product in ConsultWebActivity, and the back view finishes the activity.
 */
package com.example.liang.heiniubao.home.Fragment.MoreInsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.Fragments.Insurances.BlankFragment21;
import com.example.liang.heiniubao.Fragments.Insurances.BlankFragment22;
import com.example.liang.heiniubao.Fragments.Insurances.BlankFragment23;
import com.example.liang.heiniubao.Fragments.Insurances.BlankFragment24;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreinsuranceTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowTheServersInsurancesAndBackCloses() throws Exception {
        Moreinsurance activity = Robolectric.setupActivity(Moreinsurance.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // pages and expected follow the tab order; expected[i] holds the tab text and the first
        // and last row names.
        Class<?>[] pages = {BlankFragment21.class, BlankFragment22.class, BlankFragment23.class, BlankFragment24.class};
        String[][] expected = {
                {"全部保险", "公交地铁乘客意外保险", "账户资金安全保险"},
                {"交通意外险", "公交地铁乘客意外保险", "自驾出行意外保险"},
                {"综合意外险", "全年综合意外保障计划", "户外运动综合意外保险"},
                {"网银安全险", "网银盗刷损失保险", "账户资金安全保险"}};
        ListView list = null;
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i][0], tabs.getTabAt(i).getText());
            Fragment page = null;
            // Unlike the home screen's products tab, these pages are found among the activity's
            // own fragments, not among the child fragments of another fragment.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (pages[i].isInstance(f)) {
                    page = f;
                }
            }
            final ListView shown = (ListView) page.getView().findViewById(R.id.Insurance_list_1);
            waitFor(() -> shown.getAdapter().getCount() > 0);
            // Kept outside the loop so the row checks after it use the list of the last tab
            // visited.
            list = shown;
            int count = list.getAdapter().getCount();
            // Six rows under the first tab and two under each of the others.
            assertEquals(i == 0 ? 6 : 2, count);
            assertEquals(expected[i][1], text(list.getAdapter().getView(0, null, list), R.id.aaaa));
            assertEquals(expected[i][2], text(list.getAdapter().getView(count - 1, null, list), R.id.aaaa));
        }

        // Row 1 is the second and last row of the fourth tab, the product that tab lists last.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("保额10万", text(row, R.id.amount_1));
        assertEquals("36元", text(row, R.id.price_1));
        // The row comes straight from the adapter, so the tap works on a view that was never
        // attached to the list.
        row.findViewById(R.id.naidasd1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/insu/42", web.getStringExtra("path"));
        activity.findViewById(R.id.iv_web_back).performClick();
        // isFinishing is already true right after the tap, so the back view finishes without
        // delay.
        assertTrue(activity.isFinishing());
    }
}
