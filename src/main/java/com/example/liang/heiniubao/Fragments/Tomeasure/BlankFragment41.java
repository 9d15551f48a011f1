/*
 * Lists insurance entries fetched from an endpoint with action=1. Each entry carries a title,
 * count, description, image and link. onCreateView sets an empty adapter on the ListView and
 * starts fetchData once. fetchData parses the reply into RefreshListItem1 objects in data11 and
 * passes them to the adapter. In each row, tapping the to_measure image opens ConsultWebActivity
 * with that row's link under the key "path". There is no refresh gesture, so the list loads once
 * each time the view is created.
 */
package com.example.liang.heiniubao.Fragments.Tomeasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlankFragment41 extends Fragment {
    /**
     * Holds the most recently built item while the response is parsed.
     */
    private RefreshListItem1 item1;

    private ListView mContentRlv;
    private RefreshListAdapter1 mAdapter1;

    /**
     * Buffer for parsed items, cleared at the start of each fetchData.
     */
    private List<RefreshListItem1> data11 = new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_blank_fragment41, container, false);

        mContentRlv = view.findViewById(R.id.Insurance_list_1);

        mAdapter1 = new  RefreshListAdapter1(getActivity());
        mContentRlv.setAdapter(mAdapter1);
        fetchData();

        return view;
    }



    private void fetchData(){
        data11.clear();

        Map<String, String> params = new HashMap<>();
        params.put("action","1");
        // Asynchronous GET; the list stays empty until onSuccess parses a reply.
        MyOkHttp.get().get(getActivity(), "https://www.insurer.example/dianjin/loan/api/insu", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject_2 = new JSONObject(response);
                    // The reply is expected to have a data object whose content is an array of
                    // entries.
                    String data =jsonObject_2.getString("data");
                    JSONObject jsonObject_3 = new JSONObject(data);
                    String content = jsonObject_3.getString("content");
                    String link = jsonObject_3.getString("link");
                    // content is JSON text taken out of data and parsed here as an array.
                    JSONArray json_s =new JSONArray(content);
                    for(int i = 0;i < json_s.length();i++){
                        item1 = new RefreshListItem1();
                        JSONObject jsonObject_4 = json_s.getJSONObject(i);
                        // All five keys are required; a missing one throws and the catch drops the
                        // whole batch.
                        item1.title = jsonObject_4.getString("title");
                        item1.description = jsonObject_4.getString("desc");
                        item1.link = jsonObject_4.getString("link");
                        item1.count = jsonObject_4.getString("count");
                        item1.imageUrl = jsonObject_4.getString("img");
                        data11.add(item1);
                    }
                    // The adapter receives the full list only after every entry has parsed.
                    mAdapter1.setData(data11,true);
                    mContentRlv.setAdapter(mAdapter1);
                    mAdapter1.notifyDataSetChanged();

                } catch (JSONException e) {
                    return;
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }



    //自适应列表适配器1实现类
    private static class RefreshListAdapter1 extends BaseAdapter<RefreshListItem1>
    {
        public RefreshListAdapter1(Activity context) {
            super(context);
        }

        @Override
        protected  int getItemLayoutId(int itemViewType)
        {
            return R.layout.list_5;
        }

        @Override
        protected void handleItem(int itemViewType, int position, final RefreshListItem1 item, ViewHolder holder, boolean reused) {
            holder.get(R.id.security,TextView.class).setText(item.title);
            holder.get(R.id.number,TextView.class).setText(item.count);
            holder.get(R.id.yiwai,TextView.class).setText(item.description);
            // Shows the app icon until the image loads, and centre-crops the result into the row.
            Glide.with(mContext)
                    .load(item.imageUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.get(R.id.measuring,ImageView.class));
            // The listener is set again on every bind, so a reused row opens the link of the item
            // now shown rather than an earlier one.
            holder.get(R.id.to_measure, ImageView.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ConsultWebActivity.class);
                    Bundle bundle = new Bundle();
                    // The link is passed to ConsultWebActivity under the key "path".
                    bundle.putString("path",item.link);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }
            });

        }
    }

    //自适应列表数据1模型
    private static class RefreshListItem1 {
        public String title;
        public String imageUrl;
        public String description;
        public String spareText;
        public String count;
        public String link;

    }
}
