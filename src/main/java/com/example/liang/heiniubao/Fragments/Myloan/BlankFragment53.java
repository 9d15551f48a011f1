/*
 * Shows a pull-to-refresh list of the user's policies, requested from the my_policy endpoint with
 * choice=3, and opens other screens on taps. fetchData is called when the view is created and on
 * each pull. It turns each element of the response's data array into a RefreshListItem in the
 * shared data1 list, passes that list to RefreshListAdapter, then clears it. The adapter marks
 * every row with the shixiao validity icon and picks the read icon from readStatus. A row tap
 * opens PolicyDetailsActivity, and enter1 opens Moreinsurance and finishes the host activity.
 */
package com.example.liang.heiniubao.Fragments.Myloan;

import android.app.Activity;
import android.content.Intent;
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
import com.example.liang.heiniubao.GONGJU.BaseAdapter;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.home.Fragment.MoreInsurance.Moreinsurance;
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

public class BlankFragment53 extends Fragment {
    /**
     * One adapter for the fragment's lifetime; fetches swap its rows through setData.
     */
    private RefreshListAdapter mAdapter;
    private LayoutInflater inflater;
    private ListView mContentRlv;
    /**
     * Holds the RefreshListItem being filled in the response loop; a new one is made per element.
     */
    private RefreshListItem item;
    /**
     * Shared by fetchData and its callback: cleared, filled from the response, handed to the
     * adapter and cleared again.
     */
    private List<RefreshListItem> data1 = new LinkedList<>();
    private LinearLayout empty_view,footView;
    private ImageView enter1,query;

