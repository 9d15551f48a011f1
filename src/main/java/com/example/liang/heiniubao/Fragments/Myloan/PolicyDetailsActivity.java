/*
 * Shows the details of one policy. onCreate reads identifying extras from the launching Intent,
 * binds the views and wires the back button, then calls fetchData. fetchData sends those extras to
 * the policy_info endpoint and fills the text views and the logo from the JSON reply. Only a reply
 * whose status is "0" changes the screen, and a transport failure shows a toast.
 */
package com.example.liang.heiniubao.Fragments.Myloan;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyDetailsActivity extends AppCompatActivity {

    private LinearLayout iv_web_back;
    /**
     * Copied from the Intent extras in onCreate; all but insurance_time are sent as query
     * parameters, and any absent extra stays null.
     */
    private String policy_no,insurance_time,policy,db_index,user_id;
    /**
     * Each view receives one field of the reply's data object in fetchData, except
     * baoxian_shijain, which shows insurance_time from the Intent.
     */
    private TextView baoxianmingzi,id_1,baoxian_shijain,baoxian_jine,leixing,zuihao,id_11,baoxian_shijain1,baoxian_jine1,saasas,baoxian_shijain_1,baoxian_jine_1;
    private ImageView logo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_details);
        policy_no=getIntent().getStringExtra("policy_no");
        insurance_time=getIntent().getStringExtra("insurance_time");
        policy=getIntent().getStringExtra("policy");
        db_index=getIntent().getStringExtra("db_index");
        user_id=getIntent().getStringExtra("user_id");

        // The light status bar flag exists only from API 23, so older devices keep the default
        // bar; layout fullscreen lets the content draw under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        iv_web_back =  findViewById(R.id. iv_web_back);

        baoxianmingzi=findViewById(R.id. baoxianmingzi);
        logo=findViewById(R.id.logo);
        id_1=findViewById(R.id.id_1);
        baoxian_shijain=findViewById(R.id.baoxian_shijain);
        baoxian_jine=findViewById(R.id.baoxian_jine);
        leixing=findViewById(R.id.leixing);
        zuihao=findViewById(R.id.zuihao);
        id_11=findViewById(R.id.id_11);
        baoxian_shijain1=findViewById(R.id.baoxian_shijain1);
        baoxian_jine1=findViewById(R.id.baoxian_jine1);
        saasas=findViewById(R.id.saasas);
        baoxian_shijain_1=findViewById(R.id.baoxian_shijain_1);
        baoxian_jine_1=findViewById(R.id.baoxian_jine_1);

        iv_web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Runs only after every view is bound, because the response handler writes into these
        // fields.
        fetchData();
    }

    private void fetchData() {
        final Map<String, String> params = new HashMap<>();
        // The policy number is sent under the key id.
        params.put("id",policy_no);
        params.put("policy",policy);
        params.put("db_index",db_index);
        params.put("user_id",user_id);
        MyOkHttp.get().get(this, "https://www.policy-app.example/app_mine/policy_info", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    if (json.getString("status").equals("0")) {

                        // data is read as text and parsed again, which works whether the server
                        // sends it as a nested object or as a JSON-encoded string.
                        String data=json.getString("data");
                        JSONObject jsonObject=new JSONObject(data);
                        // Views are set in this order; if a key is missing, getString throws,
                        // views already set keep their new text, and the later views and the logo
                        // stay unchanged.
                        baoxianmingzi.setText(jsonObject.getString("policy_name"));
                        id_1.setText(jsonObject.getString("policy_code"));
                        baoxian_shijain .setText(insurance_time);
                        baoxian_jine.setText(jsonObject.getString("insurance_money"));
                        leixing.setText(jsonObject.getString("ensure_content"));
                        zuihao.setText(jsonObject.getString("max_ensure"));
                        id_11.setText(jsonObject.getString("policyholder_name"));
                        baoxian_shijain1.setText(jsonObject.getString("policyholder_card"));
                        baoxian_jine1.setText(jsonObject.getString("policyholder_phone"));
                        saasas.setText(jsonObject.getString("the_insured_name"));
                        baoxian_shijain_1.setText(jsonObject.getString("the_insured_sex"));
                        baoxian_jine_1.setText(jsonObject.getString("the_insured_birth"));

                        // The launcher icon shows until the image at img_url loads; centerCrop
                        // fills the logo view and dontAnimate skips the fade.
                        Glide.with(PolicyDetailsActivity.this).load(jsonObject.getString("img_url"))
                                .placeholder(R.mipmap.ic_launcher)
                                .centerCrop().dontAnimate()
                                .into(logo);

                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key is only logged, and the screen shows no
                    // error.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Network or HTTP failures show the library's error text as a short toast.
                Toast.makeText(PolicyDetailsActivity.this,error_msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
