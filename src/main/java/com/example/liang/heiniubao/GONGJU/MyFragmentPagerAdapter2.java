/*
 * Drives a four-page tab pager for insurance categories: getItem returns a new fragment for each
 * position, and the tab titles come from mTitles, whose length sets the page count.
 */
package com.example.liang.heiniubao.GONGJU;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.liang.heiniubao.Fragments.Insurances.BlankFragment21;
import com.example.liang.heiniubao.Fragments.Insurances.BlankFragment22;
import com.example.liang.heiniubao.Fragments.Insurances.BlankFragment23;
import com.example.liang.heiniubao.Fragments.Insurances.BlankFragment24;

public class MyFragmentPagerAdapter2 extends FragmentPagerAdapter {
    /**
     * Order must match the positions in getItem; its length is the page count.
     */
    private String[] mTitles = {"全部保险","交通意外险","综合意外险","网银安全险"};
    public MyFragmentPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1, 2 or 3, including 0, falls through to BlankFragment21.
        if(position==1){
            return new BlankFragment22();
        }else if(position==2) {
            return new BlankFragment23();
        }else if(position==3){
            return new BlankFragment24();
        }
        return new BlankFragment21();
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
