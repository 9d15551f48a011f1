/*
 * Validates an ID card number. The pattern picks the 18-digit or 15-digit form. Then the first two
 * digits must be in AREAS, and the embedded birth date must be a real day from 1900 to today. An
 * 18-digit number must also end in its check character. Any failed step returns false at once.
 */
package com.example.liang.heiniubao.GONGJU;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 身份证号校验（18 位及 15 位旧号）
 */
public class IDCard {

    private static final List<String> AREAS = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * @return true 有效，false 无效
     */
    public static boolean IDCardValidate(String idStr) throws ParseException {
        if (idStr == null) {
            return false;
        }
        String birth;
        if (idStr.matches("[0-9]{17}[0-9Xx]")) {
            birth = idStr.substring(6, 14);
        } else if (idStr.matches("[0-9]{15}")) {
            // The 15-digit form has a two-digit year, read as 19xx; digits 900101 give 19900101.
            birth = "19" + idStr.substring(6, 12);
        } else {
            return false;
        }
        // 地区码
        if (!AREAS.contains(idStr.substring(0, 2))) {
            return false;
        }
        // 出生日期：真实日期，不早于1900年，不晚于今天
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(birth, pos);
        // Non-lenient parsing rejects days such as 19990230, and the index check rejects leftover
        // input. Comparing yyyyMMdd strings orders them by date.
        if (date == null || pos.getIndex() != birth.length()
                || birth.compareTo("19000101") < 0 || date.after(new Date())) {
            return false;
        }
        if (idStr.length() == 15) {
            return true;
        }
        // 校验码 ISO 7064 MOD 11-2
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idStr.charAt(i) - '0') * WEIGHTS[i];
        }
        // Digit i times WEIGHTS[i] is summed, and the sum mod 11 indexes CHECK_CODES. For example,
        // a sum of 134 leaves 2, which selects 'X'. A lowercase x also passes.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idStr.charAt(17));
    }
}
