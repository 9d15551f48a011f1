/*
 * Supplies the three tabs of a ViewPager and their titles from mTitles. Position 1 returns
 * BlankFragment62, position 2 returns BlankFragment63, and any other position returns
 * BlankFragment61. getCount uses the title array length, so the number of tabs matches the number
 * of titles.
 */
package com.example.liang.heiniubao.Fragments.Tomake;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//辅助管理卡片

public class MyFragmentPagerAdapter6 extends FragmentPagerAdapter {

    //需要设置每个Fragment的Title，重写getPageTitle方法。
    private String[] mTitles = new String[]{"全部","预约","测算"};

    public MyFragmentPagerAdapter6(FragmentManager fm) {
        super(fm);

    }


    @Override
    public Fragment getItem(int position) {


        // Each call creates a new fragment.
        if (position == 1) {
            return new BlankFragment62();
        } else if (position == 2) {
            return new BlankFragment63();
        } else {
            return new BlankFragment61();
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
