/*
 * Returns the text between the first occurrence of a start marker and the next occurrence of an
 * end marker after it, or "" if either marker is missing.
 */
package com.obridor.pro.tool;

public class StringExtractor {
    //取 start 与其后第一个 end 之间的文本，找不到返回 ""
    public static String extract(String text, String start, String end) {
        int s = text.indexOf(start);
        if (s < 0) {
            return "";
        }
        // The search for the end marker starts after the start marker. For example,
        // extract("name(abc)x", "name(", ")") gets s = 5 and e = 8, and so returns "abc".
        s += start.length();
        int e = text.indexOf(end, s);
        if (e < 0) {
            return "";
        }
        return text.substring(s, e);
    }
}
