/*
 * Loads a loan product list from the loan list endpoint with action=1 and shows it in a ListView
 * whose height is then set to fit every row. onCreateView attaches the empty adapter and calls
 * fetchData once; this list has no pull-to-refresh. fetchData parses each element into
 * RefreshListItem1, taking the two tags from the element's desc array, gives the list to
 * RefreshListAdapter1 and then calls setHeight. Tapping a row opens its link in ConsultWebActivity
 * under the key "path".
 */
package com.example.liang.heiniubao.Fragments.Homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
 * 贷款列表
 */
public class BlankFragment32 extends Fragment {
    private ListView mContentRlv;
    private RefreshListAdapter1 mAdapter1;


    public BlankFragment32() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_blank_fragment32, container, false);

        mContentRlv = view.findViewById(R.id.Insurance_list_1);
        mAdapter1 = new RefreshListAdapter1(getActivity());
        mContentRlv.setAdapter(mAdapter1);
        fetchData();
        return view;
    }

    /**
     * data11 gathers the parsed rows and item1 holds the row being filled; data11 is cleared only
     * at the start of fetchData.
     */
    private List<RefreshListItem1> data11=new LinkedList<>();
    private RefreshListItem1 item1;
    /**
     * tagFast and tagLending are the first and second entries of the desc array; the other fields
     * come from JSON keys of the same name.
     */
    private static class RefreshListItem1 {
        public String title;//产品名字
        public String amount;//贷款num
        public String tagFast;
        public String tagLending;
       public  String logo;//图片
        public  String link;
    }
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
            // Shows zx2 while the logo loads; dontAnimate skips the transition, so a reused row
            // switches images at once.
            Glide.with(mContext)
                    .load(item.logo)
                    .placeholder(R.mipmap.zx2)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.get(R.id.fan,ImageView.class));

            holder.get(R.id.kip, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ConsultWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path",item.link);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            });
        }
    }

    private  void fetchData(){
        data11.clear();
        Map<String, String> params = new HashMap<>();
        params.put("action", "1");
        MyOkHttp.get().get(getActivity(),"https://www.insure-app.example/dianjin/loan/api/list/loan", params,new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode,final String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // The value is discarded, but a reply without a status key throws here and is
                    // dropped.
                    json.getString("status");
                    String data=json.getString("data");
                    JSONArray json_s=new JSONArray(data);
                    for(int i=0;i<json_s.length();i++){
                        item1=new RefreshListItem1();
                        JSONObject jsonObject2=json_s.getJSONObject(i);
                        item1.title=jsonObject2.getString("title");
                        item1.amount=jsonObject2.getString("amount");
                        item1.logo=jsonObject2.getString("logo");
                        item1.link=jsonObject2.getString("link");
                        // desc must be an array, or text holding one, with at least two entries:
                        // index 0 becomes tagFast and index 1 becomes tagLending. Extra entries
                        // are ignored, and fewer than two throw JSONException, which drops the
                        // whole reply.
                        String desc=jsonObject2.getString("desc");
                        JSONArray json_s3=new JSONArray(desc);
                           item1.tagFast=json_s3.get(0).toString();
                            item1.tagLending=json_s3.get(1).toString();
                      data11.add(item1);
                    }

                    mAdapter1.setData(data11, true);
                    mContentRlv.setAdapter(mAdapter1);
                    mAdapter1.notifyDataSetChanged();
                    // Runs only after the adapter holds the new rows, because setHeight measures
                    // whatever the adapter currently contains.
                    setHeight();
                }catch (JSONException e){

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });


    }
    /**
     * Adds up the natural height of every row so the ListView can be sized to show them all; for
     * example, rows measuring 120, 120 and 150 px give a total of 390.
     */
    public void setHeight(){
        int totalHeight=0;
        for (int i = 0, len = mAdapter1.getCount(); i < len; i++) {
            //  获取一个在数据集中指定索引的视图来显示数据
            View temp = mAdapter1.getView(i, null, mContentRlv);
            // measure(0, 0) passes an unspecified spec on both axes, so each freshly built row
            // reports the size its content asks for rather than a size bounded by the list.
            temp.measure(0, 0);
            totalHeight += temp.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mContentRlv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The full width and the summed height are written into the ListView's existing
        // LayoutParams object.
        params.height = totalHeight;
    }

}
