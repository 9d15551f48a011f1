/*
 * Checks a phone number string with one static test.
 */
package com.example.liang.heiniubao.GONGJU;

import android.text.TextUtils;

public class Regular {

    /**
     * 验证手机号码的合法性
     * @param mobile 手机号码
     * @return true为符合正则表达式，false不符合
     */
    public static boolean isMobile(String mobile){
        // matches requires the whole string to fit: eleven digits starting with 1 and then one of
        // 3, 4, 5, 7 or 8, so 13812345678 passes and 16812345678 fails.
        String regex = "[1][34578]\\d{9}";
        if (TextUtils.isEmpty(mobile)) {
            return false;
        } else {
            return  mobile.matches(regex);
        }
    }
}
