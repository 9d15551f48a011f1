package com.example.liang.heiniubao.Yindaoye;

/**
 * App常用常量
 */
public class AppConstants {
    /**
     * 第一次打开应用
     */
    public static final String FIRST_OPEN = "first_open";

}
