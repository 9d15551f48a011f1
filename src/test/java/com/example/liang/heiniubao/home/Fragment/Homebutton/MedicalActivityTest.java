/*
 * Starts MedicalActivity with path 3 as a guest, then checks its header and the two-row product
 * list the server returns. It then taps one row's view twice. Before login the tap opens
 * RegisterActivity; after login, with earlier starts cleared, it opens ConsultWebActivity at the
 * product's page.
 */
package com.example.liang.heiniubao.home.Fragment.Homebutton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MedicalActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCategoryAndOpensARowByLoginState() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MedicalActivity.class).putExtra("path", "3");
        // The path extra selects the category, and setup runs the lifecycle to resumed before the
        // list is checked.
        MedicalActivity activity = Robolectric.buildActivity(MedicalActivity.class, start).setup().get();
        assertEquals("爱永恒终身寿险", ((TextView) activity.findViewById(R.id.touy)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.Insurance_list_1);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("金色晚年养老保险", text(row, R.id.aaaa));
        assertEquals("60岁起按月领取养老金", text(row, R.id.info_1));

        row.findViewById(R.id.dainji_1).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The same row view is tapped again after login, so the result depends on the login state
        // at tap time, not on when the row was built.
        row.findViewById(R.id.dainji_1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/product/202", web.getStringExtra("path"));
    }
}
