/*
 * Shows a pull-to-refresh list of welfare entries downloaded from the server, each row with a
 * text, an image and a button. onCreate wires the list, the refresh gesture and the back button,
 * then calls fetchData, which the refresh gesture also calls. fetchData parses the "data" array
 * into RefreshListItem1 objects in the shared data11 buffer and hands them to RefreshListAdapter1.
 * A row's button opens the entry's url in ConsultWebActivity only when the stored id_card_status
 * is "0"; otherwise it sends the user to RealNameActivity.
 */
package com.example.liang.heiniubao.Register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.GONGJU.AndroidWorkaround;
import com.example.liang.heiniubao.GONGJU.BaseAdapter;
import com.example.liang.heiniubao.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroughtWelfareActivity extends AppCompatActivity {
    private RelativeLayout back;
    private ListView mContentRlv;
    /**
     * Scratch reference reassigned to a fresh item for every parsed row; it holds nothing between
     * requests.
     */
    private RefreshListItem1 item1;
    /**
     * Filled only while one response is parsed: fetchData clears it before the request and again
     * right after handing it to the adapter.
     */
    private    List<RefreshListItem1> data11 = new LinkedList<RefreshListItem1>();
    private RefreshListAdapter1 mAdapter1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LIGHT_STATUS_BAR exists only from API 23, so older devices keep the default status
            // bar; the content is laid out behind the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // 设备有虚拟导航栏时调整内容布局
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this))
        {
            // Runs before setContentView, so it works on the bare content frame rather than on the
            // inflated layout.
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        setContentView(R.layout.activity_brought_welfare);
        mContentRlv = findViewById(R.id.Insurance_list_1);
        back= findViewById(R.id.back);

        mAdapter1 = new RefreshListAdapter1(this);
        mContentRlv.setAdapter(mAdapter1);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The indicator is closed after a fixed 1000 ms delay, whether or not the request
                // has answered by then.
                fetchData();
                refreshLayout.finishRefresh(1000);
            }
        });
        fetchData();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * Clearing first means a failed or unparseable response still leaves the buffer empty, while
     * the adapter keeps whatever rows it was given last.
     */
    private void fetchData() {
        data11.clear();
        Map<String, String> params = new HashMap<>();

        MyOkHttp.get().get(this, "https://www.service.example/app_mine/welfare", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String Result) {
                JSONObject json;
                try {
                    // A body that is not JSON is dropped silently and the list is not touched.
                    json = new JSONObject(Result);
                } catch (JSONException e) {
                    return;
                }
                try {
                    // Status "0" means success; any other status opens ChangeThePasswordActivity,
                    // the phone-and-password login form.
                    if (json.getString("status").equals("0")) {

                        String data = json.getString("data");
                        JSONArray json_s = new JSONArray(data);
                            // getString throws on a missing key, which jumps to the empty catch
                            // before setData, so one bad row discards the whole page.
                            for (int i = 0; i < json_s.length(); i++) {
                                item1 = new RefreshListItem1();
                                JSONObject jsonObject2= json_s.getJSONObject(i);
                                item1.content= jsonObject2.getString("content");
                                item1.url= jsonObject2.getString("url");
                                item1.imgUrl= jsonObject2.getString("img_url");
                                data11.add(item1);
                            }
                            mAdapter1.setData(data11,true);
                            // The adapter is set on the list again, although onCreate already
                            // attached the same instance.
                            mContentRlv.setAdapter(mAdapter1);
                            mAdapter1.notifyDataSetChanged();
                            data11.clear();
                    } else {
                        //跳转至修改密码界面
                        Intent intent=new Intent(BroughtWelfareActivity.this, ChangeThePasswordActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {

                }
            }

            // Network failures are ignored; the list keeps its previous rows.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
    /**
     * One row of the welfare list; content, url and imgUrl come from the JSON keys content, url
     * and img_url.
     */
    private static class RefreshListItem1 {
        public String content;
        public String url;
        public String imgUrl;
        public String  extraB;
        public String  extraC;
        public String  extraD;
    }

    //福利列表适配器
    private static class RefreshListAdapter1 extends BaseAdapter<RefreshListItem1> {



        public RefreshListAdapter1(Activity context) {
            super(context);

        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            return R.layout.liang_12;
        }

        @Override
        protected void handleItem(int itemViewType, final int position, final RefreshListItem1 item, ViewHolder holder, boolean isScrolling)
        {

            holder.get(R.id.security, TextView.class).setText(item.content);
            // The launcher icon is shown until the image loads; dontAnimate skips the fade so
            // recycled rows do not flash.
            Glide.with(mContext).load(item.imgUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.get(R.id.measuring, ImageView.class));
            holder.get(R.id.to_measure, ImageView.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // id_card_status is written to the "loginToken" preferences by the login form;
                    // before any login it is null.
                    SharedPreferences preferences = mContext.getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                    String idCardStatus = preferences.getString("id_card_status",null);
                    // Comparing from the literal side keeps a null status from throwing; null and
                    // every value other than "0" take the verification branch.
                    if ("0".equals(idCardStatus)) {
                        Intent intent1=new Intent();
                        intent1.setClass(mContext,ConsultWebActivity.class);
                        Bundle bundle = new Bundle();
                        //前台要跳转的界面
                        bundle.putString("path",item.url);
                        intent1.putExtras(bundle);
                        mContext.startActivity(intent1);

                    } else {
                        Toast.makeText(mContext, "请您先实名认证", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(mContext, RealNameActivity.class);
                        mContext.startActivity(intent);

                    }
                }
            });

        }
    }
}
