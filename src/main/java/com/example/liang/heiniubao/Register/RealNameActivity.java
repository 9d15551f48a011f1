/*
 * Collects a real name and an ID-card number and submits them for verification. Both fields are
 * prefilled from the "loginToken" preferences that PersonalInformationActivity writes. A custom
 * key listener limits the number field to digits and X or x. IDCard.IDCardValidate must accept the
 * number before the request is built. A status "0" response stores the returned id_card_status in
 * the same preferences and closes the screen; any other status shows the server's msg.
 */
package com.example.liang.heiniubao.Register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.GONGJU.ClearEditText;
import com.example.liang.heiniubao.GONGJU.IDCard;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends AppCompatActivity {

    /**
     * Holds the ID-card number; its key listener is replaced below.
     */
    private ClearEditText shoujihao1;
    /**
     * Holds the real name; it is sent without any check.
     */
    private ClearEditText zhenshimingiz;
    private TextView baocuna;
    private RelativeLayout back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_real_name);
        back = findViewById(R.id.back);
        shoujihao1 = findViewById(R.id.shoujihao1);
        zhenshimingiz = findViewById(R.id.zhenshimingiz);
        baocuna = findViewById(R.id.baocuna);
        SharedPreferences s = getSharedPreferences("loginToken", MODE_PRIVATE);
        // Both values are null until PersonalInformationActivity has cached them, and
        // setText(null) then shows empty fields.
        String savedIdCard = s.getString("id_card", null);
        String savedRealName = s.getString("real_name", null);
        zhenshimingiz.setText(savedRealName);
        shoujihao1.setText(savedIdCard);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        // Setting a key listener replaces the field's input handling, so only the characters
        // listed below are kept from key events.
        shoujihao1.setKeyListener(new NumberKeyListener()
        {
            @Override
            protected char[] getAcceptedChars()
            {
                // X and x are accepted in any position; where they appear is checked only by
                // IDCardValidate at save time.
                return new char[]{'1','2','3','4','5','6','7','8','9','0','X', 'x'};
            }

            @Override
            public int getInputType()
            {
                // TYPE_CLASS_PHONE asks the soft keyboard for a phone-style layout, while
                // getAcceptedChars still decides which characters are kept.
                return android.text.InputType.TYPE_CLASS_PHONE;
            }
        });



        baocuna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                String realName = zhenshimingiz.getText().toString();
                String idCard = shoujihao1.getText().toString();

                try {
                    // When validation returns false, a toast is shown and the click returns before
                    // any JSON is built or sent.
                    if (!IDCard.IDCardValidate(idCard)) {
                        Toast.makeText(RealNameActivity.this, "无效", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                try {
                    // The field text is read at tap time, so an empty name is posted as "".
                    json.put("real_name", realName);
                    json.put("id_card", idCard);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyOkHttp.get()
                        .post(RealNameActivity.this, "https://www.service.example/app_mine/certification", json.toString(), new JsonResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {

                                try {
                                    String status = response.getString("status");
                                    if (status.equals("0")){
                                        String data = response.getString("data");
                                            // data must parse as a JSON object holding
                                            // id_card_status. Otherwise the catch prints the
                                            // trace, and the screen stays open without a message.
                                            JSONObject jsonObject = new JSONObject(data);
                                            String id_card_status = jsonObject.getString("id_card_status");
                                            final SharedPreferences sp =getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                                            final SharedPreferences.Editor editor = sp.edit();
                                            // Only the status is updated here. The id_card and
                                            // real_name stored in the preferences keep their
                                            // earlier values until PersonalInformationActivity's
                                            // next onStart rewrites them.
                                            editor.putString("id_card_status", id_card_status);
                                            editor.commit();
                                            finish();
                                        Toast.makeText(RealNameActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(RealNameActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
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
