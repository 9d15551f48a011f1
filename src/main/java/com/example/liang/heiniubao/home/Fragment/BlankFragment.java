/*
 * Home-page fragment that fills a banner carousel and a recommended-item list from two GET
 * endpoints and routes taps to a web page, or to ChangeThePasswordActivity when no login token is
 * stored. onCreateView binds the views and installs the banner's click delegate and image adapter.
 * It then calls network() for the banner and skip() for the list and the four image-button
 * listeners. Both requests answer asynchronously on their own callbacks. list1 and list2 are
 * parallel lists, so a banner position maps to its click URL, and data1 feeds the list adapter.
 * After each load, setHeight sizes the ListView to the sum of its rows; pull-to-refresh clears
 * data1 and requests only the banner again.
 */
package com.example.liang.heiniubao.home.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.GONGJU.BaseAdapter;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.ChangeThePasswordActivity;
import com.example.liang.heiniubao.home.Fragment.Homebutton.MedicalActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlankFragment extends Fragment {

    private ListView mContentRlv;
    private RefreshListAdapter mAdapter;
    private BGABanner mContentBanner;
    private String str1 = "http://cosmolove.image.alimmdn.com/res/topic/topic_banner_3.jpg";
    /**
     * str1 and str2 are overwritten with each entry's image URL and click URL while the banner
     * response is parsed.
     */
    private String str2 = null;
    private String str3 = "http://cosmolove.image.alimmdn.com/res/topic/topic_banner_2.jpg";
    private String str4 = "http://cosmotest.image.alimmdn.com/img/banner/d861b6b3-8a0f-40c1-986c-a30ce9dec1ae";
    private String str5 = "http://cosmolove.image.alimmdn.com/res/topic/topic_banner_7.jpg";
    /**
     * Rows parsed from the recommend response; skip() empties it first and hands it to the adapter
     * via setData.
     */
    private List<RefreshListItem> data1 = new LinkedList<>();
    /**
     * Holds the last row built in skip(); each loop pass assigns a new object, so the rows in
     * data1 are distinct.
     */
    private RefreshListItem item;
    private Activity activity;
    /**
     * list1 holds banner image URLs and list2 the click URL for the same index; both are filled
     * together in one loop, so they stay the same length.
     */
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    private ImageView calculated;
    private ImageView loans_customize;
    private ImageView calculated_1;
    private ImageView loans_customize_1;
    private ImageView ivArrow;
    /**
     * Reset to 2 on pull-to-refresh.
     */
    private int page = 2;
    /**
     * Values sent as the "path" extra to MedicalActivity: calculated_1 sends "5", calculated "2",
     * loans_customize_1 "3" and loans_customize "4".
     */
    private String calculated1Path = "5";
    private String calculatedPath = "2";
    private String loansCustomize1Path = "3";
    private String loansCustomizePath = "4";

    public BlankFragment() {
        // Required empty public constructor
    }

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);

        mContentRlv = view.findViewById(R.id.Insurance_list);
        calculated = view.findViewById(R.id.calculated);
        loans_customize = view.findViewById(R.id.loans_customize);
        calculated_1 = view.findViewById(R.id.calculated_1);
        loans_customize_1 = view.findViewById(R.id.loans_customize_1);
        ivArrow = view.findViewById(R.id.ivArrow);
        // The adapter is attached before any data arrives; skip() fills it and attaches it again
        // once its response is parsed.
        mAdapter = new RefreshListAdapter(getActivity());
        mContentRlv.setAdapter(mAdapter);
        mContentBanner = view.findViewById(R.id.banner_fresco_demo_content);

        // A click reads "token" from the "loginToken" preferences. With a token, the click URL at
        // the same position in list2 is opened in ConsultWebActivity; without one,
        // ChangeThePasswordActivity opens.
        mContentBanner.setDelegate(new BGABanner.Delegate<View, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, String model, int position) {
                SharedPreferences preferences = getActivity().getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                String token = preferences.getString("token",null);
                if (token!=null){
                    Intent intent = new Intent(getActivity(), ConsultWebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("path",list2.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), ChangeThePasswordActivity.class);
                    startActivity(intent);
                }
            }
        });
        // model is the image URL from list1; Glide shows a placeholder, loads the image
        // center-cropped and disables the fade animation.
        mContentBanner.setAdapter(new BGABanner.Adapter<View, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, String model, int position) {
                ImageView imageView = itemView.findViewById(R.id.item_image);

                Glide.with(getActivity())
                        .load(model)
                        .placeholder(R.drawable.img_show_default)
                        .centerCrop()
                        .dontAnimate()
                        .into(imageView);

            }
        });
        // Both calls return at once and their responses arrive later in any order. skip() also
        // sets listeners on the four image views, so those views must be found beforehand.
        network();
        skip();
        final RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Only the banner is requested again; data1 is cleared but not refilled by this
                // path. finishRefresh(1000) closes the indicator after 1000 ms, whether or not the
                // response has arrived.
                data1.clear();
                page = 2;
                network();
                refreshLayout.finishRefresh(1000);
            }
        });
        //上推加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only closes the load-more indicator after a 1000 ms delay.
                refreshLayout.finishLoadMore(1000);
            }
        });

        return view;
    }

    /**
     * Reaches TabLayout's private field mTabStrip by reflection to get the LinearLayout that holds
     * the tab views. It converts the dip margins to pixels with the system display density and
     * relays out every tab. For example, leftDip 10 at density 3.0 gives a 30 px left margin; the
     * cast truncates fractions.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {// leftDip压介条缩短距离，向左   rightDip 缩短向右距离
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes the strip split its width equally among the tabs, and
            // the margins then narrow each tab view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Expects {"status":"0","data":{"data_list":[{"img_url":..,"click_img_url":..},..]}}. status
     * is compared as the string "0". The request sends empty parameters.
     */
    private void network() {
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get().get(getContext(), "https://www.insurance-app.example/heiniu_app_index/rotation_map", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The response can arrive after the fragment has detached; then there is no
                // activity and the result is dropped.
                if (getActivity() == null) return;
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    String code = json.getString("status");

                    if (code.equals("0")) {
                        // Emptied only when the new banner comes, so the one shown until then keeps
                        // its click URLs.
                        list1.clear();
                        list2.clear();
                        String data = json.getString("data");
                        JSONObject json_1 = new JSONObject(data);
                        String content = json_1.getString("data_list");
                        JSONArray json_s = new JSONArray(content);
                        for (int i = 0; i < json_s.length(); i++) {

                            JSONObject jsonObject6 = json_s.getJSONObject(i);

                            str1 = jsonObject6.getString("img_url");
                            str2 = jsonObject6.getString("click_img_url");
                            list2.add(str2);
                            list1.add(str1);

                        }
                        // Each page inflates item_fresco, which must contain the item_image view
                        // used in fillBannerItem. No tip texts are passed.
                        mContentBanner.setData(R.layout.item_fresco, list1, null);
                        setHeight();
                    } else {
                        // A status other than "0", a malformed body (the exception is printed) or
                        // a network failure leaves the banner and both URL lists as they were.
                        Toast.makeText(getContext(), "11", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });


    }

    /**
     * Expects {"status":..,"data":[{"title","url","content1","img_url","id","content2"},..]}.
     * status is read, so it must exist, but any value is accepted. content1 becomes info and
     * content2 becomes price.
     */
    private void skip() {

        data1.clear();
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get().get(getActivity(), "https://www.insurance-app.example/heiniu_app_index/recommend", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (getActivity() == null) return;
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    json.getString("status");
                    String data = json.getString("data");
                    JSONArray json_s = new JSONArray(data);
                    for (int i = 0; i < json_s.length(); i++) {
                        item = new RefreshListItem();
                        JSONObject jsonObject2 = json_s.getJSONObject(i);
                        item.title = jsonObject2.getString("title");
                        item.url = jsonObject2.getString("url");
                        item.info = jsonObject2.getString("content1");
                        item.imgUrl = jsonObject2.getString("img_url");
                        item.itemId = jsonObject2.getString("id");
                        item.price = jsonObject2.getString("content2");
                        // If an entry lacks a key, getString throws. Rows added before it stay in
                        // data1, but the adapter is not updated.
                        data1.add(item);
                    }

                    mAdapter.setData(data1, true);
                    mContentRlv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Runs after the adapter has the new rows, so that the measured total covers
                    // all of them.
                    setHeight();
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
        // All four listeners follow the same pattern and differ only in the path value sent to
        // MedicalActivity.
        calculated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = getActivity().getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                String token = preferences.getString("token",null);
                if (token!=null){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MedicalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", calculatedPath);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getContext(),ChangeThePasswordActivity.class));
                }
            }
        });

        loans_customize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getActivity().getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                String token = preferences.getString("token",null);
                if (token!=null){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MedicalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", loansCustomizePath);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getContext(),ChangeThePasswordActivity.class));
                }
                }
        });
        calculated_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getActivity().getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                String token = preferences.getString("token",null);
                if (token!=null){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MedicalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", calculated1Path);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getContext(),ChangeThePasswordActivity.class));
                }
            }
        });
        loans_customize_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getActivity().getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                String token = preferences.getString("token",null);
                if (token!=null){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MedicalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", loansCustomize1Path);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getContext(),ChangeThePasswordActivity.class));
                }
            }
        });
    }

    /**
     * One row layout for every view type. handleItem binds title, info and price, loads the logo
     * with Glide and sets the row's click handler; holder.get finds views by id and type.
     */
    private class RefreshListAdapter extends BaseAdapter<RefreshListItem> {

        public RefreshListAdapter(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            return R.layout.lian_11;
        }

        @Override
        protected void handleItem(int itemViewType, final int position, final RefreshListItem item, ViewHolder holder, boolean reused) {
            holder.get(R.id.aaaa, TextView.class).setText(item.title);
            holder.get(R.id.info_1, TextView.class).setText(item.info);
            holder.get(R.id.price_2, TextView.class).setText(item.price);
            Glide.with(mContext)
                    .load(item.imgUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.get(R.id.logo, ImageView.class));
            // With a stored token, opens ConsultWebActivity with the row's url, its imgUrl and
            // "jianjie" set to price followed directly by info. For example, price "99" and info
            // "plan" give "99plan". Without a token, ChangeThePasswordActivity opens.
            holder.get(R.id.dainji_1, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences preferences = mContext.getSharedPreferences("loginToken",Context.MODE_PRIVATE);
                    String token = preferences.getString("token",null);
                    if (token!=null){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ConsultWebActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("path",item.url);
                        bundle.putString("imgUrl",item.imgUrl);
                        bundle.putString("jianjie",item.price+item.info);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChangeThePasswordActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * One recommended row, filled field by field in skip().
     */
    private static class RefreshListItem {
        public String info;
        public String title;
        public String price;
        public String itemId;
        public String remark;
        public String imgUrl;
        public String url;

    }

    /**
     * Builds each row via getView with no view to reuse, measures it with 0 specs (UNSPECIFIED
     * width and height), and adds up the measured heights. For example, three rows of 200 px give
     * a height of 600. Divider heights are not added.
     */
    public void setHeight() {
        int totalHeight = 0;
        int count = mAdapter.getCount();
        // ListView展示的内容被分为count个item来进行展示，每个item的高度为measuredHeight
        for (int i = 0; i < count; i++) {

            // listItem是由多个View组合（LinearLayout）而成的，所以这里是得到LinearLayout的实例
            // 将是LinearLayout下的所有孩子都测量一下
            View temp = mAdapter.getView(i, null, mContentRlv);

            temp.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += temp.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = mContentRlv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;
    }

}
