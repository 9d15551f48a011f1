/*
 * Resets a forgotten password with an SMS code. The code button checks the phone number, GETs a
 * random key, then requests the code with that key and the number; on success a Handler counts
 * down 60 seconds before the button can be used again. The confirm button checks the new password
 * format and the number, then POSTs the typed code, the number and the MD5 of the new password.
 * Success opens ChangeThePasswordActivity, the login form, and closes this screen. onDestroy
 * removes pending countdown messages.
 */
package com.example.liang.heiniubao.Register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.GONGJU.MD5Util;
import com.example.liang.heiniubao.GONGJU.Regular;
import com.example.liang.heiniubao.GONGJU.StringUtil;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    private TextView fb_get_code;
    private RelativeLayout back;
    private    TextView wangji_3;
    /**
     * Phone number input, used both for the code request and for the reset.
     */
    private EditText shoujihao ;
    /**
     * New password input.
     */
    private EditText shoujihao1 ;
    /**
     * SMS verification code input.
     */
    private EditText security;
    /**
     * randomKey comes from the random endpoint and is sent as the "r" parameter of the code
     * request.
     */
    private String randomKey,captcha;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_forgot_password);
        shoujihao= findViewById(R.id.shoujihao);
        security= findViewById(R.id.security);
        shoujihao1= findViewById(R.id.shoujihao1);
       fb_get_code= findViewById(R.id.fb_get_code);
        wangji_3=findViewById(R.id.wangji_3);
        back= findViewById(R.id.back);
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        jump();


    }
    //忘记密码确定-跳转登录界面
    private void jump() {
        wangji_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shoujihao_2 = shoujihao.getText().toString();
                String newPassword = shoujihao1.getText().toString();
                // Only this hash is posted; the plain password is checked by StringUtil.isPwd but
                // never sent.
                String ciphertext_4 = MD5Util.encrypt(newPassword);
                String code = security.getText().toString();
                boolean password = StringUtil.isPwd(newPassword);
                // The password is checked before the phone, so with both invalid only the password
                // message appears.
                if (!password) {
                    Toast.makeText(ForgotPasswordActivity.this, "密码格式不正确，只能是6-16个数字和字母组合", Toast.LENGTH_SHORT).show();
                } else {
                    boolean mobile = Regular.isMobile(shoujihao_2);
                    if (mobile) {
                        JSONObject json = new JSONObject();
                        try {

                            // The code is sent as typed, even if empty or if no code was ever
                            // requested.
                            json.put("captcha", code);
                            json.put("phone_num", shoujihao_2);
                            json.put("new_password", ciphertext_4);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyOkHttp.get().post(ForgotPasswordActivity.this, "https://www.service.example/app_user/forget_password", json.toString(), new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject Result) {
                                try {
                                    if (Result.getString("status").equals("0")) {
                                        Toast.makeText(ForgotPasswordActivity.this, Result.getString("msg"), Toast.LENGTH_SHORT).show();
                                        // Success leads to the login form so the user can sign in
                                        // with the new password.
                                        Intent intent=new Intent(ForgotPasswordActivity.this,ChangeThePasswordActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        Toast.makeText(ForgotPasswordActivity.this, Result.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {

                                Toast.makeText(ForgotPasswordActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();

                            }
                        });
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "手机号不合法", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
       fb_get_code.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               String phoneNum = shoujihao.getText().toString();
               //判断电话号码格式
               boolean mobile = Regular.isMobile(phoneNum);
               if (mobile) {
                   // The number is validated here and read again from the field in requestCaptcha,
                   // so an edit between the two reads is what gets sent.
                   request();
               } else {
                   Toast.makeText(ForgotPasswordActivity.this, "手机号不合法", Toast.LENGTH_SHORT).show();
               }
           }
       });

    }
    /**
     * First step of getting a code: the server's key must arrive before requestCaptcha can send it
     * as "r".
     */
    private void request() {
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get().get(this, "https://www.service.example/app_user/random", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode,JSONObject Result) {
                JSONObject jsonObject1 = null;
                try {
                    String data=Result.getString("data");
                    jsonObject1 = new JSONObject(data);
                    // A missing "data" or "r" throws into the catch, so no code is requested and
                    // the button stays enabled.
                    randomKey = jsonObject1.getString("r");
                    if (randomKey!= null) {
                     requestCaptcha();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The button was never disabled on this path, so only a toast is needed.
                Toast.makeText(ForgotPasswordActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();

            }
        });

    }
    /**
     * The button is disabled before the request so repeated taps cannot send duplicates; it is
     * enabled again on failure or when the countdown ends.
     */
    private void requestCaptcha() {
        //发送短信方法--倒计时60秒
        fb_get_code.setEnabled(false);
        String phoneNum = shoujihao.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("r",randomKey);
        params.put("phone_num",phoneNum);


        MyOkHttp.get().get(this, "https://www.service.example/app_user/forget_password_captcha", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode,JSONObject Result) {
                // The countdown starts before the body is read, so it runs even if "captcha" is
                // missing.
                mHandler.sendEmptyMessage(999);
                try {
                    captcha = Result.getString("captcha");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                fb_get_code.setEnabled(true);
                Toast.makeText(ForgotPasswordActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Created on the main thread, so it uses the main looper and may touch the views. Example: 999
     * shows 60 and schedules 1000 with arg1 59; each 1000 shows arg1 and schedules arg1 - 1 one
     * second later; when arg1 reaches 0, about 60 seconds in, the button is re-enabled, turned
     * blue and relabelled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 999:
                    fb_get_code.setText("重新获取(60)");
                    // Grey text marks the disabled state; the blue set at the end of the countdown
                    // marks it usable again.
                    fb_get_code.setTextColor(Color.parseColor("#bcbcbc"));
                    Message msgInfo = Message.obtain();
                    msgInfo.what = 1000;
                    msgInfo.arg1 = 59;
                    mHandler.sendMessageDelayed(msgInfo, 1000);
                    break;
                case 1000:
                    fb_get_code.setText("重新获取("+msg.arg1+")");
                    // At 0 the "(0)" text set above is replaced at once by the plain label, so the
                    // user never sees it.
                    if(msg.arg1 > 0)
                    {
                        msgInfo = Message.obtain();
                        msgInfo.what = 1000;
                        msgInfo.arg1 = msg.arg1 - 1;
                        mHandler.sendMessageDelayed(msgInfo, 1000);
                    }
                    else
                    {
                        fb_get_code.setEnabled(true);
                        fb_get_code.setTextColor(Color.parseColor("#0095f0"));
                        fb_get_code.setText("重新获取");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending countdown message so none runs against the views of a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
