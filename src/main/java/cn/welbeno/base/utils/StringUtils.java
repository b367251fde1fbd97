/*
 * String helpers for parsing an int with a fallback, turning null into an empty string, and
 * splitting on a single character. split delegates to splitInternal with empty pieces dropped.
 */
package cn.welbeno.base.utils;

import cn.welbeno.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
    /**
     * 十六进制字符
     */
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Null or empty input returns the default without a parse attempt. Unparsable text such as
     * "12x" is logged and also yields the default.
     */
    public static int parseIntOrDefault(final String s, int defaultvalue) {
        int i = defaultvalue;
        if (StringUtils.isNotEmpty(s)) {
            try {
                i = Integer.parseInt(s);
            } catch (Exception e) {
                Logger.log("StringUtils", e);
            }
        }

        return i;

    }

    /**
     * 如果字符串为空则返回空串。
     * 
     * @param original string possibly null.
     * @return "" or original string.
     */
    static public String nullToEmpty(String original) {
        String result = original;
        if (null == result) {
            result = "";
        }
        return result;
    }

    /**
     * 给定一个源字符串和分隔符，将该字符串分割成一个由新字符串组成的数组。 每个新字符串可通过分隔符前后的字符索引来标识 * <p>
     * <strong>注意： </strong> <br>
     * 分隔符本身并不包含在分割后的字符串中
     * 
     * @param src 源字符串
     * @param ele 源字符串的分隔符
     * @return 经给定分隔符分割后的字符串数组。当src == null时，返回null
     */
    static public String[] split(String src, char ele) {
        // Empty pieces are dropped: "a,,b" and ",a,b," both give ["a", "b"]. An empty string gives
        // an empty array, and null gives null.
        return splitInternal(src, ele, false);
    }

    /**
     * 分割指定str
     * 
     * @param str 原始字符串
     * @param splitCharacter 分隔符
     * @param keepEmpty 是否保留空字符串
     * @return 返回分割结果
     */
    private static String[] splitInternal(String str, char splitCharacter, boolean keepEmpty) {
        String[] result;
        if (str == null) {
            result = null;
        } else {
            int len = str.length();
            if (len == 0) {
                result = new String[0];
            } else {
                List<String> tmpList = new ArrayList<String>();
                // match means the current piece has at least one character. lastmatch means the
                // last character seen was a separator that added a piece; it is used to add a
                // trailing empty piece when keepEmpty is true.
                boolean match = false, lastmatch = false;
                int sindex = 0, eindex = 0;
                while (eindex < len) {
                    if (str.charAt(eindex) == splitCharacter) {
                        // With keepEmpty, "a,,b" gives ["a", "", "b"], because the second
                        // separator adds the empty substring between the two separators.
                        if (match || keepEmpty) {
                            tmpList.add(str.substring(sindex, eindex));
                            lastmatch = true;
                        }
                        match = false;
                        sindex = eindex + 1;
                        eindex = sindex;
                        continue;
                    }

                    match = true;
                    eindex++;
                    lastmatch = false;
                }

                // Adds the last piece. With keepEmpty, a trailing separator adds a final empty
                // string, so "a," gives ["a", ""].
                if (match || (keepEmpty && lastmatch)) {
                    tmpList.add(str.substring(sindex, eindex));
                }

                result = tmpList.toArray(new String[tmpList.size()]);
            }
        }
        return result;
    }

    /**
     * 判断字符串不为空
     * 
     * @param s
     * @return not end null is true;end null is false
     */
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
