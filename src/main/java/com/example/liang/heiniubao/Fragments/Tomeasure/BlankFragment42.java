/*
 * Shows a web page inside the fragment. The page address is the link field returned by the same
 * endpoint queried with action=1. onCreateView enables JavaScript, installs a plain WebViewClient
 * and calls fetchData. fetchData parses the reply and loads data.link into the WebView. A parse
 * error or failed request loads nothing, so the view stays blank.
 */
package com.example.liang.heiniubao.Fragments.Tomeasure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.liang.heiniubao.R;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlankFragment42 extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_fragment42,container,false);
        webView=view.findViewById(R.id.wovie_nihao);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed in the page open inside this WebView instead of
        // leaving the app.
        webView.setWebViewClient(new WebViewClient());
        fetchData();


        return view;
    }
    private void fetchData(){
        Map<String, String> params = new HashMap<>();
        params.put("action","1");
        MyOkHttp.get().get(getActivity(), "https://www.insurer.example/dianjin/loan/api/insu", params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                JSONObject jsonObject_2 = null;
                try {
                    jsonObject_2 = new JSONObject(response);
                    String data =jsonObject_2.getString("data");
                    JSONObject jsonObject_3 = new JSONObject(data);
                    // content is not used here, but getString throws if it is missing, which stops
                    // the page from loading.
                    String content = jsonObject_3.getString("content");
                    String link = jsonObject_3.getString("link");


                    // Loads the address from the reply.
                    webView.loadUrl(link);
                } catch (JSONException e) {
                    return;
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

}
