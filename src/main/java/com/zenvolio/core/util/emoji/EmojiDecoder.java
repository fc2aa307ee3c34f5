/*
 * Replaces each piece of text matching a fixed pattern with the characters for the hexadecimal
 * code point or points inside it. convert handles one match and replaces every occurrence of that
 * text. It then recurses from just past the inserted characters.
 */
package com.zenvolio.core.util.emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiDecoder {

    public static String convert(String value) {
        String regex = "";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        return convert(value, p, 0);
    }

    private static String convert(String value, Pattern pattern, int indexFrom) {
        Matcher matcher = pattern.matcher(value);

        while (matcher.find()) {
            String unicode = matcher.group();
            // Matches before indexFrom lie in text already converted by an earlier call and are
            // skipped.
            if (matcher.start() < indexFrom) {
                continue;
            }
            String realChar = parseCodePoint(unicode);
            value = value.replace(unicode, realChar);

            // Recursion resumes after the decoded characters because the replacement changed the
            // string's length, so the old matcher no longer fits it.
            int offset = matcher.start() + realChar.length();
            if (offset < value.length()) {
                value = convert(value, pattern, offset);
            }
            break;
        }

        return value;
    }

    private static String parseCodePoint(String codePoint) {
        codePoint = codePoint.replace("", "");
        codePoint = codePoint.replace("", "");

        int start = codePoint.indexOf("");
        codePoint = codePoint.substring(start + 1);
        // Fewer than six characters are read as one hex code point, which Character.toChars turns
        // into one char or a surrogate pair. Longer text is split into two code points whose chars
        // are joined.
        if (codePoint.length() < 6) {
            char[] chars = Character.toChars(Integer.parseInt(codePoint,
                    16));
            return new String(chars);
        } else {
            String[] codes = codePoint.split("");
            char[] chars0 = Character.toChars(Integer.parseInt(codes[0], 16));
            char[] chars1 = Character.toChars(Integer.parseInt(codes[1], 16));
            char[] chars2 = new char[chars0.length + chars1.length];
            for (int i = 0; i < chars0.length; i++) {
                chars2[i] = chars0[i];
            }
            for (int i = chars0.length; i < chars2.length; i++) {
                chars2[i] = chars1[i - chars0.length];
            }

            return new String(chars2);
        }
    }

}
