/*
 * Opens the products tab of MainActivity and walks its four tabs, checking each tab's title, row
 * count, and first and last product names. Each selected tab's page is found by class among the
 * child fragments of I_centerFragment. The test then waits for that page's list, because the
 * products arrive from the server.
 */
package com.example.liang.heiniubao.home.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.Fragments.BlankFragment1;
import com.example.liang.heiniubao.Fragments.BlankFragment2;
import com.example.liang.heiniubao.Fragments.BlankFragment3;
import com.example.liang.heiniubao.Fragments.BlankFragment4;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class I_centerFragmentTest extends AppTestBase {

    @Test
    public void eachTabShowsTheServersProductsOfItsCategory() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.woyaobaodan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment products = activity.getSupportFragmentManager().findFragmentByTag("I_centerFragment");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // pages, titles and the tab index share one order: entry i of each belongs to tab i, and
        // titles[i] holds the tab text, the first row's name and the last row's name.
        Class<?>[] pages = {BlankFragment1.class, BlankFragment2.class, BlankFragment3.class, BlankFragment4.class};
        String[][] titles = {
                {"全部", "康宁守护重大疾病保险", "稳盈两全年金保险"},
                {"医疗", "康宁守护重大疾病保险", "百万安心医疗保险"},
                {"养老", "恒久福终身寿险", "金色晚年养老保险"},
                {"意外", "四季平安意外伤害保险", "出行无忧交通意外保险"}};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i][0], tabs.getTabAt(i).getText());
            Fragment page = null;
            for (Fragment f : products.getChildFragmentManager().getFragments()) {
                // Keeps the last child fragment of the tab's class; if none matches, page stays
                // null and getView throws.
                if (pages[i].isInstance(f)) {
                    page = f;
                }
            }
            final ListView list = (ListView) page.getView().findViewById(R.id.Insurance_list_1);
            waitFor(() -> list.getAdapter().getCount() > 0);
            int count = list.getAdapter().getCount();
            // The first tab lists all eight products, and each of the others lists two.
            assertEquals(i == 0 ? 8 : 2, count);
            assertEquals(titles[i][1], title(list, 0));
            assertEquals(titles[i][2], title(list, count - 1));
        }
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.aaaa)).getText().toString();
    }
}
