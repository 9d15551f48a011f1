/*
 * Tests BaseAdapter through a small subclass that binds each string to the aaaa text of lian_11
 * and records every reused flag. One test checks that setData copies, appends and replaces. The
 * other checks that getView inflates once, reuses the row it is given, and that the holder keeps
 * the views it found.
 */
package com.example.liang.heiniubao.GONGJU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.liang.heiniubao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    private static class TitleAdapter extends BaseAdapter<String> {
        /**
         * One entry per handleItem call, in call order, so the test can see which calls got a
         * recycled row.
         */
        final List<Boolean> reusedFlags = new ArrayList<>();

        TitleAdapter(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            return R.layout.lian_11;
        }

        @Override
        protected void handleItem(int itemViewType, int position, String item, ViewHolder holder, boolean reused) {
            reusedFlags.add(reused);
            holder.get(R.id.aaaa, TextView.class).setText(item);
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test starts with its own activity and an
     * empty adapter.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TitleAdapter adapter = new TitleAdapter(activity);

    @Test
    public void setDataCopiesThenReplacesOrAppends() {
        List<String> data = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setData(data, true);
        // Clearing the caller's list afterwards leaves the adapter unchanged, which shows setData
        // copied it.
        data.clear();
        assertEquals(2, adapter.getCount());
        adapter.setData(Arrays.asList("c"), false);
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
        adapter.setData(Arrays.asList("d"), true);
        assertEquals(1, adapter.getCount());
        assertEquals("d", adapter.getItem(0));
    }

    @Test
    public void getViewInflatesOnceThenReusesRowAndHolder() {
        adapter.setData(Arrays.asList("a", "b"), true);
        ViewGroup parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        TextView title = (TextView) row.findViewById(R.id.aaaa);
        assertEquals("a", title.getText().toString());

        // Passing the row back as convertView returns it unchanged and rebinds it, so the same
        // title view now shows b.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("b", title.getText().toString());
        assertEquals(Arrays.asList(false, true), adapter.reusedFlags);

        // the holder keeps the view it found, even once the row no longer holds it
        BaseAdapter.ViewHolder holder = (BaseAdapter.ViewHolder) row.getTag();
        ((ViewGroup) title.getParent()).removeView(title);
        assertSame(title, holder.get(R.id.aaaa, TextView.class));
        // info_1 was never looked up before, so this call searches the row and finds the same view
        // findViewById does.
        assertSame(row.findViewById(R.id.info_1), holder.get(R.id.info_1, TextView.class));
    }
}
