/*
 * Shows a tab strip over a pager. onCreateView inflates the layout, fills the ViewPager from
 * MyFragmentPagerAdapter and ties the TabLayout to it. The indicator gets 10 and 10.
 */
package com.example.liang.heiniubao.home.Fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.liang.heiniubao.GONGJU.MyFragmentPagerAdapter;
import com.example.liang.heiniubao.R;

/**
 * Products tab: MyFragmentPagerAdapter's four product categories as tabs.
 */
public class I_centerFragment extends Fragment {

    public static I_centerFragment newInstance() {
        return new I_centerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_i_center, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager ties the nested page fragments to this fragment's lifecycle
        // rather than the activity's.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        BlankFragment.setIndicator(tabLayout, 10, 10);
        return view;
    }
}
