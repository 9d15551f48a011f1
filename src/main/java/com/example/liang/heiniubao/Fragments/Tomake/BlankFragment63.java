/*
 * Shows a pull-to-refresh list of appointment records fetched from a remote endpoint with the
 * query choice=3. onCreateView sets up the ListView, its footer and the adapter, then calls
 * fetchData once at start and again on every pull-to-refresh. fetchData turns the JSON reply into
 * RefreshListItem objects, collects them in the shared data1 list and passes them to the adapter.
 * The adapter's handleItem fills each row with the title, time, insured person, logo and a status
 * label. A request failure or any JSON error returns before setData is called, so the adapter gets
 * no new rows.
 */
package com.example.liang.heiniubao.Fragments.Tomake;

import android.app.Activity;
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

public class BlankFragment63 extends Fragment {
    private LinearLayout empty_view;
    private LinearLayout footView;
    private ImageView enter1;
    private ImageView baoxin;
    private LayoutInflater inflater;

    private ListView mContentRlv;
    private RefreshListAdapter mAdapter;
    private RefreshListItem item;
    /**
     * Reusable buffer for one response: fetchData clears it before each request and again after
     * the rows are handed to the adapter.
     */
    private List<RefreshListItem> data1= new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_fragment63,container,false);

        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        empty_view = view.findViewById(R.id.empty_view);
        // Inflated without a parent, so it is attached only by addFooterView below.
        footView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.weibu,null);
        enter1 = view.findViewById(R.id.enter1);
        baoxin = view.findViewById(R.id.baoxin);
        // The footer is added before setAdapter because ListView on Android versions before 4.4
        // rejects footers added after an adapter is set.
        mContentRlv.addFooterView(footView);

        mAdapter = new RefreshListAdapter(getActivity());
        mContentRlv.setAdapter(mAdapter);
        // Initial load; the refresh listener below repeats the same request.
        fetchData();
        final RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchData();
                // Ends the refresh animation after one second, whether or not the request has
                // answered by then.
                refreshLayout.finishRefresh(1000);
            }
        });


        return view;

      }

    private void fetchData(){
        data1.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("choice","3");
        // Asynchronous GET; the callbacks below run when the reply arrives.
        MyOkHttp.get().get(getActivity(), "https://www.insurer.example/app_mine/calculation_bespeak", params, new RawResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                JSONObject json = null;
                try {
                    // A body that is not JSON ends the callback with no change to the list.
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    return;
                }
                try {
                    // Only status "0" fills the list. Any other value removes the saved token,
                    // phone_num and nickname from "loginToken" and opens ChangeThePasswordActivity,
                    // unless the screen is already gone.
                    if (json.getString("status").equals("0")) {
                        // getString returns the array as JSON text, which is then parsed again as
                        // a JSONArray.
                        String data = json.getString("data");
                        JSONArray json_s = new JSONArray(data);
                        for (int i = 0; i < json_s.length(); i++) {
                            item = new RefreshListItem();
                            JSONObject jsonObject2 = json_s.getJSONObject(i);
                            // Every key read here must be present, or getString throws and the
                            // catch below drops the whole batch, including rows already built.
                            item.title = jsonObject2.getString("insurance_name");
                            // Label prefixes are stored in the display strings, so the adapter
                            // sets them as they are.
                            item.policyNumber = "保单号: " + jsonObject2.getString("id");
                            item.appointmentTime = "保险时间: " + jsonObject2.getString("bespeak_time");
                            item.logoUrl = jsonObject2.getString("img_url");
                            item.personName ="被保人: " + jsonObject2.getString("bespeak_person");
                            // The raw code is kept; handleItem maps it to a label.
                            item.status = jsonObject2.getString("bespeak_status");

                            data1.add(item);
                        }
                        // Hands the filled list to the adapter; notifyDataSetChanged then redraws
                        // the visible rows.
                        mAdapter.setData(data1,true);
                        mContentRlv.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        data1.clear();
                    }else if (getActivity() != null){
                        SharedPreferences sp = getActivity().getSharedPreferences("loginToken",Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.remove("token");
                        editor.remove("phone_num");
                        editor.remove("nickname");
                        editor.commit();
                        startActivity(new Intent(getActivity(), ChangeThePasswordActivity.class));
                    }

                }catch (JSONException e){
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    //自适应列表数据模型
    private static class RefreshListItem {
        public String title;
        public String secondaryTitle;
        public String secondaryNote;
        public String appointmentTime;//预约时间
        public String logoUrl;
        public String policyNumber;//保单号
        public String personName;//被保人
        private String status;   //预约状态
        private String secondaryStatus;
    }

    //自适应列表适配器实现类
    private static class RefreshListAdapter extends com.example.liang.heiniubao.GONGJU.BaseAdapter<RefreshListItem> {
        public RefreshListAdapter(@NonNull Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            // Every row uses the same layout, whatever the view type.
            return R.layout.list_61;
        }

        @Override
        protected void handleItem(int itemViewType, int position, final RefreshListItem item, ViewHolder holder, boolean reused) {
            holder.get(R.id.title,TextView.class).setText(item.title);
            holder.get(R.id.period,TextView.class).setText(item.appointmentTime);
            holder.get(R.id.name,TextView.class).setText(item.personName);
            // Loads the logo as a centre-cropped bitmap, showing the placeholder until it arrives.
            Glide.with(mContext)
                    .load(item.logoUrl)
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.mipmap.taikan_9)
                    .into(holder.get(R.id.logo, ImageView.class));
            // Maps codes to labels: 200021 gives 预约成功, 200022 gives 测算成功, 200023 gives 测算失败, and
            // any other value gives 预约失败.
            if (item.status.equals("200021")) {
                holder.get(R.id.flag,TextView.class).setText("预约成功");
            }else if(item.status.equals("200022")){
                holder.get(R.id.flag,TextView.class).setText("测算成功");
            }else if(item.status.equals("200023")){
                holder.get(R.id.flag,TextView.class).setText("测算失败");
            }else
                holder.get(R.id.flag,TextView.class).setText("预约失败");
        }
    }
}
