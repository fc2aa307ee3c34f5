/*
 * Parses Alipay's pay result text once, in the constructor, into three fields that default to
 * empty; toString rebuilds the text.
 */
package com.zenvolio.app.pay.alipay;

import android.text.TextUtils;

/**
 * What Alipay's pay call returns, e.g. "resultStatus={9000};memo={};result={...}": the status
 * (9000 paid, 8000 being confirmed, 6001 cancelled, 4000 failed ...), the result text and a memo.
 * Missing parts read as empty.
 */
public class AlipayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public AlipayResult(String rawResult) {
        // Null or empty raw text leaves all three parts empty.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
        memo = valueOf(rawResult, "memo");
    }

    /**
     * The text of "key={...}": from after the brace to the "}" that ends the part (followed by
     * ";" or the end of the text), so braces and semicolons inside the value stay in it.
     */
    private static String valueOf(String raw, String key) {
        String prefix = key + "={";
        int start = -1;
        int from = 0;
        while ((from = raw.indexOf(prefix, from)) != -1) {
            // A match counts only at the start or right after ";", so "xresult={" is skipped, and
            // the search then moves on past that prefix.
            if (from == 0 || raw.charAt(from - 1) == ';') {
                start = from + prefix.length();
                break;
            }
            from += prefix.length();
        }
        if (start == -1) {
            return "";
        }
        // For "resultStatus={9000};memo={};result={a}" and the key memo, start is 26 and "};" sits
        // at 26, giving "". For result, no "};" follows, so the last "}" ends the value, giving
        // "a".
        int end = raw.indexOf("};", start);
        if (end == -1) {
            end = raw.lastIndexOf('}');
        }
        // With "memo={" and no later "}", end is -1 or an earlier brace, so the part reads as
        // empty.
        return end < start ? "" : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
