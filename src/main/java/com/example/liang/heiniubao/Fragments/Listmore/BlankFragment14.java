/*
 * Shows a pull-to-refresh list of loan products fetched from a remote list endpoint with action
 * "4", and a footer row that opens an evaluation web page for signed-in users or registration
 * otherwise. onCreateView sets up the ListView, adapter and footer, then calls fetchData once and
 * again on each pull. fetchData turns the JSON response into RefreshListItem1 objects in data11
 * and passes them to RefreshListAdapter1. The adapter's handleItem fills each row and opens the
 * item's link when its image is tapped. The list view, adapter and data11 are fields shared with
 * the asynchronous network callback.
 */
package com.example.liang.heiniubao.Fragments.Listmore;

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

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment14 extends android.support.v4.app.Fragment {
    private RefreshListAdapter1 mAdapter1;
    /**
     * Temporary reference to the item being filled during fetchData's parsing loop.
     */
    private RefreshListItem1 item1;
    private ListView mContentRlv;
    /**
     * Holds one response's parsed items; it is emptied before each request and again after the
     * adapter receives them.
     */
    private List<RefreshListItem1> data11=new LinkedList<>();
    private LinearLayout footView;
    public BlankFragment14() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank_fragment14, container, false);

        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        // The list is empty until the first response arrives through fetchData.
        mAdapter1 = new RefreshListAdapter1(getActivity());
        mContentRlv.setAdapter(mAdapter1);
        footView =(LinearLayout) inflater.inflate(R.layout.personal, null);
        mContentRlv .addFooterView( footView );
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any non-null "token" in the "loginToken" preferences is treated as signed in,
                // regardless of its value.
                SharedPreferences info=getActivity().getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                String token=info.getString("token",null);
                if (token!=null){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(),ConsultWebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("path","https://www.loanportal.example/dianjin/loan/views/bind/loan-evaluate/home");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    // With no stored token, RegisterActivity opens instead of the evaluation page.
                    Intent intent=new Intent(getContext(), RegisterActivity.class);
                    startActivity(intent);
                }
            }
        });
        // First load; pulling the list calls fetchData again.
        fetchData();
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchData();
                // The refresh indicator stops after a fixed 1000 ms, whether or not the response
                // has arrived by then.
                refreshLayout.finishRefresh( 1000);
            }
        });
        return view;
    }
    private void fetchData(){
        data11.clear();
        Map<String, String> params = new HashMap<>();
        // action=4 is the only value that differs from BlankFragment13's request to the same
        // endpoint.
        params.put("action","4");
        MyOkHttp.get().get(getActivity(), "https://www.loanportal.example/dianjin/loan/api/list/loan", params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Reading status only enforces that the key exists; a missing key
                            // throws and the list is left unchanged.
                            json.getString("status");
                            String data = json.getString("data");
                            // Every element of data needs title, amount, logo, link and desc; a
                            // single missing key stops parsing and no rows are replaced.
                            JSONArray json_s = new JSONArray(data);
                            for(int i=0;i<json_s.length();i++){
                                item1 = new RefreshListItem1();
                                JSONObject jsonObject2 = json_s.getJSONObject(i);
                                item1.title = jsonObject2.getString("title");
                                item1.amount = jsonObject2.getString("amount");
                                item1.logo = jsonObject2.getString("logo");
                                item1.link=jsonObject2.getString("link");
                                String desc = jsonObject2.getString("desc");
                                // desc is parsed as an array and its first two entries fill the
                                // tags, e.g. ["fast","low rate"] yields tagFast "fast" and
                                // tagLending "low rate"; a one-entry array throws, so the batch is
                                // dropped.
                                JSONArray json_s3 = new JSONArray(desc);
                                item1.tagFast = json_s3.get(0).toString();
                                item1.tagLending = json_s3.get(1).toString();
                                data11.add(item1);}
                            // After the loop the whole batch goes to setData, and the adapter is
                            // set again and notified so the rows redraw.
                            mAdapter1.setData(data11, true);
                            mContentRlv.setAdapter(mAdapter1);
                            mAdapter1.notifyDataSetChanged();
                            data11.clear();


                        } catch (JSONException e) {
                        }
                    }

                    // Failures are ignored, so the current rows stay on screen with no message.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }
    /**
     * Fills rows inflated from R.layout.list_2, the one layout returned for any view type, with
     * RefreshListItem1 values.
     */
    private static class RefreshListAdapter1 extends BaseAdapter<RefreshListItem1> {
        public RefreshListAdapter1(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            return R.layout.list_2;
        }

        @Override
        protected void handleItem(int itemViewType, int position, final RefreshListItem1 item, ViewHolder holder, boolean reused) {
            holder.get(R.id.title_2, TextView.class).setText(item.title);
            holder.get(R.id.amount_2, TextView.class).setText(item.amount);
            holder.get(R.id.Lendingfast, TextView.class).setText(item.tagFast);
            holder.get(R.id.lending, TextView.class).setText(item.tagLending);
            // The zx2 placeholder is shown while the logo loads, and no transition animation runs
            // when the image arrives.
            Glide.with(mContext).load(item.logo)
                    .placeholder(R.mipmap.zx2)
                    .centerCrop() .dontAnimate()
                    .into(holder.get(R.id.fan,ImageView.class));
            // The listener is replaced on every bind so that a recycled row's image opens the link
            // of its current item rather than a previous one.
            holder.get(R.id.naidasd1, ImageView.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(mContext,ConsultWebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("path",item.link);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Data for one row: title, amount, logo and link map to the same-named JSON keys, and tagFast
     * and tagLending map to desc entries 0 and 1.
     */
    private static class RefreshListItem1 {
        public String title;
        public String amount;
        public String tagFast;
        public String tagLending;
        public String logo;
        public String link;
    }
}
