/*
 * Feeds a three-page pager: the title array fixes both the page count and each tab label, and
 * getItem builds the fragment for a requested position.
 */
package com.example.liang.heiniubao.Fragments.Myloan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter5 extends FragmentPagerAdapter {
    private String[] mTitles = new String[]{"全部", "有效保单", "失效保单"};

    public MyFragmentPagerAdapter5(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        // Positions 1 and 2 get BlankFragment52 and BlankFragment53; position 0 and any other
        // index fall through to BlankFragment51.
        if (position==1){
            return new BlankFragment52();
        }else if (position==2) {
            return new BlankFragment53();
        }else {
            return new BlankFragment51();
        }
    }
    @Override
    public int getCount() {
        return mTitles.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
