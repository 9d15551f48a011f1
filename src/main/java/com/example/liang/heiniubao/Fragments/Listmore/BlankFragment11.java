/*
 * Shows a pull-to-refresh list of offers loaded from a remote list endpoint with action=1,
 * followed by a footer row. onCreateView attaches the adapter, adds the footer, loads once and
 * loads again on each pull. fetchData parses the data array into RefreshListItem1 rows, taking two
 * tags from each element's desc array, and hands them to the adapter. A row's naidasd1 image opens
 * ConsultWebActivity on its link. The footer opens a fixed page there when a saved token exists,
 * and RegisterActivity otherwise.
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

public class BlankFragment11 extends Fragment {
    private RefreshListAdapter1 mAdapter1;
    private ListView mContentRlv;
    /**
     * Holds the rows parsed from one response. It is emptied before each request and after each
     * load, so a refresh, even one that overlaps another, never appends to earlier rows.
     */
    private List<RefreshListItem1> data11 = new LinkedList<>();
    /**
     * Scratch reference for the parse loop; each array element gets a new object, so rows never
     * share one.
     */
    private RefreshListItem1 item1;
    private LinearLayout footView;

    public BlankFragment11() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_blank_fragment11, container, false);
        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        mAdapter1 = new RefreshListAdapter1(getActivity());
        mContentRlv.setAdapter(mAdapter1);

        // Inflated with no parent, so the layout_ attributes on the root of personal are not
        // applied.
        footView = (LinearLayout) LayoutInflater.from (getActivity ()).inflate (R.layout.personal,null);
        mContentRlv.addFooterView (footView);
        footView.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Login is checked on every tap: a saved "token" in the "loginToken" preferences
                // opens the fixed page under the key "path", while a missing one, null by the
                // default given here, leads to RegisterActivity.
                SharedPreferences sharedPreferences = getActivity ().getSharedPreferences ("loginToken", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString ("token", null);
                if (token != null) {
                    Intent intent = new Intent ();
                    intent.setClass (getActivity (), ConsultWebActivity.class);
                    Bundle bundle = new Bundle ();
                    bundle.putString ("path", "https://www.app-host.example/dianjin/loan/views/bind/loan-evaluate/home");
                    intent.putExtras (bundle);
                    startActivity (intent);
                }else {
                    startActivity (new Intent (getContext (),RegisterActivity.class));
                }
            }
        });

        // The first load runs as soon as the view is built, without waiting for a pull.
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
     * Sends action=1; rows reach the adapter only when the whole response parses, and a failure
     * callback or any JSONException leaves the adapter unchanged.
     */
    private void fetchData(){

        Map<String,String>params = new HashMap<>(); //设置参数

        data11.clear();
        params.put("action","1");
        MyOkHttp.get ().get(getActivity(), "https://www.app-host.example/dianjin/loan/api/list/loan", params, new RawResponseHandler(){
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // The value is not kept, but a missing "status" throws and drops the response.
                    json.getString( "status");//获取status 的json
                    // getString yields the array's JSON text, which is parsed back below; a
                    // missing or non-array data throws.
                    String data= json.getString("data");//获取data里所有的东西
                    JSONArray json_s = new JSONArray(data);

                    for (int j = 0; j < json_s.length(); j++) {
                        item1 = new RefreshListItem1();
                        JSONObject jsonObject2 = json_s.getJSONObject(j);
                        // title, amount, logo, link and desc are all required: a missing one stops
                        // the loop, and rows already added stay in data11 until the next fetchData
                        // clears them.
                        item1.title = jsonObject2.getString("title");
                        item1.amount=jsonObject2.getString("amount");
                        item1.logo=jsonObject2.getString("logo");
                        item1.link=jsonObject2.getString ("link");
                        // desc is itself an array, read the same way: first as text, then parsed.
                        String desc = jsonObject2.getString ("desc");
                        JSONArray json_s3 = new JSONArray(desc);
                        // Only the first two entries are used: desc ["Fast","Low fee","New"] gives
                        // tagFirst "Fast" and tagSecond "Low fee", while fewer than two entries
                        // throws and drops the response.
                        item1.tagFirst =json_s3.get(0).toString ();
                        item1.tagSecond=json_s3.get(1).toString ();

                        data11.add(item1);
                    }
                    // The adapter gets the list before it is emptied below; reattaching and
                    // notifying makes the ListView redraw.
                    mAdapter1.setData(data11, true);
                    mContentRlv.setAdapter(mAdapter1);
                    mAdapter1.notifyDataSetChanged();
                    data11.clear();

                } catch (JSONException e) {
                }


            }

            @Override
            public void onFailure(int i, String s) {

            }
        } );

    }

    /**
     * Binds each RefreshListItem1 to the list_2 layout, whatever the view type.
     */
    private static class RefreshListAdapter1 extends BaseAdapter<RefreshListItem1>  {

        public RefreshListAdapter1(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.list_2;
        }

        @Override
        protected void handleItem(int viewType, final int position, final RefreshListItem1 item, ViewHolder holder, boolean isInflater) {
            // Title, amount and both tags are set on every bind, so the row shows only this item's
            // values.
            holder.get(R.id.title_2, TextView.class).setText(item.title);
            holder.get(R.id.amount_2, TextView.class).setText(item.amount);
            holder.get(R.id.Lendingfast, TextView.class).setText(item.tagFirst);
            holder.get(R.id.lending, TextView.class).setText(item.tagSecond);

            // zx2 shows until the logo loads into fan; centerCrop fills the view and dontAnimate
            // skips the crossfade.
            Glide.with (mContext)
                    .load (item.logo)
                    .placeholder (R.mipmap.zx2)
                    .centerCrop ()
                    .dontAnimate ()
                    .into (holder.get(R.id.fan, ImageView.class));

            // A new listener is set on every bind and holds this call's final item, so a tap opens
            // the shown row's link, passed under the key "path".
            holder.get (R.id.naidasd1, ImageView.class).setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View view) {

                    Intent intent = new Intent();
                    intent.setClass (mContext,ConsultWebActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putString ("path",item.link);
                    intent.putExtras (bundle);
                    mContext.startActivity (intent);
                }
            });

        }
    }

    /**
     * One display row; tagFirst and tagSecond are the first two entries of the element's desc
     * array.
     */
    private static class RefreshListItem1 {
        public String title;
        public String amount;
        public String logo;
        public String tagFirst;
        public String link;
        public String tagSecond;
    }
}
