/*
 * Builds the mine screen and decides where each tile leads. onCreateView inflates the layout,
 * looks up the tiles and text views, and then skip() attaches every click handler. Each onStart
 * reloads the token, nickname and phone number from the "loginToken" preferences and starts
 * fetchData. It then fills the two greeting lines. The token field is the shared state that the
 * gated handlers read at click time. fetchData can erase the stored entries without touching that
 * field, so the field keeps its old value until the next onStart.
 */
package com.example.liang.heiniubao.home.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.Fragments.Myloan.MyloanActivity;
import com.example.liang.heiniubao.GONGJU.HelpActivity;
import com.example.liang.heiniubao.R;
import com.example.liang.heiniubao.Register.BroughtWelfareActivity;
import com.example.liang.heiniubao.Register.ChangeThePasswordActivity;
import com.example.liang.heiniubao.Register.MaketActivity;
import com.example.liang.heiniubao.Register.PersonalInformationActivity;
import com.example.liang.heiniubao.Register.RegisterActivity;
import com.example.liang.heiniubao.Register.SetActivity;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mine tab fragment. It shows a greeting built from the stored login data and routes each tile to
 * a screen. Most tiles open ChangeThePasswordActivity when no token is stored; the loan tile opens
 * RegisterActivity instead.
 */
public class HomeFrag extends Fragment {

    private RelativeLayout plis;
    private TextView nickname;
    private TextView nickname_1;
    private RelativeLayout geren_1;
    private String valueOne = "1";
    private String valueTwo ="2";
    /**
     * Copy of the stored token, reloaded on every onStart; null means not logged in.
     */
    private String token;
    private RelativeLayout loan;
    /**
     * Set from the loan response just before it is passed to ConsultWebActivity as the "path"
     * extra.
     */
    private String loan_url;
    private RelativeLayout loan_1;

    public static HomeFrag newInstance() {
        return new HomeFrag();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_home, container ,false);
        plis = view.findViewById(R.id.plis);
        loan = view.findViewById(R.id.loan);
        geren_1 = view.findViewById(R.id.geren_1);
        loan_1 = view.findViewById(R.id.loan_1);
        loan_4 = view.findViewById(R.id.loan_4);
        loan_5 = view.findViewById(R.id.loan_5);
        loan_3 = view.findViewById(R.id.loan_3);
        loan_2 = view.findViewById(R.id.loan_2);
        nickname = view.findViewById(R.id.nickname);
        nickname_1 = view.findViewById(R.id.nickname_1);
        // Must run after every findViewById above, since skip() calls setOnClickListener on each
        // of these views and would throw on a null field.
        skip();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
         // Read on each start, so a login or logout on another screen is picked up when the user
         // returns here.
         token = getActivity().getSharedPreferences("loginToken", Context.MODE_PRIVATE).getString("token", null);
        SharedPreferences prefs = getActivity().getSharedPreferences("loginToken", Context.MODE_PRIVATE);
        String nicknameValue = prefs.getString("nickname", null);
        String phoneNum = prefs.getString("phone_num", null);
        // The request is asynchronous, so the greeting below still uses values read before any
        // clearing it may cause; the change shows on the next onStart.
        fetchData();
        // Three cases: no stored nickname gives the guest greeting and an empty second line; an
        // empty nickname gives a generic greeting; any other nickname is shown as stored. Both
        // logged-in cases show the masked phone number.
        if (nicknameValue!=null){
            if (nicknameValue.equals("")){
                nickname.setText("用户,你好");
                // Keeps the first three and last four digits of an 11-digit run, for example
                // "13812345678" becomes "138****5678"; a string with no 11-digit run is shown
                // unchanged.
                nickname_1.setText(phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
            }else {
                nickname.setText(nicknameValue);
                nickname_1.setText(phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
            }
        }else {
            nickname.setText("游客,你好!");
            nickname_1.setText("");
        }


    }
    /**
     * Sends an unauthenticated request with no parameters. Any status other than "0" clears the
     * stored token, "phone_num" and "nickname" entries, unless the screen is already gone.
     */
    private  void fetchData(){
        Map<String, String> params = new HashMap<String, String>();
        MyOkHttp.get().get(getActivity(), "https://www.insurance-app.example/app_mine/welfare", params, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {

                     JSONObject object;
                    try {
                        // A body that is not a JSON object is ignored and the stored login data
                        // stays.
                        object = new JSONObject(response);
                    } catch (JSONException e) {
                        return;
                    }
                    try {
                        // A missing "status" key throws and is swallowed below, so nothing is
                        // cleared. The getActivity check avoids using a context after the fragment
                        // is detached.
                        if(!(object.getString("status").equals("0")) && getActivity() != null){

                            SharedPreferences sp =  getActivity().getSharedPreferences("loginToken", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.remove("token");
                            editor.remove("phone_num");
                            editor.remove("nickname");
                            // commit writes synchronously, so the entries are gone before this
                            // callback returns.
                            editor.commit();

                        }

                    } catch (JSONException e) {

                    }

                }
                // A network failure leaves the stored login data as it is.
                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
        });
    }
    private RelativeLayout loan_2;
    private RelativeLayout loan_3;
    private RelativeLayout loan_4;
    private RelativeLayout loan_5;
    /**
     * Every gated handler reads the token field when clicked, not when it was attached, so it uses
     * the value from the latest onStart.
     */
    private void skip(){
        // Settings and help (loan_4) open whether or not a token is stored.
        loan_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
            }
        });
        loan_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (token!=null){
                Intent intent = new Intent(getActivity(),BroughtWelfareActivity.class);
                startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(),ChangeThePasswordActivity.class);
                    startActivity(intent);
                }
            }
        });
        loan_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });
        loan_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (token!=null){
                Intent intent = new Intent(getActivity(),MyloanActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(),ChangeThePasswordActivity.class);
                startActivity(intent);
            }

            }
        });
        geren_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        if (token!=null){
            Intent intent = new Intent(getActivity(),PersonalInformationActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(),ChangeThePasswordActivity.class);
            startActivity(intent);
        }
            }
        });
        loan_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (token!=null){
                    Intent intent = new Intent(getActivity(),MaketActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(),ChangeThePasswordActivity.class);
                    startActivity(intent);
                }

            }
        });
        // With a token, the loan address is fetched first and the web screen opens only after a
        // successful response, so a slow or failed request gives no visible reaction.
        loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (token!=null){
                    Map<String, String> params = new HashMap<String, String>();
                    MyOkHttp.get().get(getActivity(), "https://www.insurance-app.example/dianjin/loan/api/mine", params, new RawResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            // The response can arrive after the fragment is detached; returning
                            // here avoids building an Intent or Toast with a null context.
                            if (getActivity() == null) return;
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.getInt("status");
                                if (0==code) {
                                    // The expected shape is
                                    // {"status":0,"data":{"list":{"loan_url":"..."}}}. getString
                                    // returns each nested object as JSON text, which is parsed
                                    // again on the next lines.
                                    String data = json.getString("data");
                                    String list = new JSONObject(data).getString("list");
                                    JSONObject json_2 = new JSONObject(list);
                                    loan_url = json_2.getString("loan_url");
                                    Intent intent = new Intent(getActivity(), ConsultWebActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", loan_url);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else {
                                    // A nonzero status shows the server's "mag" text. If that key
                                    // is missing, getString throws and the catch below only prints
                                    // the stack trace, with no toast.
                                    Toast.makeText(getActivity(),""+json.getString("mag"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        }
                        // Network failure is silent and no screen opens.
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                        }
                    });

                }else {
                    Intent intent = new Intent(getActivity(),RegisterActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

}
