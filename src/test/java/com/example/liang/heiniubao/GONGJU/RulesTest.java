/*
 * Pins the input rules of the GONGJU helpers: ID card validation for 18- and 15-digit numbers, the
 * password pattern, the mobile-number pattern, a missing manifest meta-data lookup, and MD5 hex
 * output. Each case is a fixed string with a known verdict, so a change to any rule shows up as a
 * named failure.
 */
package com.example.liang.heiniubao.GONGJU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void eighteenDigitIdCards() throws Exception {
        // A card is accepted only when its structure, region prefix, birth date and final check
        // character all agree. A lower-case x is taken the same as X.
        assertTrue(IDCard.IDCardValidate("440301199003071230"));
        assertTrue(IDCard.IDCardValidate("11010519491231002X"));
        assertTrue(IDCard.IDCardValidate("11010519491231002x"));
        assertFalse("wrong check char", IDCard.IDCardValidate("440301199003071231"));
        assertFalse("wrong check char", IDCard.IDCardValidate("110105194912310021"));
        // check chars below are right, only the part named is wrong
        assertFalse("Feb 30", IDCard.IDCardValidate("110105200002301237"));
        // A birth year of 2099 is rejected as lying in the future, and 1899 below is rejected as
        // earlier than 1900.
        assertFalse("future birth", IDCard.IDCardValidate("110105209912311232"));
        assertFalse("before 1900", IDCard.IDCardValidate("110105189912310023"));
        assertFalse("unknown province", IDCard.IDCardValidate("990105194912310023"));
    }

    @Test
    public void malformedAndFifteenDigitIdCards() throws Exception {
        // Null, empty, 17 and 19 characters, a letter other than X in last place, an X inside the
        // body and a trailing space must all return false rather than throw.
        for (String bad : new String[] {null, "", "44030119900307123", "4403011990030712300",
                "44030119900307123A", "4403011990X3071230", "44030119900307123 "}) {
            assertFalse(bad, IDCard.IDCardValidate(bad));
        }
        // Fifteen-digit cards carry a two-digit year and no check character, yet the date and
        // region rules still apply to them.
        assertTrue(IDCard.IDCardValidate("110105491231002"));
        assertFalse("Feb 30", IDCard.IDCardValidate("110105490230002"));
        assertFalse("unknown province", IDCard.IDCardValidate("990105491231002"));
        assertFalse("14 digits", IDCard.IDCardValidate("11010549123100"));
    }

    @Test
    public void passwordIsSixToSixteenLettersAndDigitsMixed() {
        // Letters and digits must both appear, six to sixteen characters in all. The bad set
        // covers each side of every bound plus a space, an underscore and a non-ASCII character.
        assertTrue(StringUtil.isPwd("abc123"));
        assertTrue(StringUtil.isPwd("1234567890ABCdef"));
        for (String bad : new String[] {"123456", "abcdef", "abc12", "1234567890ABCdefg",
                "abc 123", "abc_123", "abc12中"}) {
            assertFalse(bad, StringUtil.isPwd(bad));
        }
    }

    @Test
    public void missingMetaDataIsNull() {
        // A key absent from the manifest yields null, not an empty string or an exception.
        assertNull(StringUtil.getAppMetaData(RuntimeEnvironment.getApplication(), "CHANNEL_VALUE"));
    }

    @Test
    public void mobileIsOneThenThreeFourFiveSevenOrEightThenNineDigits() {
        for (char second : "34578".toCharArray()) {
            // Each number has eleven digits: a 1, then one of 3, 4, 5, 7 or 8. Second digits 2, 6
            // and 9 are refused below, as are lengths 10 and 12, a letter and a leading space.
            assertTrue(Regular.isMobile("1" + second + "800138000"));
        }
        for (String bad : new String[] {null, "", "12800138000", "16800138000", "19800138000",
                "23800138000", "1380013800", "138001380000", "1380013800a", " 13800138000"}) {
            assertFalse(bad, Regular.isMobile(bad));
        }
    }

    @Test
    public void md5IsLowerCaseHexOfUtf8Bytes() {
        // The empty-string and fox values are the widely known MD5 results, and all outputs are
        // lower-case hex. The last input checks the byte encoding used for non-ASCII text.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.encrypt(""));
        assertEquals("e99a18c428cb38d5f260853678922e03", MD5Util.encrypt("abc123"));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6",
                MD5Util.encrypt("The quick brown fox jumps over the lazy dog"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Util.encrypt("中文"));
    }
}
