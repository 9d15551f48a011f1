/*
 * Logs the user in with a phone number and password, despite the class name. The password is
 * MD5-hashed and posted with the phone number as JSON. On status "0" the returned token,
 * phone_num, nickname and id_card_status are saved to the "loginToken" preferences and
 * MainActivity is opened. Other buttons lead to ForgotPasswordActivity, to RegisteredActivity, or
 * back to MainActivity.
 */
package com.example.liang.heiniubao.Register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.GONGJU.MD5Util;
import com.example.liang.heiniubao.GONGJU.Regular;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeThePasswordActivity extends AppCompatActivity {
    private TextView fb_get_code;
    private TextView registered;
    private TextView denglu_1;
    /**
     * Phone number input.
     */
    private EditText shoujihao;
    /**
     * Password input, sent only as its MD5 hash.
     */
    private EditText  security;
    private RelativeLayout back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_change_the_password);
        fb_get_code= findViewById(R.id.fb_get_code);
        registered=findViewById(R.id.registered);
        denglu_1=findViewById(R.id.denglu_1);
        shoujihao=findViewById(R.id.shoujihao);
        security= findViewById(R.id.security);
        back= findViewById(R.id.back) ;
            // All click handling is set up in jump, after the views above are looked up.
            jump();
    }
    private void jump() {
//返回主页面
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts MainActivity explicitly instead of only finishing, so there is a
                // main screen even when this one was reached from another flow, such as a rejected
                // request.
                Intent intent=new Intent(ChangeThePasswordActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //忘记密码跳转
        fb_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChangeThePasswordActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);

            }
        });
        //注册跳转
        registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChangeThePasswordActivity.this, RegisteredActivity.class);
                startActivity(intent);

            }
        });
        //登录跳转
     denglu_1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             JSONObject json = new JSONObject();
             String phoneNum = shoujihao.getText().toString();
             String password = security.getText().toString();
             // The hash is computed before the phone check, so an empty password is hashed too;
             // the plain text never leaves the device.
             String ciphertext_4 = MD5Util.encrypt(password);
             // An invalid number only shows a toast; no request is sent.
             boolean mobile = Regular.isMobile(phoneNum);
             if (mobile) {
                 try {
                     json.put("phone_num", phoneNum);
                     json.put("password", ciphertext_4);
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
                 MyOkHttp.get().post(ChangeThePasswordActivity.this, "https://www.service.example/app_user/login", json.toString(), new JsonResponseHandler() {
                     @Override
                     public void onSuccess(int statusCode, JSONObject Result) {
                         try {
                             if (Result.getString("status").equals("0")) {
                                 String data=Result.getString("data");
                                 // "data" is read as a string and parsed again into an object to
                                 // reach the account fields.
                                 JSONObject json_s=new JSONObject(data);
                                 String token =json_s.getString("token");
                                 String phone_num=json_s.getString("phone_num");
                                 String nickname=json_s.getString("nickname");
                                 String  id_card_status=json_s.getString("id_card_status");
                                 SharedPreferences sp = getSharedPreferences("loginToken",MODE_PRIVATE);
                                 SharedPreferences.Editor editor = sp.edit();
                                 editor.putString("token", token);
                                 editor.putString("phone_num", phone_num);
                                 editor.putString("nickname", nickname);
                                 editor.putString("id_card_status", id_card_status);
                                 // commit writes synchronously, so the token and id_card_status
                                 // are stored before MainActivity or the welfare list reads them.
                                 editor.commit();
                                 //成功提示
                                 Toast.makeText(ChangeThePasswordActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                 //跳转界面
                                 Intent intent=new Intent(ChangeThePasswordActivity.this, MainActivity.class);
                                 startActivity(intent);
                                 // Finishing removes the login form, so Back from MainActivity
                                 // does not return here.
                                 finish();

                             }else{
                                 //失败提示
                                 Toast.makeText(ChangeThePasswordActivity.this, Result.getString("msg"), Toast.LENGTH_SHORT).show();
                             }
                         } catch (JSONException e) {
                             // A missing field in a success response aborts without saving
                             // anything or showing a message.
                             e.printStackTrace();
                         }


                     }

                     @Override
                     public void onFailure(int statusCode, String error_msg) {
                         // Concatenating with "" turns a null message into the text "null" instead
                         // of passing null to makeText.
                         Toast.makeText(ChangeThePasswordActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                     }
                 });
             }else {
                 Toast.makeText(ChangeThePasswordActivity.this, "手机号不合法", Toast.LENGTH_SHORT).show();
             }

         }
     });

    }
}
