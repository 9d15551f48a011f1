/*
 * Lets the user edit their nickname and send the new value to the server as a JSON body. The field
 * is prefilled from the "loginToken" shared preferences. The value written back to those
 * preferences is the nickname returned inside the response's nested data object, not the typed
 * text. So any screen that reads "nickname" from there sees the server's value. On status "0" the
 * screen closes; any other status only shows the server's msg, and a transport failure shows the
 * error text.
 */
package com.example.liang.heiniubao.Register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.GONGJU.ClearEditText;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameActivity extends AppCompatActivity  {

    /**
     * Its text is read only when the save view is tapped, so whatever it holds at that moment is
     * what gets sent.
     */
    private ClearEditText nichengxiugai_1;
    private TextView baicun;
    private RelativeLayout back;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_nickname);
        nichengxiugai_1 = findViewById(R.id.nichengxiugai_1);
        baicun = findViewById(R.id.baicun);
        back=findViewById(R.id.back);
        SharedPreferences s = getSharedPreferences("loginToken",MODE_PRIVATE);
        // Before any nickname has been stored this is null, and setText(null) leaves the field
        // empty.
        String nickname = s.getString("nickname", null);
        nichengxiugai_1.setText(nickname);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        baicun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                // An empty field is still sent, as "nickname": "".
                String newNickname = NicknameActivity.this.nichengxiugai_1.getText().toString();
                try {
                    json.put("nickname", newNickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The handler callbacks run after the request completes, so they refer to the
                // activity through NicknameActivity.this.
                MyOkHttp.get()
                        .post(NicknameActivity.this, "https://www.service.example/app_mine/modify_nickname", json.toString(), new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                try {
                                    String s = response.getString("status");
                                    if (s.equals("0")) {
                                        // data is read as a string and parsed again, so it must
                                        // hold a JSON object with a nickname key. Otherwise
                                        // JSONException is caught and printed, and neither the
                                        // preferences nor the screen change.
                                        String data = response.getString("data");
                                        JSONObject jsonObject = new JSONObject(data);
                                        String nickname = jsonObject.getString("nickname");
                                        final SharedPreferences sp = getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                                        final SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("nickname", nickname);
                                        // commit writes synchronously, so the new value is stored
                                        // before finish() closes the screen.
                                        editor.commit();
                                        finish();
                                        Toast.makeText(NicknameActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(NicknameActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                // Concatenating with "" turns a null error_msg into the text
                                // "null" instead of throwing.
                                Toast.makeText(NicknameActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }
}
