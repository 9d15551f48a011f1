/*
 * Holds shared constants: two base addresses that end in a slash, so endpoint paths are appended
 * directly, and a version string.
 */
package com.example.liang.heiniubao.GONGJU;

public class URL {

    public static final String FUWU = "https://www.service-host.example/";

    //h5环境
    public static final String H5 ="http://www.h5-host.example/";

    //版本号
    public  static final String BANBENHAO = "1.0";
}