    public BlankFragment53() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_fragment53, container, false);
        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        empty_view = view.findViewById(R.id.empty_view);
        enter1 = view.findViewById(R.id.enter1);
        query = view.findViewById(R.id.query);
        // Inflated without a parent, since addFooterView attaches it to the ListView.
        footView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.weibu,null);
        // Done before setAdapter, because older ListView versions reject a footer added after an
        // adapter.
        mContentRlv.addFooterView(footView);
        mAdapter = new RefreshListAdapter(getActivity());
        mContentRlv.setAdapter(mAdapter);
        // The initial load; later ones come only from a pull, because this fragment does not
        // reload in onStart.
        fetchData();
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    fetchData();
                    // fetchData does not block, so the header closes 1000 ms later whether or not
                    // new rows have arrived.
                    refreshLayout.finishRefresh(1000);
            }
        });

        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), lnquireActivity.class);
                startActivity(intent);
            }
        });

        enter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Moreinsurance.class);
                startActivity(intent);
                // With the host activity finished, back from Moreinsurance does not return to this
                // list.
                getActivity().finish();
            }
        });
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), lnquireActivity.class);
                startActivity(intent);
            }
        });
        return  view;
    }
    private void fetchData() {
        // Sent as the choice parameter; the sibling fragments send 1 and 2 to the same URL.
        final String choice="3";

            // Starts each request from an empty buffer.
            data1.clear();
            Map<String, String> params = new HashMap<>();
            params.put("choice",choice);
            // Asynchronous: the handler below runs when the response arrives.
            MyOkHttp.get().get(getActivity(),"https://www.insurer.example/app_mine/my_policy", params, new RawResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Not kept, but a response without status throws here and skips the
                        // update.
                        json.getString("status");
                        // Read as text and parsed again, which accepts a JSON array or a string
                        // holding one.
                        String data = json.getString("data");
                        JSONArray json_s = new JSONArray(data);
                        for (int i=0;i<json_s.length();i++) {
                            // getString throws on any missing key, so one incomplete element
                            // discards the whole batch and the old rows stay.
                            item = new RefreshListItem();
                            //取出第i个
                            JSONObject policyJson=json_s.getJSONObject(i);
                            //获取对应的key，拿内容
                            item.insuranceName=policyJson.getString("insurance_name");
                            // Label plus id, e.g. id 123 gives "保单号: 123". The bare id is kept
                            // in policyId for the details screen; validStatus is not filled here.
                            item.policyNoText = "保单号: "+policyJson.getString("id");
                            item.policyId=policyJson.getString("id");
                            // The raw insurance_time is kept as well, in insuranceTime, for the
                            // details screen.
                            item.periodText="保险时间: "+policyJson.getString("insurance_time");
                            item.imageUrl=policyJson.getString("img_url");//logo图片
                            item.policy=policyJson.getString("policy");
                            item.insuranceTime=policyJson.getString("insurance_time");
                            // Example: the_insured X gives 被保人: X.
                            item.insuredText = "被保人: "+policyJson.getString("the_insured");
                            // Never null after getString, so handleItem's equals call on
                            // readStatus is safe from null.
                            item.readStatus=policyJson.getString("read_status");
                            item.dbIndex=policyJson.getString("db_index");
                            item.userId=policyJson.getString("user_id");
                            data1.add(item);
                        }
                        // After the data swap the same adapter is re-attached and notified, so the
                        // ListView redraws from the new items.
                        mAdapter.setData(data1,true);
                        mContentRlv.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // Emptied after the handover, leaving nothing in the buffer until the next
                        // response.
                        data1.clear();
                    } catch (JSONException e) {

                    }

                }
                // On failure nothing is touched and the list keeps what it showed.
                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });

    }
    /**
     * One policy row; display strings are public, and raw values are private yet reachable from
     * the fragment and the adapter because all are nested in the same top-level class.
     */
    private static class RefreshListItem {
        public String insuranceName;//保险名字
        public String policyNoText;//保单号text
        public String periodText;//保险时间
        public String insuredText;
        public String extraText;
        public String spareText;
        public String imageUrl;
        private String policyId;
        private String policy;
        private String insuranceTime;
        private String readStatus;
        private String validStatus;
        private String dbIndex;
        private String userId;
    }

    /**
     * Binds each RefreshListItem through BaseAdapter's ViewHolder, always with the list_6 layout.
     */
    private static class RefreshListAdapter extends BaseAdapter<RefreshListItem> {

        public RefreshListAdapter(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            return R.layout.list_6;
        }

        /**
         * Resets every view and the click listener on each call, so recycled holders carry nothing
         * over from earlier rows.
         */
        @Override
        //展示
        protected void handleItem(int itemViewType, int position, final RefreshListItem item, ViewHolder holder, boolean reused) {
            holder.get(R.id.title, TextView.class).setText(item.insuranceName);//保险名字
            holder.get(R.id.nidawd, TextView.class).setText(item.policyNoText);//保单号
            holder.get(R.id.period, TextView.class).setText(item.periodText);//保险时间
            holder.get(R.id.name, TextView.class).setText(item.insuredText);//被保人
            // The placeholder shows until the logo from imageUrl loads, and dontAnimate avoids a
            // fade on recycled rows.
            Glide.with(mContext).load(item.imageUrl). asBitmap().centerCrop().dontAnimate() .placeholder(R.mipmap.taikan_9).into(holder.get(R.id.logo, ImageView.class));//logo图片
            // Every row here gets shixiao; validStatus is not read.
            holder.get(R.id.visited, ImageView.class).setImageResource(R.mipmap.shixiao);
            // Only the exact string 200019 selects weidu; all other values select yidu.
            if(item.readStatus.equals("200019")){//是否阅读
                holder.get(R.id.flag, ImageView.class).setImageResource(R.mipmap.weidu);
            }else{
                holder.get(R.id.flag, ImageView.class).setImageResource(R.mipmap.yidu);
            }
            //只有这位模块有点击事件
            holder.get(R.id.kip, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                // The listener captures the final item, so a tap opens the details for the row it
                // was bound to.
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PolicyDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // policy_no gets the bare id from policyId, not the labelled text shown in the
                    // row.
                    bundle.putString("policy_no", item.policyId);
                    bundle.putString("insurance_time",item.insuranceTime);
                    bundle.putString("policy",item.policy);
                    bundle.putString("db_index",item.dbIndex);
                    bundle.putString("user_id",item.userId);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }



    }
}
