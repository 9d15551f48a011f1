/*
 * Lets the user enter a number and check it. Input is limited to digits and X or x on a phone
 * keypad, and tapping the confirm view passes the text to IDCard.IDCardValidate and toasts the
 * verdict.
 */
package com.example.liang.heiniubao.Fragments.Myloan;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liang.heiniubao.GONGJU.IDCard;
import com.example.liang.heiniubao.R;

import java.text.ParseException;

public class lnquireActivity extends Activity {

    private LinearLayout iv_web_back;
    private EditText shoujihao1;
    private TextView enter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lnquire);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        iv_web_back =  findViewById(R.id. iv_web_back);
        shoujihao1=findViewById(R.id.shoujihao1);
        enter2=findViewById(R.id.enter2);

        iv_web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back row only closes this screen; nothing is returned to the caller.
                finish();
            }
        });

        // Typed characters outside the accepted set are rejected, and TYPE_CLASS_PHONE asks the
        // keyboard for the phone keypad.
        shoujihao1.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1','2','3','4','5','6','7','8','9','0','X','x'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });

        enter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is validated exactly as entered, with no trimming.
                String idCard=shoujihao1.getText().toString();
                try {
                    if(IDCard.IDCardValidate(idCard)){
                        // A true result toasts 有效 (valid), and false toasts 无效 (invalid).
                        Toast.makeText(lnquireActivity.this,"有效",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(lnquireActivity.this,"无效",Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    // If validation throws ParseException, the stack trace is logged and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
        });
    }
}
