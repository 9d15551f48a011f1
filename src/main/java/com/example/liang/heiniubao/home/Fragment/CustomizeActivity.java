/*
 * Loan customization screen with three tappable views. customize opens a fixed form page in
 * ConsultWebActivity, back finishes the screen, and "to" opens a URL taken from the server.
 * onCreate sets the layout, requests a light status bar with fullscreen layout on API 23 and
 * above, wires customize and back, then calls fetchData. "to" gets a click listener only after a
 * response with status 0; any other status shows the server's msg in a toast.
 */
package com.example.liang.heiniubao.home.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeActivity extends Activity {

    private ImageView customize;
    private RelativeLayout back;
    private ImageView to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        // The flags need API 23. The light-status-bar flag draws dark status icons, and the
        // layout-fullscreen flag lets the content extend behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        customize = findViewById(R.id.customize);
        to = findViewById(R.id.to);
        back = findViewById(R.id.back);
        customize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CustomizeActivity.this, ConsultWebActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("path","https://www.insurance-app.example/dianjin/loan/views/bind/loan-evaluate/fillin");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fetchData();
    }

    private void fetchData(){
        Map<String, String> params = new HashMap<>();
        // status, dkdz and msg are all read before status is checked. If any of them is missing,
        // the exception is swallowed, so there is no listener and no toast.
        MyOkHttp.get().get(this, "https://www.insurance-app.example/dianjin/loan/api/evaluate/loan", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    final int code = json.getInt("status");
                    final String dkdz = json.getString("dkdz");
                    final String msg = json.getString("msg");
                    if (code == 0) {
                        // dkdz is final, so the listener keeps the URL from this response.
                        to.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(CustomizeActivity.this, ConsultWebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("path", dkdz);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Toast.makeText(CustomizeActivity.this ,msg ,Toast.LENGTH_SHORT).show();
                    }
                    // data must parse as a JSON array. By this point the listener or toast has
                    // already been handled, so a failure here changes nothing visible.
                    String data = json.getString("data");
                    JSONArray json_s = new JSONArray(data);

                } catch (JSONException e) {

                }
            }

            // On failure, "to" keeps having no click listener.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
}
