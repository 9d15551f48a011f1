/*
 * The activity hosts three bottom tabs that swap fragments in one container by hiding and showing
 * them, and it asks a server whether a newer app version exists. The version reply fills the
 * upgrade fields, and update() then starts UpdateAppUtils directly on older Android. On API 23 and
 * above it first checks storage permission, and when that must be requested the upgrade continues
 * in onRequestPermissionsResult with the same stored fields. Tab clicks go through monClick, which
 * creates fragments lazily and reuses any the FragmentManager restored by tag. A second back press
 * within three seconds finishes the activity and exits the process.
 */
package com.example.liang.heiniubao;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.liang.heiniubao.GONGJU.AndroidWorkaround;
import com.example.liang.heiniubao.GONGJU.StringUtil;
import com.example.liang.heiniubao.home.Fragment.BlankFragment;
import com.example.liang.heiniubao.home.Fragment.HomeFrag;
import com.example.liang.heiniubao.home.Fragment.I_centerFragment;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import customview.ConfirmDialog;

import feature.Callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.UpdateAppUtils;

/**
 * Holds the tab fragment references and the last version reply as fields, so clicks, permission
 * results and the network callback all work from the same shared state.
 */
public class MainActivity extends AppCompatActivity {

    private int unusedCount = 2;
    private ImageView wealthy;
    private ImageView consult;
    private ImageView my;
    /**
     * These five fields stay unset until the version reply parses, and both update() and
     * onRequestPermissionsResult read them later, so the permission path reuses the values from
     * that earlier reply.
     */
    private String version_name;
    private String apk_url;
    private String desc;
    private int upgrade_status;
    private int version_code;
    private RelativeLayout shouye;
    private RelativeLayout woyaobaodan;
    private RelativeLayout wode;
    /**
     * A null reference means that tab's fragment has not been created or looked up yet, and
     * monClick uses these nulls to decide what to hide.
     */
    private HomeFrag mineFrag;
    private I_centerFragment productsFrag;
    private BlankFragment homeFrag;
    /**
     * Each tag is the key under which a fragment is added, so a recreated activity can find the
     * fragments the manager restored instead of adding duplicates.
     */
    private static final String TAG_MINE = "HomeFrag";
    private static final String TAG_PRODUCTS = "I_centerFragment";
    private static final String TAG_HOME = "BlankFragment";
    /**
     * Set by the first back press and cleared by mHandler 3000 ms later, this flag marks whether
     * the exit window is open.
     */
    private boolean isExit = false;
    FragmentTransaction transaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On API 23 and above the status bar gets dark icons and content is laid out behind it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }

        shouye = findViewById(R.id.shouye);
        woyaobaodan = findViewById(R.id.woyaobaodan);
        wode = findViewById(R.id.wode);
        wealthy = findViewById(R.id.wealthy);
        consult = findViewById(R.id.consult);
        my = findViewById(R.id.my);
        // The call only sends the request, and any upgrade prompt appears later from the response
        // callback.
        checkVersion();  //升级
        StringUtil.getAppMetaData(getBaseContext(), "CHANNEL_VALUE");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On first launch no fragment has this tag, so the home tab is created. After recreation
        // the restored instance is reused. Only the home tab is added here, and the other two are
        // made on their first click.
        homeFrag = (BlankFragment) fragmentManager.findFragmentByTag(TAG_HOME);
        if (homeFrag == null) {
            homeFrag = BlankFragment.newInstance();
            ft.add(R.id.content, homeFrag, TAG_HOME);
        }
        mineFrag = (HomeFrag) fragmentManager.findFragmentByTag(TAG_MINE);
        productsFrag = (I_centerFragment) fragmentManager.findFragmentByTag(TAG_PRODUCTS);
        // Unlike commit(), this does not throw if state was already saved, but the transaction can
        // then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void checkVersion() {
        Map<String, String> params = new HashMap<>();
        MyOkHttp.get().get(this, "https://api.example/app_sys/verison/checker", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    // The reply must hold a "data" entry whose string form is itself JSON with all
                    // five keys. A missing key or a bad type throws JSONException, which is caught
                    // silently, so update() never runs.
                    JSONObject object = new JSONObject(response);
                    String data = object.getString("data");
                    JSONObject object2 = new JSONObject(data);
                    version_name = object2.getString("version_name");
                    apk_url = object2.getString("apk_url");
                    desc = object2.getString("desc");
                    upgrade_status = object2.getInt("upgrade_status"); //升级策略 1. 强制升级 2. 弹窗提示升级
                    version_code = object2.getInt("version_code"); //服务器版本号
                    update();
                } catch (JSONException e) {
                }

            }

            // On a network or server failure nothing happens and the app runs without an upgrade
            // check.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

        });
    }

    /**
     * Only upgrade_status values 1 and 2 lead to an upgrade, and any other value does nothing.
     * Before API 23 storage needs no runtime grant, so the upgrade starts at once. From API 23 a
     * missing grant turns into a request, and the rest happens in onRequestPermissionsResult.
     */
    private void update() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (upgrade_status == 1) {
                // Status 1 builds a forced upgrade without the description text. Status 2 passes
                // desc through updateInfo and does not force.
                UpdateAppUtils.from(this)
                        .serverVersionCode(version_code)
                        .serverVersionName(version_name)
                        .apkPath(apk_url)
                        .isForce(true)
                        .update();
            } else if (upgrade_status == 2) {
                UpdateAppUtils.from(this)
                        .serverVersionCode(version_code)
                        .serverVersionName(version_name)
                        .apkPath(apk_url)
                        .updateInfo(desc)
                        .update();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the only case onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                if (upgrade_status == 1) {
                    UpdateAppUtils.from(this)
                            .serverVersionCode(version_code)
                            .serverVersionName(version_name)
                            .apkPath(apk_url)
                            .isForce(true)
                            .update();
                } else if (upgrade_status == 2) {
                    UpdateAppUtils.from(this)
                            .serverVersionCode(version_code)
                            .serverVersionName(version_name)
                            .apkPath(apk_url)
                            .updateInfo(desc)
                            .update();
                }
            }
        }

    }


    /**
     * The clicked view's id picks one of three tabs. The tab icons are redrawn, then all hides,
     * shows and adds go into one transaction that is committed at the end. Any other id commits an
     * empty transaction.
     */
    public void monClick(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (view.getId()) {
            case R.id.shouye:
                wealthy.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.shouye2_2));
                consult.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.chenpin_22));
                my.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.wode_21));
                // When the field is null, the fragment is first looked up by tag, so one restored
                // by the manager is reused before a new one is made.
                if (homeFrag == null) {
                    homeFrag = (BlankFragment) fragmentManager.findFragmentByTag(TAG_HOME);
                }

                if (homeFrag == null) {
                    homeFrag = BlankFragment.newInstance();
                    ft.add(R.id.content, homeFrag, TAG_HOME);
                } else {
                    // Example: after visiting the wode tab, mineFrag is set and productsFrag is
                    // null, so the third branch hides mineFrag and shows homeFrag.
                    if (productsFrag == null && mineFrag == null) {  //平台投资
                        ft.show(homeFrag);
                    } else if (mineFrag != null && productsFrag != null) {   //刚进来，我的不为空，直接显示平台投资
                        ft.hide(productsFrag);
                        ft.hide(mineFrag);
                        ft.show(homeFrag);
                    } else if (mineFrag != null) { //如果我的不为空，进直接显示平台投资
                        ft.hide(mineFrag);
                        ft.show(homeFrag);
                    } else if (productsFrag != null) {   //我要报单不为空，直接显示平台投资
                        ft.hide(productsFrag);
                        ft.show(homeFrag);
                    }
                }
                break;
            case R.id.woyaobaodan: //通宝定存
                wealthy.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.shouye1_1));
                consult.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.chenpin_23));
                my.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.wode_21));

                // Home is hidden before the branches run, so the new-fragment path below only has
                // to hide mineFrag.
                ft.hide(homeFrag);
                if (productsFrag == null) {
                    productsFrag = (I_centerFragment) fragmentManager.findFragmentByTag(TAG_PRODUCTS);
                }

                // A new fragment added with add() is visible, so every other fragment that exists
                // has to be hidden in the same transaction.
                if (productsFrag == null) {
                    if (mineFrag != null) {
                        ft.hide(mineFrag);
                    }
                    productsFrag = I_centerFragment.newInstance();
                    ft.add(R.id.content, productsFrag, TAG_PRODUCTS);
                } else {
                    if (mineFrag == null && homeFrag == null) {  //我要报单
                        ft.show(productsFrag);
                    } else if (homeFrag != null && mineFrag != null) {  //固定收益和我都不为空
                        ft.hide(mineFrag);
                        ft.hide(homeFrag);
                        ft.show(productsFrag);
                    } else if (mineFrag != null) { //如果固定收益不为空，隐藏固定收益，显示我要报单
                        ft.hide(mineFrag);
                        ft.show(productsFrag);
                    } else if (homeFrag != null) { //如果首页不是空的 ，则隐藏首页，显示我要报单
                        ft.hide(homeFrag);
                        ft.show(productsFrag);
                    }
                }
                break;
            case R.id.wode: //我的
                SharedPreferences sp = getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                String token = sp.getString("token", null);
                // As in the woyaobaodan case, home is hidden first and the branches then handle
                // productsFrag.
                ft.hide(homeFrag);
                wealthy.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.shouye1_1));
                consult.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.chenpin_22));
                my.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.wode_22));
                if (mineFrag == null) {
                    mineFrag = (HomeFrag) fragmentManager.findFragmentByTag(TAG_MINE);
                }

                // On first entry the tab is created and added, and productsFrag is hidden if it
                // exists, since homeFrag was already hidden above.
                if (mineFrag == null) {//刚进来，fragment为空
                    if (productsFrag != null) {
                        ft.hide(productsFrag);
                    }
                    mineFrag = HomeFrag.newInstance();
                    ft.add(R.id.content, mineFrag, TAG_MINE);
                } else {
                    if (productsFrag == null && homeFrag == null) {   //我的
                        ft.show(mineFrag);
                    } else if (homeFrag != null && productsFrag != null) { //通宝定存和平台存量都不为空
                        ft.hide(productsFrag);
                        ft.hide(homeFrag);
                        ft.show(mineFrag);
                    } else if (homeFrag != null) { //平台存量不为空
                        ft.hide(homeFrag);
                        ft.show(mineFrag);
                    } else if (productsFrag != null) { //我要报单不为空
                        ft.hide(productsFrag);
                        ft.show(mineFrag);
                    }
                }
                break;
        }
        // A single commit applies all hides, shows and adds together, so no frame shows two tabs
        // at once.
        ft.commitAllowingStateLoss();
    }


    /**
     * Handles the grant requested by update() with code 1. A grant repeats the same status 1 or 2
     * upgrade using the fields stored from the version reply. A denial, including an empty result
     * array, opens a dialog that offers the system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (upgrade_status == 1) {
                        UpdateAppUtils.from(this)
                                .serverVersionCode(version_code)
                                .serverVersionName(version_name)
                                .apkPath(apk_url)
                                .isForce(true)   //是否强制
                                .update();
                    } else if (upgrade_status == 2) {
                        UpdateAppUtils.from(this)
                                .serverVersionCode(version_code)
                                .serverVersionName(version_name)
                                .apkPath(apk_url)
                                .updateInfo(desc)
                                .update();
                    }
                } else {
                    // Only a callback position of 1 leads anywhere, and other positions start
                    // nothing from here.
                    new ConfirmDialog(this, new Callback() {
                        @Override
                        public void callback(int position) {
                            if (position == 1) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package:" URI with this app's package name opens this app's
                                // own details page, where the user can grant storage access.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        }
                    }).setContent("暂无读写SD卡权限\n是否前往设置？").show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The only message this handler gets is the delayed one from onKeyDown. Clearing isExit there
     * closes the three-second window, so a later back press shows the toast again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a back press at 0 s sets isExit and shows the toast, and a second at 2 s
        // finishes the activity and exits the process. If the second press comes at 4 s, the flag
        // was already cleared at 3 s, so the toast shows again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                finish();
                System.exit(0);
            }
        }
        // Every key, back included, is reported as not consumed, and super.onKeyDown is never
        // called.
        return false;
    }

}
