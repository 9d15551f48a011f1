/*
 * Shows a help screen: a list of entries fetched from the server, each a title row that slides
 * open to show its description. onCreate builds the layout, attaches an empty RefreshListAdapter1
 * to the list, then calls fetchData. fetchData requests the help_feedback endpoint and fills the
 * shared data11 list from the JSON reply before handing it to the adapter. Each row measures its
 * hidden part after layout, folds it away with a negative top padding, and animates that padding
 * on tap. A separate button opens FeedbackActivity.
 */
package com.example.liang.heiniubao.GONGJU;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.FeedbackActivity;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity {
    private ListView mContentRlv;
    private RefreshListAdapter1 mAdapter1;
    private RefreshListItem1 item1;
    /**
     * Holds the parsed entries; fetchData clears and refills this same list object and then passes
     * it to the adapter.
     */
    private List<RefreshListItem1> data11 = new LinkedList<>();
    private RelativeLayout back;
    private LinearLayout fanhui_ja;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //更改状态栏的字体颜色
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Lays content under the status bar and switches the status bar icons to a dark
            // colour; the light-status-bar flag exists only from API 23, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_help);
        mContentRlv = findViewById(R.id.Insurance_list_1);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });

        // The adapter is attached while still empty, so the list exists before the request
        // returns; rows appear only once onSuccess supplies data.
        mAdapter1 = new RefreshListAdapter1(this);
        mContentRlv.setAdapter(mAdapter1);

        fanhui_ja = findViewById(R.id.fanhui_ja);
        fetchData();

        fanhui_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    private void fetchData() {
        // Clearing first means a repeated call replaces the entries rather than appending to them.
        data11.clear();
        Map<String, String> params = new HashMap<String, String>();
        MyOkHttp.get().get(this, URL.FUWU + "heiniu_app_mine/help_feedback", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    json.getString("status");
                    String data = json.getString("data");
                    // The data field is read as a string and parsed a second time, as an array; a
                    // missing key or malformed element throws JSONException, which skips the rest
                    // of the loop and the adapter update.
                    JSONArray json_s = new JSONArray(data);
                    for (int i = 0; i < json_s.length(); i++) {
                        item1 = new RefreshListItem1();
                        JSONObject jsonObject2 = json_s.getJSONObject(i);
                        // Each element must hold both title and des, because getString throws if
                        // either is missing.
                        item1.title = jsonObject2.getString("title");
                        item1.description = jsonObject2.getString("des");
                        data11.add(item1);
                    }

                    mAdapter1.setData(data11, true);
                    mContentRlv.setAdapter(mAdapter1);
                    mAdapter1.notifyDataSetChanged();
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {


            }
        });
    }

    private static class RefreshListAdapter1 extends BaseAdapter<RefreshListItem1> {

        /**
         * Height of the most recently measured hidden section; each row's layout listener
         * overwrites it.
         */
        private int mLayoutHeight = 0;
        private boolean isOpen = false;
        /**
         * Largest hidden-section height seen across all rows; every expand or collapse animation
         * travels this distance.
         */
        private int gao = 0;

        public RefreshListAdapter1(Activity context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int itemViewType) {
            return R.layout.liat_banzhu;
        }

        @Override
        protected void handleItem(int itemViewType, int position, RefreshListItem1 item, final ViewHolder holder, boolean reused) {
            holder.get(R.id.biaita, TextView.class).setText(item.title);
            holder.get(R.id.nengrong, TextView.class).setText(item.description);
            holder.get(R.id.layer2, LinearLayout.class);
            holder.get(R.id.layer1, RelativeLayout.class);
            holder.get(R.id.icon1, ImageView.class);

            // The hidden section's height is known only after layout, so a one-shot global layout
            // listener reads it and then removes itself so later layout passes do not rerun it.
            holder.get(R.id.layer2, LinearLayout.class).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    holder.get(R.id.layer2, LinearLayout.class).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mLayoutHeight = holder.get(R.id.layer2, LinearLayout.class).getHeight();

                    // Only grows: rows measuring 120 and then 80 leave gao at 120.
                    if (gao <= mLayoutHeight) {
                        gao = mLayoutHeight;
                    }
                    System.out.println("得到的高度：" + mLayoutHeight);
                    //折叠layout
                    holder.get(R.id.layer2, LinearLayout.class).setPadding(0, -mLayoutHeight, 0, 0);
                }

            });

            holder.get(R.id.layer1, RelativeLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置属性动画
                    ValueAnimator va = new ValueAnimator();
                    // A non-zero height is taken to mean the section is showing, so the padding
                    // animates from 0 to -gao to hide it; otherwise it animates from -gao to 0 to
                    // show it. With gao at 120, a collapse runs from 0 to -120 over 500 ms.
                    if (holder.get(R.id.layer2, LinearLayout.class).getHeight() != 0) {
                        va.setIntValues(0, -gao);
                    } else {
                        va.setIntValues(-gao, 0);
                    }

                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int val = (int) valueAnimator.getAnimatedValue();
                            // Each frame moves the section's contents by the animated offset;
                            // negative top padding pulls them up out of view.
                            holder.get(R.id.layer2, LinearLayout.class).setPadding(0, val, 0, 0);
                        }
                    });
                    va.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Blocking clicks while the animation runs keeps a second tap from
                            // starting an overlapping animation in the other direction.
                            holder.get(R.id.layer1, RelativeLayout.class).setClickable(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            holder.get(R.id.layer1, RelativeLayout.class).setClickable(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    //设置动画执行的时间
                    va.setDuration(500);
                    va.start();
                    //将标记位置反
                    isOpen = !isOpen;
                    //通过 ViewCompat.animate() 来操作动画
                    ViewCompat.animate(holder.get(R.id.icon1,ImageView.class)).rotationBy(180).setDuration(500).start();
                }
            });
        }
    }

    /**
     * Plain holder for one help entry, filled field by field in fetchData.
     */
    private static class RefreshListItem1 {
        public String title;
        public String description;
    }
}
