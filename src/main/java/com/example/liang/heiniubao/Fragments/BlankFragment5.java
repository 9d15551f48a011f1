/*
 * Fetches a product list from the preferred_product endpoint with choice=5 and shows it in a
 * pull-to-refresh ListView. onCreateView attaches an empty adapter, calls fetchData once, and
 * calls it again on every pull. fetchData parses the JSON reply into RefreshListItem objects
 * gathered in the shared data1 list and hands them to RefreshListAdapter, which binds the title,
 * both content lines and the image into each lian_11 row. Tapping a row opens the item's url in
 * ConsultWebActivity when a login token is stored, or ChangeThePasswordActivity when it is not.
 */
package com.example.liang.heiniubao.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.GONGJU.BaseAdapter;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.ChangeThePasswordActivity;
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

public class BlankFragment5 extends Fragment {
    private ListView mContentRlv;
    private RefreshListAdapter mAdapter;
    public BlankFragment5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_fragment5, container, false);
        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        // The adapter is created and attached while still empty, so the list exists before the
        // asynchronous reply arrives and fills this same adapter.
        mAdapter = new RefreshListAdapter(getActivity());
        mContentRlv.setAdapter(mAdapter);
        fetchData();

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                    fetchData();
                    // Closes the refresh header after a 1000 ms delay, without waiting for the
                    // request callback, so the header can close before or after the new rows
                    // appear.
                    refreshLayout.finishRefresh(1000);
                }
            });

        return view;
    }
    /**
     * Scratch state for fetchData: data1 collects the parsed rows and item holds the row being
     * filled, and both are fragment fields reused by every request.
     */
    private List<RefreshListItem> data1=new LinkedList<>();
    private RefreshListItem item;
    /**
     * Fields are filled from JSON keys of the same name, except imgUrl, which comes from img_url;
     * title, content1, content2 and imgUrl are displayed, and url is what a tap opens.
     */
    private static class RefreshListItem {

        public String title;//标题
        public String url;//跳转
       public String content1;//内容1
       public String imgUrl;//图片
       public String id;//id
       public String link;
       public  String content2;
    }
    private static class RefreshListAdapter extends BaseAdapter<RefreshListItem> {
        public RefreshListAdapter(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            return R.layout.lian_11;
        }

        @Override
        protected void handleItem(int itemViewType, int position, final RefreshListItem item, ViewHolder holder, boolean reused) {
            holder.get(R.id.aaaa, TextView.class).setText(item.title);
            holder.get(R.id.info_1, TextView.class).setText(item.content1);
            holder.get(R.id.price_2, TextView.class).setText(item.content2);
            // The nisasa view in the row layout is hidden for every row of this list.
            holder.get(R.id.nisasa, View.class).setVisibility(View.GONE);
            // Shows the launcher icon while the image loads; dontAnimate skips the transition, so
            // a reused row switches images at once.
            Glide.with(mContext)
                    .load(item.imgUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.get(R.id.logo, ImageView.class));
            holder.get(R.id.dainji_1, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a missing "token" key (null) counts as logged out.
                    SharedPreferences sp =mContext. getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                    String token =  sp.getString("token", null);
                    // With a token, item.url is passed to ConsultWebActivity under the key "path";
                    // without one, ChangeThePasswordActivity opens with no extras.
                    if(token!=null){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ConsultWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path",item.url);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChangeThePasswordActivity.class);
                        mContext.startActivity(intent);

                    }

                }
            });

        }
    }
    private  void fetchData(){
        // Empties the list before the new request is sent, so rows from an earlier reply are not
        // appended twice.
        data1.clear();

        Map<String, String> params = new HashMap<>();
        params.put("choice", "5");
        MyOkHttp.get().get(getActivity(),"https://www.insure-app.example/app_product/preferred_product", params,new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode,final String response) {
                // Any JSONException, such as a key missing from one element, abandons the whole
                // reply: setData is never reached, and the rows parsed so far stay in data1 until
                // the next fetchData clears them.
                try {
                    JSONObject json=new JSONObject(response);
                    // The value is discarded, but reading it makes a reply without a status key
                    // throw and be dropped; its content is not checked.
                    json.getString("status");
                    // getString turns the data value into text, which is then parsed again as an
                    // array.
                    String data=json.getString("data");
                    JSONArray json_s=new JSONArray(data);
                    for(int i=0;i<json_s.length();i++){
                        item=new RefreshListItem();
                        JSONObject jsonObject2=json_s.getJSONObject(i);
                        item.title=jsonObject2.getString("title");
                        item.url=jsonObject2.getString("url");
                        item.content1=jsonObject2.getString("content1");
                        item.imgUrl=jsonObject2.getString("img_url");
                        item.id=jsonObject2.getString("id");
                        item.content2=jsonObject2.getString("content2");
                        data1.add(item);
                    }

                    mAdapter.setData(data1, true);
                    mContentRlv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    data1.clear();
                }catch (JSONException e){

                }
            }

            // A failed request does nothing, so the list keeps whatever the adapter already holds.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
}
