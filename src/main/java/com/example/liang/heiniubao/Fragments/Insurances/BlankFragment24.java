/*
 * Shows a pull-to-refresh list of products loaded from a remote list endpoint with action=4.
 * onCreateView attaches the adapter, loads once straight away and loads again on each pull.
 * fetchData parses the response's data array into rows in the shared data1 list, hands them to the
 * adapter and then empties data1. Tapping a row's naidasd1 image opens ConsultWebActivity on that
 * row's insu_url.
 */
package com.example.liang.heiniubao.Fragments.Insurances;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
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

public class BlankFragment24 extends Fragment {
    private RefreshListAdapter mAdapter;
    private ListView mContentRlv;
    /**
     * Cleared before each request and again once the rows are handed to the adapter, so no load
     * starts with rows from an earlier one.
     */
    private List<RefreshListItem> data1 = new LinkedList<>();
    private RefreshListItem item;

    public BlankFragment24() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank_fragment24, container, false);
        mContentRlv = view.findViewById(R.id.Insurance_list_1);

        mAdapter = new RefreshListAdapter(getActivity());
        mContentRlv.setAdapter(mAdapter);

        fetchData();
        //下拉刷新
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(1000) closes the header after a fixed one-second delay that does
                // not wait for this request to answer.
                fetchData();
                //数据加载完成回调结束加载动画
                refreshLayout.finishRefresh(1000);
            }
        });
        return view;
    }

        /**
         * Rows reach the adapter only when the whole response parses; a failure callback or any
         * JSONException leaves the adapter unchanged.
         */
        private void fetchData(){

            Map<String,String>params = new HashMap<>(); //设置参数
            data1.clear();
            params.put("action","4");
            MyOkHttp.get ().get(getActivity(), "https://www.app-host.example/dianjin/loan/api/list/insu", params, new RawResponseHandler(){
                @Override
                public void onSuccess(int i, String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // The value is not kept, but getString throws when "status" is absent, so
                        // such a response is dropped.
                        json.getString( "status");//获取status 的json
                        // getString yields the array's JSON text, which the next line parses back;
                        // a missing or non-array data throws.
                        String data= json.getString("data");//获取data里所有的东西
                        JSONArray json_s = new JSONArray(data);
                        for (int j = 0; j < json_s.length(); j++) {
                            item = new RefreshListItem();
                            JSONObject jsonObject2 = json_s.getJSONObject(j);
                            // All seven keys are required: a missing one stops the loop, and rows
                            // already added stay in data1 until the next fetchData clears them.
                            // Numbers are coerced, so amount 5000 becomes "5000".
                            item.title = jsonObject2.getString("title");
                            item.amount=jsonObject2.getString("amount");
                            item.info=jsonObject2.getString("info");
                            item.period=jsonObject2.getString("period");
                            // Appends the yuan sign, so price "30" is displayed as "30元".
                            item.price=jsonObject2.getString("price")+"元";
                            item.logo=jsonObject2.getString("logo");
                            item.insuUrl=jsonObject2.getString("insu_url");

                            data1.add(item);
                        }
                        // The adapter receives the list before data1 is emptied below; reattaching
                        // and notifying makes the ListView redraw with the new rows.
                        mAdapter.setData(data1, true);
                        mContentRlv.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        data1.clear();

                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFailure(int i, String s) {

                }
            } );

        }
    private static class RefreshListItem {
        public String amount;
        public String title;
        public String info;
        public String price;
        public String period;
        public String logo;
        public String insuUrl;
    }

    /**
     * Binds each RefreshListItem to the llist_1 layout, whatever the view type.
     */
    private static class RefreshListAdapter extends BaseAdapter<RefreshListItem> {

        public RefreshListAdapter(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.llist_1;
        }

        @Override
        protected void handleItem(int viewType, final int position, final RefreshListItem item, ViewHolder holder, boolean isInflater) {
            // All five text views are set on every bind, so the row shows only this item's values.
            holder.get(R.id.aaaa, TextView.class).setText(item.title);
            holder.get(R.id.amount_1, TextView.class).setText(item.amount);
            holder.get(R.id.info_1, TextView.class).setText(item.info);
            holder.get(R.id.period_1, TextView.class).setText(item.period);
            holder.get(R.id.price_1, TextView.class).setText(item.price);

            // zx2 shows until the logo arrives; centerCrop crops the image to fill the view and
            // dontAnimate skips the crossfade.
            Glide.with (mContext)
                    .load (item.logo)
                    .placeholder (R.mipmap.zx2)
                    .centerCrop ()
                    .dontAnimate ()
                    .into (holder.get(R.id.logo, ImageView.class));

            // A new listener is set on every bind and holds this call's final item, so a tap opens
            // the shown row's insu_url, passed under the key "path".
            holder.get (R.id.naidasd1, ImageView.class).setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View view) {

                    Intent intent = new Intent();
                    intent.setClass (mContext,ConsultWebActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putString ("path",item.insuUrl);
                    intent.putExtras (bundle);
                    mContext.startActivity (intent);
                }
            });

        }
    }

}
