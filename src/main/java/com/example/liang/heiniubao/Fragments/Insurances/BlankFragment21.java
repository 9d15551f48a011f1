/*
 * Loads insurance products from the insu list endpoint with action=1 and shows them in a
 * pull-to-refresh ListView. onCreateView attaches an empty adapter, calls fetchData, and calls it
 * again on each pull. fetchData parses each JSON element into a RefreshListItem, appending 元 to
 * the price, and passes the rows to RefreshListAdapter, which fills the llist_1 row layout.
 * Tapping a row's naidasd1 image opens insuUrl in ConsultWebActivity under the key "path".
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

public class BlankFragment21 extends Fragment {
    private ListView mContentRlv;
    private RefreshListAdapter mAdapter;
    public BlankFragment21() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank_fragment21, container, false);
        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        mAdapter = new RefreshListAdapter(getActivity());
        // Attached while still empty, so the list exists before the asynchronous reply fills this
        // same adapter.
        mContentRlv.setAdapter(mAdapter);
        fetchData();

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                fetchData();
                // Closes the refresh header after a 1000 ms delay, without waiting for the request
                // callback, so the header can close before or after the new rows appear.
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
     * insuUrl comes from insu_url and price carries the 元 suffix; every other field comes from the
     * JSON key of the same name.
     */
    private static class RefreshListItem {

        public String title;//标题
        public String amount;//保额
       public String info;//销量
       public String period;//保险周期
       public String price;//价格
       public String logo;//图片
       public String insuUrl;//保险连接
    }
    private static class RefreshListAdapter extends BaseAdapter<RefreshListItem> {
        public RefreshListAdapter(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            return R.layout.llist_1;
        }

        @Override
        protected void handleItem(int itemViewType, int position, final RefreshListItem item, ViewHolder holder, boolean reused) {
            holder.get(R.id.aaaa, TextView.class).setText(item.title);
            holder.get(R.id.amount_1, TextView.class).setText(item.amount);
            holder.get(R.id.info_1, TextView.class).setText(item.info);
            holder.get(R.id.period_1, TextView.class).setText(item.period);
            holder.get(R.id.price_1, TextView.class).setText(item.price);
            Glide.with(mContext)
                    .load(item.logo)
                    .placeholder(R.mipmap.ic_launcher)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.get(R.id.logo,ImageView.class));
          // The listener is set again on each bind, so a reused row's image always opens the item
          // it currently shows.
          holder.get(R.id.naidasd1, ImageView.class).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Intent intent = new Intent();
                  intent.setClass(mContext, ConsultWebActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("path",item.insuUrl);
                  intent.putExtras(bundle);
                  mContext.startActivity(intent);
              }

          });
        }
    }

    private  void fetchData(){
        // Empties the list before the request, so rows from an earlier reply are not appended
        // twice.
        data1.clear();
        Map<String, String> params = new HashMap<>();
        params.put("action", "1");
        MyOkHttp.get().get(getActivity(),"https://www.insure-app.example/dianjin/loan/api/list/insu", params,new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode,final String response) {
                // Any JSONException, such as a key missing from one element, abandons the whole
                // reply before setData, and the rows parsed so far wait in data1 until the next
                // fetchData clears them.
                try {
                    JSONObject json=new JSONObject(response);
                    // The value is discarded, but a reply without a status key throws here and is
                    // dropped.
                    json.getString("status");
                    String data=json.getString("data");
                    JSONArray json_s=new JSONArray(data);
                    for(int i=0;i<json_s.length();i++){
                        item=new RefreshListItem();
                        JSONObject jsonObject2=json_s.getJSONObject(i);
                        item.title=jsonObject2.getString("title");
                        item.amount=jsonObject2.getString("amount");
                        item.info=jsonObject2.getString("info");
                        item.period=jsonObject2.getString("period");
                        // The price is shown with 元 appended; for example, a price of 99 becomes
                        // 99元.
                        item.price=jsonObject2.getString("price")+"元";
                        item.logo=jsonObject2.getString("logo");
                        item.insuUrl=jsonObject2.getString("insu_url");
                        data1.add(item);
                    }

                    mAdapter.setData(data1, true);
                    mContentRlv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    data1.clear();
                }catch (JSONException e){

                }
            }

            // A failed request does nothing, so the list keeps its current rows.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });


    }

}
