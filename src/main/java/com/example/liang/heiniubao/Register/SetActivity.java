/*
 * Runs the settings screen: it shows the version string and loads the about-us address, customer
 * service and company site from the settings endpoint into views. It also logs the user out when
 * anquan_tu is tapped. Logout calls the exit endpoint and then clears the session keys in the
 * "loginToken" preferences. After that it opens ChangeThePasswordActivity and closes this screen.
 */
package com.example.liang.heiniubao.Register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.GONGJU.URL;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends AppCompatActivity {
    private TextView anquan_tu,heiniu_2,heiniu_3,heiniu_1,banben;
    private RelativeLayout back;
    /**
     * Holds the "about_us" value from the settings reply and is passed as "path" when heiniu_1 is
     * tapped; it stays null until a status "0" reply arrives.
     */
    private String wnagzhi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_set);
        anquan_tu=findViewById(R.id.anquan_tu);
        back=findViewById(R.id.back) ;
        heiniu_1=findViewById(R.id.heiniu_1);
        banben=findViewById(R.id.banben);
        // The version label comes from the URL.BANBENHAO constant, not from the server.
        banben.setText(URL.BANBENHAO);
        heiniu_2=findViewById(R.id.heiniu_2);
        heiniu_3=findViewById(R.id.heiniu_3);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetActivity.this.finish();
            }
        });
        heiniu_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关于我们页面
                Intent intent = new Intent();
                intent.setClass(SetActivity.this, ConsultWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", wnagzhi);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        // The settings request runs on every onCreate with empty parameters; heiniu_2 and heiniu_3
        // keep their layout text until it succeeds.
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get().get(SetActivity.this, "https://www.app.example/app_mine/settings", params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {

                            JSONObject json=new JSONObject(response);
                            String status=json.getString("status");
                            // Only status "0" fills the views; any other status, a parse error
                            // (caught and ignored below) or a network failure leaves them
                            // unchanged with no message.
                            if (status.equals("0")){
                                String data=json.getString("data");
                                JSONObject json_s=new JSONObject(data);
                                wnagzhi=json_s.getString("about_us");
                                heiniu_2.setText(json_s.getString("custom_service"));
                                heiniu_3.setText(json_s.getString("company_web"));

                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {


                    }
                });

        anquan_tu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout sends a GET to the exit endpoint with no parameters; a network failure
                // does nothing, so the user stays logged in on this screen.
                Map<String, String> params = new HashMap<>();
                MyOkHttp.get().get(SetActivity.this, "https://www.app.example/app_mine/exit_logon", params,
                        new RawResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("status");

                                    // Both branches clear the same seven keys and navigate the
                                    // same way, so local logout happens whatever status the server
                                    // returns; only unparsable JSON stops it.
                                    if (code == 0) {
                                        SharedPreferences sp = getSharedPreferences("loginToken", MODE_PRIVATE);
                                        SharedPreferences.Editor editor =sp.edit();
                                        // Keys are removed one by one rather than with clear(), so
                                        // any other entries in "loginToken" survive; removing a
                                        // key that is absent has no effect.
                                        editor.remove("token");
                                        editor.remove("phone");
                                        editor.remove("id_card_status");
                                        editor.remove("nickname");
                                        editor.remove("phone_num");
                                        editor.remove("id_card");
                                        editor.remove("real_name");
                                        // commit writes synchronously, so the keys are already
                                        // gone when ChangeThePasswordActivity starts.
                                        editor.commit();//提交数据存入到xml文件中

                                        startActivity(new Intent(SetActivity.this, ChangeThePasswordActivity.class));
                                        SetActivity.this.finish();
                                    } else {
                                        SharedPreferences sp = getSharedPreferences("loginToken", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.remove("token");
                                        editor.remove("phone");
                                        editor.remove("id_card_status");
                                        editor.remove("nickname");

                                        editor.remove("id_card");
                                        editor.remove("real_name");
                                        editor.remove("phone_num");
                                        editor.commit();//提交数据存入到xml文件中
                                        startActivity(new Intent(SetActivity.this, ChangeThePasswordActivity.class));
                                        SetActivity.this.finish();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                            }
                        });
            }
        });
    }
}
