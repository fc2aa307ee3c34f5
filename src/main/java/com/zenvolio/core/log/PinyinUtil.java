/*
 * Converts text through one ICU transliterator chain that is built on first use. Han-Latin turns
 * characters into pinyin with tone marks, Latin-ASCII strips the marks, and Lower lowercases the
 * result.
 */
package com.zenvolio.core.log;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Chinese text in pinyin letters, for sorting and indexing names: "张三" gives "zhang san".
 * Latin text passes through; without the system's ICU transliterator the text is returned as is.
 */
public class PinyinUtil {
    private static Transliterator transliterator;
    /**
     * Set once creation fails, so later calls return the text unchanged without trying again.
     */
    private static boolean unavailable;

    public static String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null and empty text both give an empty string, never null.
            return "";
        }
        Transliterator t = get();
        if (t == null) {
            return text;
        }
        return t.transliterate(text);
    }

    private static synchronized Transliterator get() {
        if (transliterator == null && !unavailable) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            } catch (RuntimeException | LinkageError e) {
                LogUtil.e("PinyinUtil", "no Han-Latin transliterator: " + e);
                unavailable = true;
            }
        }
        return transliterator;
    }
}
