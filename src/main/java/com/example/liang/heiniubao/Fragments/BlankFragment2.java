/*
 * Shows a pull-to-refresh list of products requested from a remote endpoint with choice set to 2.
 * onCreateView attaches an empty RefreshListAdapter to the ListView, triggers fetchData, and hooks
 * the refresh gesture to fetchData as well. fetchData turns the JSON array in the reply into
 * RefreshListItem objects, collects them in the shared data1 list and gives them to the adapter,
 * which renders each row and sets its click handler. Clicking a row opens ConsultWebActivity with
 * the item's link, image and text when a login token is saved, and ChangeThePasswordActivity
 * otherwise.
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

public class BlankFragment2 extends Fragment {

    private ListView mContentRlv;
    private RefreshListAdapter mAdapter;
    /**
     * Buffer shared by every fetchData call; it is cleared before a request and after its rows
     * reach the adapter.
     */
    private List<RefreshListItem> data1 = new LinkedList<>();
    /**
     * Holds only the item being built in the current loop iteration.
     */
    private RefreshListItem item ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_fragment2,container,false);
        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        //与适配器联系
        mAdapter = new RefreshListAdapter(getActivity());
        // Binding before any data arrives means the list is shown empty until the reply is parsed.
        mContentRlv.setAdapter(mAdapter);
        // The request is asynchronous; rows appear only once the handler's onSuccess runs.
        fetchData();
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchData();
                // Hides the refresh indicator after 1000 ms regardless of whether the request has
                // completed by then.
                refreshLayout.finishRefresh(1000);
            }
        });
        return view;
    }

    private void fetchData(){
        // Clearing first keeps rows from a previous reply from being appended again.
        data1.clear();
        Map<String,String> params = new HashMap<String,String>();
        // Sends choice=2 as the only query parameter.
        params.put("choice","2");
        MyOkHttp.get().get(getActivity(), "https://www.insurance-app.example/app_product/preferred_product", params,new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                try {
                    //解析json数据
                    JSONObject json = new JSONObject(response);
                    // The value is ignored, yet a reply lacking the status key throws here and the
                    // list keeps its old rows.
                    json.getString("status");
                    String data = json.getString("data");
                    // data is fetched as text, which works whether it was sent as a string or as a
                    // nested array, then parsed as a JSONArray; a non-array value throws.
                    JSONArray json_s = new JSONArray(data);
                    for (int i =0;i<json_s.length();i++)
                    {
                        item = new RefreshListItem();
                        // All six keys must exist in each element; any missing key throws and
                        // discards every item parsed so far.
                        JSONObject jsonObject2 = json_s.getJSONObject(i);
                        item.title = jsonObject2.getString("title");
                        item.url = jsonObject2.getString("url");
                        item.info =jsonObject2.getString("content1");
                        item.imgUrl = jsonObject2.getString("img_url");
                        item.itemId = jsonObject2.getString("id");
                        item.price = jsonObject2.getString("content2");
                        data1.add(item);
                    }
                    // Gives the new rows to the adapter, re-attaches it and notifies so the
                    // ListView redraws.
                    mAdapter.setData(data1, true);
                    mContentRlv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    data1.clear();
                } catch(JSONException e) {

                }

            }

            // On failure nothing changes and the previous rows stay visible.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }
    /**
     * Row adapter that overrides the layout choice and the per-row filling of the generic
     * BaseAdapter, using lian_11 for every item.
     */
    private static class RefreshListAdapter extends com.example.liang.heiniubao.GONGJU.BaseAdapter<RefreshListItem> {
        public RefreshListAdapter(Activity context) {
            super(context);
        }
        @Override
        protected int getItemLayoutId(int itemViewType) {
            // The view type is ignored; all rows share one layout.
            return R.layout.lian_11;
        }

        /**
         * Writes every view and the click listener on each bind, so a reused row never keeps data
         * from its previous item.
         */
        @Override
        protected void handleItem(int itemViewType, int position, final RefreshListItem item, ViewHolder holder, boolean reused) {
            holder.get(R.id.aaaa, TextView.class).setText(item.title);
            holder.get(R.id.info_1, TextView.class).setText(item.info);
            holder.get(R.id.price_2, TextView.class).setText(item.price);
            // The nisasa view is always hidden.
            holder.get(R.id.nisasa, View.class).setVisibility(View.GONE);
            // The launcher icon stands in until the image loads; it is then center-cropped into
            // the logo view without a fade.
            Glide.with(mContext).load(item.imgUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.get(R.id.logo,ImageView.class));
            // Each bind installs a fresh listener that captures the item for that position.
            holder.get(R.id.dainji_1,LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is checked on each click, not when the row is drawn, so a later
                    // login takes effect at once.
                    SharedPreferences preferences = mContext.getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                    String token = preferences.getString("token", null);
                    if (token != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ConsultWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", item.url);
                        bundle.putString("imgUrl",item.imgUrl);
                        // The two texts are concatenated directly, e.g. "12" and "abc" become
                        // "12abc".
                        bundle.putString("jianjie",item.price + item.info);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else {
                        // No extras are added when no token is stored.
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChangeThePasswordActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * Holds one parsed row; fetchData fills it from the keys title, content1, url, img_url, id and
     * content2.
     */
    private static class RefreshListItem {
        //产品的title
        public String title;
        //产品的概要
        public String info;
        //产品h5连接
        public String url;

        public String remark;
        //产品图片
        public String imgUrl;
        //产品的id
        public String itemId;
        /**
         * Comes from content2, is shown in price_2 and is placed first in the jianjie extra.
         */
        public String price;
    }

}
