/*
 * Lets the user send feedback and shows the service contact details. On start it GETs the feedback
 * endpoint and fills three text views with the qq, hot_wire and email values. The submit button
 * POSTs the typed feedback and contact way to the same path; on status "0" it thanks the user,
 * opens HelpActivity and closes itself, otherwise it shows the server's msg.
 */
package com.example.liang.heiniubao.Register;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.GONGJU.HelpActivity;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    private RelativeLayout back;
    /**
     * Contact-way input, layout id lainxi.
     */
    private EditText lianxi ;
    /**
     * Feedback text input, layout id lainxi_1.
     */
    private EditText   lianxin_1  ;
    /**
     * fuwu, fuwu_1 and fuwu_2 receive the qq, hot_wire and email values of the contact response.
     */
    private TextView fuwu;
    private TextView fuwu_1;
    private TextView fuwu_2;
    private  TextView denglu_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_feedback);
        fuwu= findViewById(R.id.fuwu);
        fuwu_1= findViewById(R.id.fuwu_1);
        fuwu_2= findViewById(R.id.fuwu_2);
        denglu_1= findViewById(R.id.denglu_1);
        lianxi = findViewById(R.id.lainxi);
        lianxin_1= findViewById(R.id.lainxi_1);
        back= findViewById(R.id.back);
//返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        denglu_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are sent as typed; empty text is not rejected before posting.
                JSONObject json = new JSONObject();
                String contactWay = lianxi.getText().toString();
                String feedContent = lianxin_1.getText().toString();
                try {
                    json.put("feed_content",feedContent);
                    json.put("contact_way",contactWay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // POST and the GET below share one path; the method decides whether feedback is
                // stored or contact data returned.
                MyOkHttp.get().post(FeedbackActivity.this, "https://www.service.example/app_mine/feedback", json.toString(), new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject Result) {
                        try {
                            if (Result.getString("status").equals("0")) {
                                Toast.makeText(FeedbackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(FeedbackActivity.this,HelpActivity.class);
                                startActivity(intent);
                                // Finishing means Back from HelpActivity does not reopen the
                                // filled form.
                                finish();
                            }else{
                                Toast.makeText(FeedbackActivity.this, Result.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                        Toast.makeText(FeedbackActivity.this, "" + error_msg, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
        // Sent once per onCreate with no parameters; the contact views keep their layout text
        // until it answers.
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get().get(this, "https://www.service.example/app_mine/feedback", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String Result) {
                try {
                    JSONObject json = new JSONObject(Result);
                    // A non-"0" status or malformed JSON leaves the three views unchanged, with no
                    // message.
                    if (json.getString("status").equals("0")) {
                        String data=json.getString("data");
                        JSONObject json_s=new JSONObject(data);
                        fuwu.setText(json_s.getString("qq"));
                        fuwu_1.setText(json_s.getString("hot_wire"));
                        fuwu_2.setText(json_s.getString("email"));


                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
}
