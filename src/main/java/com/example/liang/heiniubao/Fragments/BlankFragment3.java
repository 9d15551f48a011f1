/*
 * Shows a pull-to-refresh list of products loaded from a remote endpoint with choice set to 3.
 * onCreateView attaches an empty RefreshListAdapter, calls fetchData once, and calls it again on
 * each pull. fetchData parses the JSON reply into RefreshListItem objects in the shared data1 list
 * and passes them to the adapter, which fills each row from the item and attaches a click handler.
 * A click opens ConsultWebActivity for the item when a login token is stored in shared
 * preferences, and ChangeThePasswordActivity when it is not.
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

public class BlankFragment3 extends Fragment {

    private ListView mContentRlv;
    private RefreshListAdapter mAdapter;

    /**
     * Reused buffer: emptied at the start of fetchData and again once its rows have been handed
     * over.
     */
    private List<RefreshListItem> data1 = new LinkedList<>();
    /**
     * Overwritten for every array element; it keeps only the last item built.
     */
    private RefreshListItem item ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_fragment3,container,false);
        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        mAdapter = new RefreshListAdapter(getActivity());
        // The list is bound while still empty; the network reply fills it later.
        mContentRlv.setAdapter(mAdapter);
        // Kicks off the first load; results come back asynchronously.
        fetchData();
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchData();
                // Closes the refresh indicator after 1000 ms without waiting for the request's
                // outcome.
                refreshLayout.finishRefresh(1000);
            }
        });
        return view;
    }

    private void fetchData(){
        // Guarantees a fresh buffer so earlier rows are not added twice.
        data1.clear();
        Map<String,String> params = new HashMap<String,String>();
        // choice=3 is the single query parameter sent.
        params.put("choice","3");
        MyOkHttp.get().get(getActivity(), "https://www.insurance-app.example/app_product/preferred_product", params,new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    // Read only for its side effect: a missing status key throws and the reply is
                    // ignored.
                    json.getString("status");
                    String data = json.getString("data");
                    // data may arrive as a string or an array; getString yields its text either
                    // way, and this parse throws if it is not an array.
                    JSONArray json_s = new JSONArray(data);
                    for (int i =0;i<json_s.length();i++)
                    {
                        item = new RefreshListItem();
                        // Each element needs title, url, content1, img_url, id and content2; one
                        // missing key aborts the whole batch.
                        JSONObject jsonObject2 = json_s.getJSONObject(i);
                        item.title = jsonObject2.getString("title");
                        item.url = jsonObject2.getString("url");
                        item.info =jsonObject2.getString("content1");
                        item.imgUrl = jsonObject2.getString("img_url");
                        item.itemId = jsonObject2.getString("id");
                        item.price = jsonObject2.getString("content2");
                        data1.add(item);
                    }
                    // Hands the new rows over, then re-attaches and notifies the adapter so the
                    // ListView redraws.
                    mAdapter.setData(data1, true);
                    mContentRlv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    data1.clear();
                } catch(JSONException e) {

                }

            }

            // Failures change nothing; the earlier rows remain.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }

    /**
     * Binds RefreshListItem rows to the lian_11 layout through the overridable hooks of the
     * generic BaseAdapter.
     */
    private static class RefreshListAdapter extends com.example.liang.heiniubao.GONGJU.BaseAdapter<RefreshListItem> {
        public RefreshListAdapter(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            // One layout for all rows, independent of view type.
            return R.layout.lian_11;
        }

        /**
         * Sets texts, image, visibility and listener on every bind, so recycled rows show only the
         * current item.
         */
        @Override
        protected void handleItem(int itemViewType, int position, final RefreshListItem item, ViewHolder holder, boolean reused) {
            holder.get(R.id.aaaa, TextView.class).setText(item.title);
            holder.get(R.id.info_1, TextView.class).setText(item.info);
            holder.get(R.id.price_2, TextView.class).setText(item.price);
            // nisasa is hidden for every row.
            holder.get(R.id.nisasa, View.class).setVisibility(View.GONE);
            // Displays the launcher icon until the image is ready, then center-crops it into logo
            // with no animation.
            Glide.with(mContext).load(item.imgUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.get(R.id.logo,ImageView.class));
            // The listener is replaced on each bind and captures this position's item.
            holder.get(R.id.dainji_1,LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking the token at click time means a login after the list was drawn
                    // applies to the next tap.
                    SharedPreferences preferences = mContext.getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                    String token = preferences.getString("token", null);
                    if (token != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ConsultWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", item.url);
                        bundle.putString("imgUrl",item.imgUrl);
                        // No separator is added, e.g. "12" and "abc" become "12abc".
                        bundle.putString("jianjie",item.price + item.info);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else {
                        // With no token, the item's fields are not sent along.
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChangeThePasswordActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * One parsed row; info comes from content1, imgUrl from img_url, itemId from id and price from
     * content2.
     */
    private static class RefreshListItem {
        public String title;
        public String info;
        public String url;

        public String remark;
        public String imgUrl;
        public String itemId;
        /**
         * Shown in price_2 and prefixed to info in the jianjie extra.
         */
        public String price;
    }

}
