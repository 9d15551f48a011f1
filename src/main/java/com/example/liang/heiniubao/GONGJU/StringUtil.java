/*
 * Two small helpers: a password format check done with one regular expression, and a reader for
 * application meta-data from the package manager.
 */
package com.example.liang.heiniubao.GONGJU;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class StringUtil {

    /**
     * 密码只能是6-16个数字和字母组合（至少一个数字和一个字母）
     */
    public static boolean isPwd(String pwd) {
        // The lookaheads require a digit and a letter somewhere, and the class with {6,16} bounds
        // the whole string, so "abcd12" passes and "abcdef" fails.
        return pwd != null && pwd.matches("(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,16}");
    }

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，没有或出错时返回 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            // toString lets number and boolean meta-data come back as text as well.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
