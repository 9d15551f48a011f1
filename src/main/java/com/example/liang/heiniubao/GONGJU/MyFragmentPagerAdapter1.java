/*
 * Drives a four-page tab pager for sorted listings: getItem returns a new fragment for each
 * position, and the tab titles come from mTitles, whose length sets the page count.
 */
package com.example.liang.heiniubao.GONGJU;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.liang.heiniubao.Fragments.Listmore.BlankFragment11;
import com.example.liang.heiniubao.Fragments.Listmore.BlankFragment12;
import com.example.liang.heiniubao.Fragments.Listmore.BlankFragment13;
import com.example.liang.heiniubao.Fragments.Listmore.BlankFragment14;

public class MyFragmentPagerAdapter1 extends FragmentPagerAdapter {
    /**
     * Order must match the positions in getItem; its length is the page count.
     */
    private String[] mTitles = {"综合推荐","额度最高","放款最快","利率最低"};
    public MyFragmentPagerAdapter1(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1, 2 or 3, including 0, falls through to BlankFragment11.
        if(position==1){
            return new BlankFragment12();
        }else if(position==2) {
            return new BlankFragment13();
        }else if(position==3){
            return new BlankFragment14();
        }
        return new BlankFragment11();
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
