/*
 * Activity with a back image over a tab strip and pager. The pages come from
 * MyFragmentPagerAdapter2, the TabLayout mirrors them, and setIndicator is called with 10 and 10.
 */
package com.example.liang.heiniubao.home.Fragment.MoreInsurance;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.liang.heiniubao.GONGJU.MyFragmentPagerAdapter2;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.home.Fragment.BlankFragment;

/**
 * More insurance: MyFragmentPagerAdapter2's four kinds of insurance as tabs, with a back control.
 */
public class Moreinsurance extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreinsurance);

        // Same API 23 gate as the other screens; the flags are OR-ed, so their order does not
        // matter.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        // getSupportFragmentManager fits here because the pages sit directly in this activity, not
        // inside a fragment.
        viewPager.setAdapter(new MyFragmentPagerAdapter2(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        BlankFragment.setIndicator(tabLayout, 10, 10);
        findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
