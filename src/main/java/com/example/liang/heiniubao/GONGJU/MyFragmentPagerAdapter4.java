/*
 * Drives a two-page tab pager: position 1 gets BlankFragment32, and every other position gets
 * BlankFragment31; the titles come from mTitles.
 */
package com.example.liang.heiniubao.GONGJU;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.liang.heiniubao.Fragments.Homepage.BlankFragment31;
import com.example.liang.heiniubao.Fragments.Homepage.BlankFragment32;

public class MyFragmentPagerAdapter4 extends FragmentPagerAdapter {
    /**
     * Its length of two sets the page count and must stay in step with getItem.
     */
    private String[] mTitles = {"免费保险","热门贷款"};
    public MyFragmentPagerAdapter4(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if(position==1){
            return new BlankFragment32();
        }
        return new BlankFragment31();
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
