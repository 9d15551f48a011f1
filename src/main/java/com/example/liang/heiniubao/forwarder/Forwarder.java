/*
 * Screen that only displays the activity_forwarder layout; it has no logic or state of its own.
 */
package com.example.liang.heiniubao.forwarder;

import android.app.Activity;
import android.os.Bundle;

import com.example.liang.heiniubao.R;

public class Forwarder extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarder);
    }
}
