/*
 * Lists the insurance products of one category chosen by the "path" intent extra. onCreate sets
 * the header title from that code, installs an empty adapter and calls fetchData, and each
 * pull-to-refresh calls fetchData again. fetchData sends the code as the "choice" parameter,
 * builds one RefreshListItem per array entry and hands the list to the adapter. Tapping a row
 * reads the stored token at that moment: with a token it opens ConsultWebActivity with the
 * product's page, image and summary, without one it opens RegisterActivity.
 */
package com.example.liang.heiniubao.home.Fragment.Homebutton;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.GONGJU.BaseAdapter;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.RegisterActivity;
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

public class MedicalActivity extends AppCompatActivity{
    private ListView mContentRlv;
    private RelativeLayout back;
    private TextView touy;
  //医疗保险



 /**
  * 列表项数据
  */
 private static class RefreshListItem {
     public String title;
     public String description;
     public String subtitle;
     public String extra;
     public String url;
     public String imgUrl;
     public String productId;

 }

 /**
  * Scratch list, cleared before each request and again after it is handed to the adapter.
  */
 private List<RefreshListItem> data1 = new LinkedList<RefreshListItem>();
 /**
  * Holds the most recently built item; each loop pass replaces it with a new object.
  */
 private RefreshListItem item;
 private RefreshListAdapter mAdapter;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断Android版本是否是Android6.0或以上，设置状态栏字体颜色变黑，否则看不清
         View decorView = getWindow().getDecorView();
         decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
     }
     setContentView(R.layout.activity_medical);
     path =getIntent().getStringExtra("path");
     mContentRlv = findViewById(R.id.Insurance_list_1);
     back = findViewById(R.id.back);
     touy = findViewById(R.id.touy);
     // Only "2", "3" and "4" have their own titles; any other code gets the last title.
     if (path.equals("2")){
         touy.setText("重大疾病保险");
     }else if (path.equals("3")){
         touy.setText("爱永恒终身寿险");
     }else if (path.equals("4")){
         touy.setText("意外风险无处不在");
     }else{
         touy.setText("年金计划保障");
     }
     back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

             finish();
         }
     });
     mAdapter = new RefreshListAdapter(this);
     mContentRlv.setAdapter(mAdapter);
     //刷新

     fetchData();
     final RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
     refreshLayout.setOnRefreshListener(new OnRefreshListener() {
         @Override
         public void onRefresh(@NonNull RefreshLayout refreshlayout) {
             fetchData();

             // Closes the refresh indicator after a 1000 ms delay, whether or not the response has
             // arrived yet.
             refreshlayout.finishRefresh(1000);
         }
     });

 }
    private  void fetchData(){
        // Clearing here drops anything left in the list by a response that threw partway through
        // parsing.
        data1.clear();
        Map<String, String> params = new HashMap<String, String>();
        // The same code that chose the title selects the product category on the server.
        params.put("choice",path);
        MyOkHttp.get().get(MedicalActivity.this, "https://www.insurance-app.example/app_product/preferred_product", params, new RawResponseHandler()  {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    // "status" only has to be present; its value does not decide whether the list
                    // is shown, and a missing key abandons the whole response.
                    json.getString("status");
                    String data=json.getString("data");
                    // "data" is read as text and parsed again as an array, so it must be a JSON
                    // array.
                    JSONArray json_s = new JSONArray(data);
                    // Every item needs all six keys. One missing key abandons the rest of the
                    // response, and the items added before it stay in data1 until the next fetchData
                    // clears it.
                    for (int i = 0; i < json_s.length(); i++) {
                        item = new RefreshListItem();
                        JSONObject jsonObject2 = json_s.getJSONObject(i);
                        item.title = jsonObject2.getString("title");
                        item.url = jsonObject2.getString("url");
                        item.description = jsonObject2.getString("content1");
                        item.imgUrl = jsonObject2.getString("img_url");
                        item.productId = jsonObject2.getString("id");
                        item.subtitle = jsonObject2.getString("content2");
                        data1.add(item);
                    }
                    mAdapter.setData(data1, true);
                    mContentRlv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    data1.clear();

                } catch (JSONException e) {
                }


            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
    /**
     * Category code from the "path" extra, used for the header title and as the request's "choice"
     * value.
     */
    private String path;

 /**
  * Row adapter built on the app's BaseAdapter; every row uses the lian_11 layout.
  */
 private static class RefreshListAdapter extends BaseAdapter<RefreshListItem> {

     public RefreshListAdapter(Activity context) {
         super(context);
     }

     @Override
     protected int getItemLayoutId(int viewType) {
         return R.layout.lian_11;
     }


     @Override
     protected void handleItem(int mItemType, final int position, final RefreshListItem item, ViewHolder holder, boolean isScrolling) {
         holder.get(R.id.aaaa, TextView.class).setText(item.title);
         holder.get(R.id.info_1,TextView.class).setText(item.description);
         holder.get(R.id.price_2,TextView.class).setText(item.subtitle);
         holder.get(R.id.nisasa,View.class).setVisibility(View.GONE);
         // Shows the launcher icon until the remote image loads, cropped to fill the logo view
         // without a fade.
         Glide
                 .with(mContext)
                 .load(item.imgUrl)
                 .placeholder(R.mipmap.ic_launcher)
                 .centerCrop()
                 .dontAnimate()
                 .into(holder.get(R.id.logo,ImageView.class));

         holder.get(R.id.dainji_1, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Read at click time, so a login made after the list loaded takes effect without
                 // a refresh.
                 String token = mContext.getSharedPreferences("loginToken", MODE_PRIVATE).getString("token", null);
                 if(token!=null){
                     Intent intent = new Intent();
                     intent.setClass(mContext, ConsultWebActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putString("path", item.url);
                     bundle.putString("imgUrl",item.imgUrl);
                     // Subtitle and description are joined with no separator; "A" and "B" give
                     // "AB".
                     bundle.putString("jianjie",item.subtitle+item.description);
                     intent.putExtras(bundle);
                     mContext.startActivity(intent);
                 }else {
                     Intent intent = new Intent();
                     intent.setClass(mContext, RegisterActivity.class);
                     mContext.startActivity(intent);
                 }

             }
         });

     }




 }

}
