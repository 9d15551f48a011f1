/*
 * Drives a four-page tab pager: getItem returns a new fragment for each position, and the tab
 * titles come from mTitles, whose length sets the page count.
 */
package com.example.liang.heiniubao.GONGJU;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.liang.heiniubao.Fragments.BlankFragment1;
import com.example.liang.heiniubao.Fragments.BlankFragment2;
import com.example.liang.heiniubao.Fragments.BlankFragment3;
import com.example.liang.heiniubao.Fragments.BlankFragment4;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Order must match the positions in getItem; its length is the page count.
     */
    private String[] mTitles = {"全部","医疗","养老","意外"};
    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1, 2 or 3, including 0, falls through to BlankFragment1.
        if(position==1){
            return new BlankFragment2();
        }else if(position==2) {
            return new BlankFragment3();
        }else if(position==3){
            return new BlankFragment4();
        }
        return new BlankFragment1();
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
