/*
 * Runs the sign-up screen, where the user gets an SMS code in two requests and then registers with
 * phone, password and code. Tapping fb_get_code first reads a value r from the random endpoint,
 * then sends r with the phone number to the captcha endpoint. A successful captcha reply starts a
 * 60-second countdown in mHandler, which keeps the button disabled until it reaches zero. Tapping
 * zhuce_a checks the input and posts it to the register endpoint. A status "0" reply saves the
 * session fields in the "loginToken" preferences and opens MainActivity.
 */
package com.example.liang.heiniubao.Register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.GONGJU.MD5Util;
import com.example.liang.heiniubao.GONGJU.Regular;
import com.example.liang.heiniubao.GONGJU.StringUtil;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends AppCompatActivity{
    private ImageButton true_bt1;
    /**
     * Starts true, so the agreement counts as accepted until the user taps true_bt1; zhuce_a
     * refuses to register while it is false.
     */
    private boolean agreed=true;
    private TextView fb_get_code,zhuce_a,heinibao_3;
    private EditText shoujihao,shoujihao1,security;
    private RelativeLayout back;
    /**
     * r is filled from the random endpoint's reply and sent as the "r" parameter of the captcha
     * request; captcha keeps the "captcha" field of that request's reply.
     */
    private String r,captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 on, the layout extends under the status bar and the status-bar icons are
        // drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_registered);
        true_bt1=findViewById(R.id.true_bt1);
        shoujihao=findViewById(R.id.shoujihao);
        security=findViewById(R.id.security);
        shoujihao1=findViewById(R.id.shoujihao1);

        zhuce_a=findViewById(R.id.zhuce_a);

        heinibao_3=findViewById(R.id.heinibao_3);
        heinibao_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisteredActivity.this, ConsultWebActivity.class);
                Bundle bundle = new Bundle();
                // The page address travels under the "path" key of the extras bundle.
                bundle.putString("path", "http://test.app.example/activity/APPtest1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        fb_get_code=findViewById(R.id.fb_get_code);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisteredActivity.this.finish();
            }
        });
        fb_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sjh_1=shoujihao.getText().toString();
                // Only a number that Regular.isMobile accepts starts the random-then-captcha
                // chain; otherwise the button stays enabled and only a toast appears.
                boolean mobile= Regular.isMobile(sjh_1);
                if(mobile==true){
                    request();

                }else {
                    Toast.makeText(RegisteredActivity.this,"手机号不合法",Toast.LENGTH_SHORT).show();
                }

            }
        });

        true_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips agreed and swaps the background: gx2 when agreed becomes false,
                // gx1 when it becomes true, so two taps restore the starting state.
                if (agreed==true){
                    Log.d("true_imgbt", "fales_bg");
                    true_bt1.setBackgroundResource(R.mipmap.gx2);
                    agreed=false;

                }else if (agreed==false){
                    Log.d("true_imgbt", "true_bg");
                    true_bt1.setBackgroundResource(R.mipmap.gx1);
                    agreed=true;
                }
            }

        });
        zhuce_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sjh_2=shoujihao.getText().toString();
                String password=shoujihao1.getText().toString();
                // Only the MD5Util.encrypt result jiami goes into the request body; the plain
                // password is used just for the format check.
                String jiami=MD5Util.encrypt(password);
                String yzm=security.getText().toString();

                // Checks run in the order password format, phone number, agreement; the first
                // failure shows its toast and nothing is sent.
                boolean passwordValid= StringUtil.isPwd(password);
                if(passwordValid==false){
                    Toast.makeText(RegisteredActivity.this,"密码格式不正确，只能是6-16个数字和字母组合",Toast.LENGTH_SHORT).show();
                    return;
                }
                // No return is needed here because the else-if chain already skips the request
                // when the number is invalid.
                boolean mobile= Regular.isMobile(sjh_2);
                if(mobile==false){
                    Toast.makeText(RegisteredActivity.this,"手机号不合法",Toast.LENGTH_SHORT).show();
                }else if(agreed==false){

                    Toast.makeText(RegisteredActivity.this,"请阅读并同意相关协议",Toast.LENGTH_LONG).show();
                    return;
                }  else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("captcha",yzm);
                        json.put("phone_num",sjh_2);
                        json.put("password",jiami);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The body is the JSON text of the three fields, for example
                    // {"captcha":"1234","phone_num":...,"password":jiami}.
                    MyOkHttp.get().post(RegisteredActivity.this, "https://www.app.example/app_user/register",
                            json.toString(), new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {

                                    // The raw reply is toasted before the status is examined, so
                                    // it shows for both success and error replies.
                                    Toast.makeText(RegisteredActivity.this, response + "", Toast.LENGTH_SHORT).show();

                                    try {
                                        String status=response.getString("status");
                                        // status is compared as the string "0"; any other value
                                        // shows the server's "msg" text and keeps the user on this
                                        // screen.
                                        if (status.equals("0")){
                                            String data=response.getString("data");
                                            // "data" is read as a string and parsed again;
                                            // org.json turns a nested object into its JSON text,
                                            // so this works whether the server sends an object or
                                            // a string.
                                            JSONObject json_s=new JSONObject(data);
                                            // If any of the four keys is missing, getString
                                            // throws, the catch below only logs it, and nothing is
                                            // saved and no navigation happens.
                                            String token=json_s.getString("token");
                                            String phone_num=json_s.getString("phone_num");
                                            String nickname=json_s.getString("nickname");
                                            String id_card_status=json_s.getString("id_card_status");

                                            SharedPreferences sp=getSharedPreferences("loginToken",MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putString("token",token);
                                            editor.putString("phone_num",phone_num);
                                            editor.putString("nickname",nickname);
                                            editor.putString("id_card_status", id_card_status);

                                            // commit writes synchronously, so MainActivity,
                                            // started on the next lines, already finds the token
                                            // in "loginToken".
                                            editor.commit();//提交数据存入到xml文件中

                                            Toast.makeText(RegisteredActivity.this,"注册成功",Toast.LENGTH_SHORT).show();
                                            Intent intent=new Intent(RegisteredActivity.this,MainActivity.class);
                                            startActivity(intent);
                                            finish();

                                        }else {
                                            Toast.makeText(RegisteredActivity.this,response.getString("msg"),Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    Toast.makeText(RegisteredActivity.this, error_msg + "", Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            }
        });
    }
    /**
     * A countdown driven by delayed messages: 999 starts it, and each 1000 message shows arg1 and
     * schedules the next one a second later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Message msgInfo;
            switch(msg.what){

                // Trace: 999 shows 60 and queues arg1=59 for t=1s; 58 follows at 2s and so on,
                // until arg1=0 arrives at t=60s.
                case 999:
                    fb_get_code.setText("重新获取(60)");
                    fb_get_code.setTextColor(Color.parseColor("#bcbcbc"));
                    msgInfo = Message.obtain();
                    msgInfo.what = 1000;
                    msgInfo.arg1 = 59;
                    mHandler.sendMessageDelayed(msgInfo, 1000);
                    break;

                case 1000:
                    fb_get_code.setText("重新获取(" + msg.arg1 + ")");
                    // When arg1 is 0, the else branch replaces the "(0)" text just set with the
                    // plain retry label and turns the button back to blue.
                    if(msg.arg1 > 0){
                        msgInfo = Message.obtain();
                        msgInfo.what = 1000;
                        msgInfo.arg1 = msg.arg1 - 1;
                        mHandler.sendMessageDelayed(msgInfo, 1000);
                    }else{
                        // Apart from a failed captcha request, this is the only place that enables
                        // fb_get_code again after requestCaptcha disabled it.
                        fb_get_code.setEnabled(true);
                        fb_get_code.setTextColor(Color.parseColor("#0095f0"));
                        fb_get_code.setText("重新获取");
                    }
                    break;
            }
        }
    };

    /**
     * First step of the code request: a GET with no parameters whose reply must hold a "data"
     * object with an "r" field. The captcha request is sent only from here.
     */
    private void request() {
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get().get(RegisteredActivity.this, "https://www.app.example/app_user/random", params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // json为返回格式

                        try {
                            String data=response.getString("data");
                            JSONObject jsonObject1 = new JSONObject(data);

                            r=  jsonObject1.getString("r");
                            // A missing "data" or "r" throws into the catch instead, so
                            // requestCaptcha is not called, the button stays enabled and no toast
                            // appears.
                            if (r!=null){
                                requestCaptcha();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(RegisteredActivity.this, error_msg + "", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void  requestCaptcha(){
        // Disabled before the request goes out, so further taps cannot start a second chain while
        // this one is pending or the countdown is running.
        fb_get_code.setEnabled(false);
        // The phone number is read from the field again here, at the time the random reply
        // arrives.
        String phone=shoujihao.getText().toString();

        Map<String, String> params = new HashMap<>();
        params.put("r", r);
        params.put("phone_num", phone);

        MyOkHttp.get().get(RegisteredActivity.this, "https://www.app.example/app_user/captcha", params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                // The countdown starts on any success callback, before the reply is parsed, so it
                // still runs if "captcha" is missing.
                mHandler.sendEmptyMessage(999);

                try {
                    captcha= response.getString("captcha");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed request re-enables the button at once, with no countdown, so
                        // the user can retry straight away.
                        fb_get_code.setEnabled(true);
                        Toast.makeText(RegisteredActivity.this, error_msg + "", Toast.LENGTH_SHORT).show();

                    }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown messages, so the handler does not update fb_get_code after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
