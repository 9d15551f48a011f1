/*
 * Shows a pull-to-refresh list of bespeak records requested with choice=1 from the
 * calculation_bespeak endpoint. onCreateView attaches an empty adapter, starts the first fetch and
 * re-runs fetchData on each pull. fetchData turns each element of the reply's data array into a
 * RefreshListItem, collects them in data1 and hands them to the adapter in one call. The adapter
 * renders each row from list_61 with a label chosen from the record's status code.
 */
package com.example.liang.heiniubao.Fragments.Tomake;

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
import android.widget.Toast;

import com.bumptech.glide.Glide;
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

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class BlankFragment61 extends Fragment{
    /**
     * Scratch list for one response: cleared before each request, filled in onSuccess and cleared
     * again after it is handed to the adapter.
     */
    private List<RefreshListItem> data1 = new LinkedList<>();
    private LayoutInflater inflater;
    private RefreshListAdapter mAdapter;
    private ListView mContentRlv;
    private LinearLayout empty_view;
    private LinearLayout footView;
    /**
     * Row currently being built in the parse loop; a fresh object is assigned for each element, so
     * earlier rows are not overwritten.
     */
    private RefreshListItem item;
    private ImageView enter1,baoxin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate( R.layout.fragment_blank_fragment61, container, false);
        mContentRlv = view. findViewById(R.id. Insurance_list_1);
        empty_view = view. findViewById(R.id.empty_view);
        inflater = LayoutInflater.from( getActivity());

        // The adapter is attached before any data arrives, so the list has an adapter while the
        // first request is in flight.
        mAdapter = new RefreshListAdapter( getActivity());
        mContentRlv.setAdapter(mAdapter);

        fetchData();

        RefreshLayout refreshLayout =  view.findViewById(R.id. refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {

                            fetchData();
                            // Ends the refresh indicator after 1000 ms, independent of when the
                            // asynchronous request started above finishes.
                            refreshLayout.finishRefresh(1000);

            }
        });

        return view;
    }
    private void fetchData() {
        // Clearing here discards rows left over from an earlier reply whose parse stopped partway.
        data1.clear();
        final Map<String, String> params = new HashMap<>();
        params.put("choice","1");
        MyOkHttp.get().get(getActivity(), "https://www.policy-app.example/app_mine/calculation_bespeak", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                        JSONObject json;

                        try {
                            json = new JSONObject(response);

                        } catch (JSONException e) {
                            // A reply that is not a JSON object is ignored, and the list keeps its
                            // rows.
                            return;
                        }
                        try {
                            // Any status other than "0" removes token, phone_num and nickname from
                            // the "loginToken" preferences and opens ChangeThePasswordActivity,
                            // unless the screen is already gone.
                            if (json.getString("status").equals("0")) {

                                {

                                    String data = json.getString("data");
                                    JSONArray json_s = new JSONArray(data);
                                    // An element lacking any of the six keys makes getString
                                    // throw, which abandons the whole update; an empty array hands
                                    // an empty list to the adapter.
                                    for (int i = 0; i < json_s.length(); i++) {
                                        item = new RefreshListItem();
                                        JSONObject jsonObject2 = json_s.getJSONObject(i);
                                        item.insuranceName = jsonObject2.getString("insurance_name");
                                        // Prefixes label the values, e.g. id 123 becomes "保单号:
                                        // 123"; the name, image URL and status stay raw.
                                        item.policyNumber = "保单号: "+jsonObject2.getString("id");
                                        item.insuranceTime ="保险时间: "+ jsonObject2.getString("bespeak_time");
                                        item.imageUrl = jsonObject2.getString("img_url");
                                        item.insuredPerson = "被保人: "+jsonObject2.getString("bespeak_person");
                                        item.bespeakStatus = jsonObject2.getString("bespeak_status");
                                        data1.add(item);
                                    }
                                    // The adapter is updated only after every element has parsed,
                                    // so a failure in any element leaves the previous rows on
                                    // screen.
                                    mAdapter.setData(data1, true);
                                    mContentRlv.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                    data1.clear();

                                }
                            } else if (getActivity() != null) {
                                SharedPreferences sp = getActivity().getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.remove("token");
                                editor.remove("phone_num");
                                editor.remove("nickname");
                                editor.commit();
                                startActivity(new Intent( getActivity(),ChangeThePasswordActivity.class));

                            }
                        } catch (JSONException e) {

                        }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Shows the failure text as a short toast while the screen is there; the list
                // keeps its previous rows.
                if (getContext() != null) Toast.makeText(getContext(),error_msg,Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Binds RefreshListItem rows into list_61 views; BlankFragment62 uses the same layout and the
     * same status labels.
     */
    private static class RefreshListAdapter extends com.example.liang.heiniubao.GONGJU.BaseAdapter<RefreshListItem> {

        public RefreshListAdapter(Activity context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int itemViewType) {
        return R.layout.list_61;
    }

    @Override
    protected void handleItem(int itemViewType, int position, RefreshListItem item, ViewHolder holder, boolean reused) {
        // Every row writes all five views, so a reused row never keeps another row's text or
        // status.
        holder.get(R.id.title, TextView.class).setText(item.insuranceName);
        holder.get(R.id.period, TextView.class).setText(item.insuranceTime);
        holder.get(R.id.name, TextView.class).setText(item.insuredPerson);
        // Loads img_url as a bitmap cropped to the logo view, showing taikan_9 until it arrives.
        Glide.with(mContext).load(item.imageUrl)
                .asBitmap().centerCrop().dontAnimate()
                .placeholder(R.mipmap.taikan_9)
                .into(holder.get(R.id.logo, ImageView.class));
        // bespeakStatus is never null here, because getString throws instead of returning null;
        // codes 200021, 200022 and 200023 each get their own label, and any other code falls to
        // the last one.
        if (item.bespeakStatus.equals("200021")) {
            holder.get(R.id.flag, TextView.class).setText("预约成功");

        } else if (item.bespeakStatus.equals("200022")) {
            holder.get(R.id.flag, TextView.class).setText("测算成功");

        } else  if (item.bespeakStatus.equals("200023")) {
            holder.get(R.id.flag, TextView.class).setText("测算失败");

        }else {
            holder.get(R.id.flag, TextView.class).setText("预约失败");

        }


    }
}
    /**
     * Plain holder filled by fetchData; handleItem reads the name, time, insured person, image URL
     * and status.
     */
    private static class RefreshListItem{
        public String insuranceName,policyNumber;
        public String insuranceTime,imageUrl;
        private String bespeakStatus, spareTextC;
        public String spareTextA, spareTextB,insuredPerson ;
    }
}
