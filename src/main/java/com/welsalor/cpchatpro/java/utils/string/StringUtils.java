/*
 * Static helpers over strings: null-or-empty and digit checks, the A–Z index letter used to group
 * names, and a loose search that also compares against pinyin built with TinyPinyin's Pinyin
 * class.
 */
package com.welsalor.cpchatpro.java.utils.string;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * Text checks and the index letter used to group names.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** True when the text is non-empty and made of ASCII digits only. */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII 0–9 pass, so "-1", "1.5" and full-width digits all give false.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * The index letter of a name: the first letter (of its pinyin for a Chinese character), in
     * upper case; "#" when the name starts with anything else or is empty.
     */
    public static String getLetter(String name) {
        if (isEmpty(name)) {
            return "#";
        }
        // Only the first character counts: "张三" gives "Z", "apple" gives "A" and "1abc" gives "#".
        char c = name.charAt(0);
        String letter;
        if (Pinyin.isChinese(c)) {
            String py = Pinyin.toPinyin(c);
            letter = isEmpty(py) ? "#" : py.substring(0, 1);
        } else {
            letter = String.valueOf(c);
        }
        // Locale.ROOT keeps the mapping fixed; a locale-sensitive upper case of "i" could yield a
        // letter outside A–Z.
        letter = letter.toUpperCase(Locale.ROOT);
        char l = letter.charAt(0);
        // Letters that fall outside A–Z after upper-casing, such as "É", also give "#".
        return l >= 'A' && l <= 'Z' ? letter : "#";
    }

    /**
     * Loose "contains": case is ignored, and the search text may also match the name's pinyin
     * (e.g. "zhang" or "zs" find "张三").
     */
    public static boolean containNoStict(String source, String search) {
        if (source == null || search == null) {
            return false;
        }
        String key = search.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            // A blank search matches every name.
            return true;
        }
        if (source.toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        // Each Chinese character adds its pinyin to full and the pinyin's first letter to
        // initials; every other character adds itself, lower-cased, to both.
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (Pinyin.isChinese(c)) {
                String py = Pinyin.toPinyin(c).toLowerCase(Locale.ROOT);
                full.append(py);
                if (!py.isEmpty()) {
                    initials.append(py.charAt(0));
                }
            } else {
                String s = String.valueOf(c).toLowerCase(Locale.ROOT);
                full.append(s);
                initials.append(s);
            }
        }
        // The pinyin is joined without spaces, so a key can span syllables: "gs" finds "张三"
        // through "zhangsan".
        return full.toString().contains(key) || initials.toString().contains(key);
    }
}
