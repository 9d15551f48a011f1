/*
 * Shows the signed-in user's profile and opens separate screens for the nickname, the password and
 * real-name verification. Profile data is fetched again in every onStart, so returning from
 * NicknameActivity or RealNameActivity refreshes the views from the server rather than from local
 * storage. A status "0" response fills the phone, nickname and ID-card views. For id_card_status
 * values other than "200011" it also caches the ID card, that status and the real name in the
 * "loginToken" preferences, which RealNameActivity reads to prefill its fields. A status "200010"
 * clears the stored token, phone and nickname and opens ChangeThePasswordActivity.
 */
package com.example.liang.heiniubao.Register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends AppCompatActivity {

    /**
     * These three rows are clickable and open other screens; their listeners are attached in
     * jump().
     */
    private RelativeLayout yonghenicheng_1;
    private RelativeLayout denglumiam_2;
    private RelativeLayout shiming_1;
    /**
     * These three views are filled only from the onStart response; their layout text stays until a
     * successful reply arrives.
     */
    private TextView shoujiha_1;
    private TextView nchengn_1;
    private TextView renzheng_1;
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_personal_information);
        yonghenicheng_1 = findViewById(R.id.yonghenicheng_1);
        denglumiam_2 = findViewById(R.id.denglumiam_2);
        shiming_1 = findViewById(R.id.shiming_1);
        shoujiha_1 = findViewById(R.id.shoujiha_1);
        nchengn_1 = findViewById(R.id.nchengn_1);
        renzheng_1 = findViewById(R.id.renzheng_1);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Listeners are attached once here, while onStart repeats only the request and the view
        // updates.
        jump();
    }
    @Override
    protected void onStart() {
        // This runs on every start, including each return from a child screen, so every return
        // sends a new request.
        super.onStart();
        // The map is empty, so no query parameters are added to this request here.
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get()
                .get(this, "https://www.service.example/app_mine/personal_information", params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            // RawResponseHandler delivers the body as a string, so it is parsed
                            // here. A body that is not JSON or lacks status throws JSONException,
                            // which is caught below and leaves the views as they were.
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");

                            if(status.equals("0")) {
                                String data = json.getString("data");
                                JSONObject json_s = new JSONObject(data);

                                String phone_num = json_s.getString("phone_num");
                                shoujiha_1.setText(phone_num);

                                String nickname = json_s.getString("nickname");
                                // An empty nickname keeps the layout's text and color; only a
                                // non-empty one is shown, in grey #999999.
                                if (!nickname.equals("")){
                                    nchengn_1.setTextColor(Color.parseColor("#999999"));
                                    nchengn_1.setText(nickname);
                                }

                                String id_card_status = json_s.getString("id_card_status");
                                // In this branch data must also carry id_card and real_name. If
                                // real_name is missing, getString throws before commit, so nothing
                                // is stored and the ID-card view is not updated. The phone and
                                // nickname set above stay on screen.
                                if (!id_card_status.equals("200011")) {
                                    final SharedPreferences sp = getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                                    final SharedPreferences.Editor editor = sp.edit();
                                    String id_card = json_s.getString("id_card");
                                    editor.putString("id_card", id_card);
                                    editor.putString("id_card_status", id_card_status);
                                    String real_name = json_s.getString("real_name");
                                    editor.putString("real_name", real_name);
                                    editor.commit();
                                    // The ID-card view is filled only here, so for status "200011"
                                    // it keeps its layout text.
                                    renzheng_1.setText(id_card);
                                    renzheng_1.setTextColor(Color.parseColor("#999999"));
                                }

                            }else if(status.equals("200010")){
                                // Only token, phone_num and nickname are removed; id_card,
                                // id_card_status and real_name stay in the preferences. This
                                // activity is not finished, so it remains under
                                // ChangeThePasswordActivity.
                                final SharedPreferences sp = getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=sp.edit();
                                editor.remove("token");
                                editor.remove("phone_num");
                                editor.remove("nickname");
                                editor.commit();
                                Intent intent = new Intent( PersonalInformationActivity.this,ChangeThePasswordActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed request only shows the message; values already on screen are
                        // kept.
                        Toast.makeText(PersonalInformationActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Each row starts its screen on top of this one without finishing it, so pressing back returns
     * here and onStart reloads the profile.
     */
    private void jump() {
        yonghenicheng_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInformationActivity.this,NicknameActivity.class);
                startActivity(intent);
            }
        });
        denglumiam_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInformationActivity.this,ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
        shiming_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInformationActivity.this,RealNameActivity.class);
               startActivity(intent);
            }
        });
    }
}
