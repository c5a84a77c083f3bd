package cn.ixtatia.hx.util.common;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Drops spaces, tabs and line breaks; null gives "". */
    public static String replaceBlank(String s) {
        return s == null ? "" : BLANK.matcher(s).replaceAll("");
    }

    /** Drops tabs and line breaks but keeps spaces; null gives "". */
    public static String replaceBlank1(String s) {
        return s == null ? "" : s.replaceAll("[\t\r\n]", "");
    }
}
