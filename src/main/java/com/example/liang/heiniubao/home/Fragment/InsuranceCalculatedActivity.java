/*
 * Sets up a screen with a light status bar on Android 6.0 and later and wires two controls. The
 * image opens ConsultWebActivity at a fixed loan evaluation address, and the back control closes
 * the screen.
 */
package com.example.liang.heiniubao.home.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.R;

/**
 * Screen with a back control and an image that opens the loan evaluation page in
 * ConsultWebActivity.
 */
public class InsuranceCalculatedActivity extends Activity{
    private RelativeLayout back1;
    private ImageView measure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_calculated);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, hence the check. It makes the status
        // bar icons dark, and the fullscreen layout flag lets content draw under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        back1 = findViewById(R.id.back1);
        measure = findViewById(R.id.measure);
        measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InsuranceCalculatedActivity.this, ConsultWebActivity.class);
                Bundle bundle = new Bundle();
                // ConsultWebActivity reads the page address from the "path" key.
                bundle.putString("path", "https://www.insurance-app.example/dianjin/loan/views/bind/loan-evaluate/home");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one that started it.
                finish();
            }
        });

    }


}
