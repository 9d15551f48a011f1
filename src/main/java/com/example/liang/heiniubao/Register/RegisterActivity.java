/*
 * Signs a user in by mobile number and SMS captcha. Tapping the get-code view checks the number
 * with Regular.isMobile; request() then fetches a value r, and only after that succeeds does
 * requestCaptcha() send r with the phone number. A successful captcha reply starts a 60-second
 * countdown, driven by mHandler, on the button text and puts the returned captcha in the code
 * field. Tapping enter requires the agreement toggle to be on, then sends the mobile and captcha.
 * A status of 0 stores token, phone_num and nickname in the "loginToken" preferences and replaces
 * this screen with MainActivity. onDestroy drops the handler's queued messages so the countdown
 * ends with the screen.
 */
package com.example.liang.heiniubao.Register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.GONGJU.Regular;
import com.example.liang.heiniubao.MainActivity;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    private EditText shoujihao;
    private TextView fbGetCode;
    private Context context;
    /**
     * This starts as true. Tapping true_bt1 flips it, and enter refuses to continue while it is
     * false.
     */
    private boolean agreed = true;
    private ImageView enter;
    /**
     * Holds the value from the random request so requestCaptcha can send it as the "r" parameter.
     * It is overwritten on each successful request().
     */
    private String r;
    private EditText security;
    private ImageButton true_bt1;
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_register);
        shoujihao = findViewById(R.id.shoujihao);
        fbGetCode = findViewById(R.id.fb_get_code);
        enter = findViewById(R.id.enter);
        security = findViewById(R.id.security);
        true_bt1 = findViewById(R.id.true_bt1);
        back = findViewById(R.id.back);
        jump();

    }

    private void jump() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        true_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips agreed and swaps the image, showing gx2 while off and gx1 while
                // on.
                if (agreed == true) {
                    Log.d("true_imgbt", "fales_bg");
                    true_bt1.setBackgroundResource(R.mipmap.gx2);
                    agreed = false;
                } else if (agreed == false) {
                    Log.d("true_imgbt", "true_bg");
                    true_bt1.setBackgroundResource(R.mipmap.gx1);
                    agreed = true;
                }
            }
        });

        fbGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mob = shoujihao.getText().toString();
                // An invalid number only shows a toast. A valid one starts the two-step chain of
                // request() followed by requestCaptcha().
                if (Regular.isMobile(mob))
                    request();
                else
                    Toast.makeText(RegisterActivity.this, "手机号不合法", Toast.LENGTH_SHORT).show();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             if (!agreed) {
                 Toast.makeText(RegisterActivity.this, "请阅读并同意相关协议", Toast.LENGTH_LONG).show();
             } else {
               int a = 2;
                 if (a == 2) {
                     // Both fields are read at tap time, so the sent captcha is whatever the field
                     // holds then, whether typed or filled in by requestCaptcha.
                     String mobile = RegisterActivity.this.shoujihao.getText().toString();
                     String captcha = RegisterActivity.this.security.getText().toString();
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("captcha", captcha);
                // mobile and captcha are sent as query parameters of a GET request.
                MyOkHttp.get()
                        .get(RegisterActivity.this, "https://www.service.example/dianjin/loan/api/bind", params, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                try {
                                    // status is read as an int here, while the other screens
                                    // compare it as the string "0"; Android's org.json getInt also
                                    // converts a numeric string.
                                    int status = response.getInt("status");

                                    if (status == 0) {
                                        // These keys are read from the top level of the response,
                                        // not from a nested data object. A missing key throws
                                        // before commit, so nothing is stored and the user stays
                                        // on this screen.
                                        String token = response.getString("token");
                                        String phone = response.getString("phone_num");
                                        String nickname = response.getString("nickname");
                                        final SharedPreferences sp =getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                                        final SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("token", token);
                                        editor.putString("phone_num", phone);
                                        editor.putString("nickname", nickname);
                                        // commit writes synchronously, so the token is stored
                                        // before MainActivity starts.
                                        editor.commit();
                                       Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                     startActivity(intent);
                                    // finish() removes this screen, so pressing back in
                                    // MainActivity does not return here.
                                    finish();
                                    } else {
                                        Toast.makeText(RegisterActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                            }
                        });
                     } else {
                        JSONObject json = new JSONObject();
                        String mobile = shoujihao.getText().toString();
                        String captcha = security.getText().toString();
                        try {
                            json.put("mobile", mobile);
                            json.put("captcha ", captcha);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                         MyOkHttp.get()
                                 .post(RegisterActivity.this, "https://www.service.example/dianjin/loan/api/bind", json.toString(), new JsonResponseHandler() {
                                     @Override
                                     public void onSuccess(int statusCode, JSONObject response) {


                                     }


                                     @Override
                                     public void onFailure(int statusCode, String error_msg) {
                                         Toast.makeText(RegisterActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                                     }
                                 });
                    }
             }
            }
        });

            }


    /**
     * First step of the captcha chain: a GET with no parameters whose data object must carry r. A
     * missing data or r throws JSONException, which is caught, so no captcha is requested and the
     * button stays enabled.
     */
    private void request() {
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get()
                .get(this, "https://www.service.example/dianjin/loan/api/random", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        try {
                            String data = response.getString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            r = jsonObject1.getString("r");
                            if (r != null) {
                                // requestCaptcha is called only from here, so it always sends the
                                // r from the latest successful response.
                                requestCaptcha();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(RegisterActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Drives the countdown. Message 999 starts it at 60, and each 1000 message carries the
     * remaining seconds in arg1 and posts the next one a second later with arg1 minus 1. Example:
     * 999 shows 60 and queues arg1 59; after 59 further ticks arg1 is 0, the button gets its plain
     * label and is re-enabled, about 60 seconds after the captcha reply.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 999:
                    fbGetCode.setText("重新获取(60)");

                    Message msgInfo = Message.obtain();
                    msgInfo.what = 1000;
                    // 60 - 1 = 59, so the first tick, one second after the reply, shows 59.
                    msgInfo.arg1 = 60 - 1;
                    mHandler.sendMessageDelayed(msgInfo, 1000);
                    break;

                case 1000:
                    fbGetCode.setText("重新获取(" + msg.arg1 + ")");

                    // When arg1 reaches 0, no further message is posted and the chain stops.
                    if (msg.arg1 > 0) {
                        Message msgInfo2 = Message.obtain();
                        msgInfo2.what = 1000;
                        msgInfo2.arg1 = msg.arg1 - 1;
                        mHandler.sendMessageDelayed(msgInfo2, 1000);
                    } else {
                        // 倒计时结束，设置获取验证码按钮可用
                        fbGetCode.setEnabled(true);
                        fbGetCode.setText("重新获取");
                    }

                    break;

            }

        }

    };

    private void requestCaptcha() {
        // The button is disabled before the request so it cannot be tapped while the request and
        // countdown run. It is enabled again on failure, or when the countdown reaches 0.
        fbGetCode.setEnabled(false);
        String mobile = shoujihao.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("r", r);
        params.put("phone", mobile);
        MyOkHttp.get()
                .get(this, "https://www.service.example/dianjin/loan/api/captcha", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The countdown starts before the captcha is read, so it runs even when
                        // the response has no captcha key.
                        mHandler.sendEmptyMessage(999);
                        try {
                            String captcha = response.getString("captcha");
                            // The returned captcha goes straight into the code field, so enter can
                            // be tapped without typing it.
                            security.setText(captcha);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        fbGetCode.setEnabled(true);
                        Toast.makeText(RegisterActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every queued 999 and 1000 message, so no further countdown ticks
        // reach this destroyed activity's views.
        mHandler.removeCallbacksAndMessages(null);
    }
}
