/*
 * Builds a tabbed screen like the policy list. A ViewPager is backed by MyFragmentPagerAdapter6
 * and a TabLayout follows it. The indicator is set through BlankFragment.setIndicator with 20 and
 * 20, and a back control ends the activity.
 */
package com.example.liang.heiniubao.Register;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.liang.heiniubao.Fragments.Tomake.MyFragmentPagerAdapter6;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.home.Fragment.BlankFragment;

/**
 * My appointments: all, appointments and calculations as MyFragmentPagerAdapter6 tabs, with a back
 * control.
 */
public class MaketActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maket);
        // The fullscreen layout and the light status bar are requested only on API 23 and up,
        // where that flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyFragmentPagerAdapter6(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        BlankFragment.setIndicator(tabLayout, 20, 20);
        // This layout's back control has the id back, not iv_web_back as on the other tab screens.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaketActivity.this.finish();
            }
        });
    }
}
