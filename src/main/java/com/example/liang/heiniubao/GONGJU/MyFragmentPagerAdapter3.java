/*
 * Drives a two-page tab pager: position 1 gets BlankFragment42, and every other position gets
 * BlankFragment41; the titles come from mTitles.
 */
package com.example.liang.heiniubao.GONGJU;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.liang.heiniubao.Fragments.Tomeasure.BlankFragment41;
import com.example.liang.heiniubao.Fragments.Tomeasure.BlankFragment42;

public class MyFragmentPagerAdapter3 extends FragmentPagerAdapter {
    /**
     * Its length of two sets the page count and must stay in step with getItem.
     */
    private String[] mTitles = {"意外险","健康险"};
    public MyFragmentPagerAdapter3(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if(position==1){
            return new BlankFragment42();
        }
        return new BlankFragment41();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }
    //获取标题方法
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }


}
