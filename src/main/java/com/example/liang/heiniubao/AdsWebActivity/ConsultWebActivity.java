/*
 * Shows a web page full screen. onCreate reads the URL from the launching intent's "path" extra
 * and loads it into the layout's WebView. It also makes the back image end the activity. Nothing
 * is kept between launches.
 */
package com.example.liang.heiniubao.AdsWebActivity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.liang.heiniubao.R;

/**
 * Web screen: loads the page in the "path" extra; links open inside it. The back control closes it.
 */
public class ConsultWebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_web);
        // The light status bar flag only exists from API 23, so older devices get neither flag and
        // the layout stays below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        WebView webView = findViewById(R.id.web_view);
        // Scripts are enabled before loadUrl, so the first page already runs with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("path"));
        findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
