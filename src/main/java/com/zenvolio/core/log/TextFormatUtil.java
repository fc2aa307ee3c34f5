/*
 * Turns user strings into styled text, with toSpanned choosing the path. If TAG finds anything
 * that looks like an HTML tag or entity, the whole string goes through Html.fromHtml. Otherwise
 * every web address that Patterns.WEB_URL finds is wrapped in a LinkSpan that opens a browser on
 * click. formatText and both format overloads lead into it, toPlainText uses the same TAG test to
 * strip markup, and formatReply builds a coloured reply prefix with the same link colour.
 */
package com.zenvolio.core.log;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;

import com.zenvolio.core.activity.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * User text for display. Text carrying HTML markup is rendered as HTML; plain text keeps its
 * characters, and the web addresses in it become links that open in a browser.
 */
public class TextFormatUtil {
    /**
     * Matches an opening or closing element tag such as <b> or </p>, or a named or numeric entity
     * such as &amp; or &#39;. A lone < followed by a space, as in "a < b", does not match.
     */
    private static final Pattern TAG = Pattern.compile("<(/?[a-zA-Z][a-zA-Z0-9]*)[^>]*>|&(#\\d+|[a-zA-Z]+);");
    private static final int LINK_COLOR = Color.parseColor("#3d8af7");

    public static Spanned formatText(String text, Context context) {
        return toSpanned(text, context);
    }

    public static CharSequence format(String text, BaseActivity activity) {
        return toSpanned(text, activity);
    }

    public static CharSequence format(String text) {
        return toSpanned(text, null);
    }

    /**
     * The text as it reads on screen, without markup: "<b>a</b> &amp; b" gives "a & b".
     */
    public static String toPlainText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text without markup is returned exactly as given, untrimmed; only the HTML path trims.
        if (!TAG.matcher(text).find()) {
            return text;
        }
        return Html.fromHtml(text).toString().trim();
    }

    /**
     * A reply: "回复 name：comment" with the replied-to name in the link colour. Without a name
     * (or without a replied-to id) the comment alone is shown.
     */
    public static CharSequence formatReply(String comment, String replyName, long replyId) {
        String body = comment == null ? "" : comment;
        // A replyId of 0 counts as no reply.
        if (replyId == 0 || TextUtils.isEmpty(replyName)) {
            return body;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("回复 ");
        // The span starts after the three-character prefix, so for a name "ab" it covers indices 3
        // to 5.
        int start = builder.length();
        builder.append(replyName);
        builder.setSpan(new ForegroundColorSpan(LINK_COLOR), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("：").append(body);
        return builder;
    }

    private static Spanned toSpanned(String text, final Context context) {
        if (text == null) {
            text = "";
        }
        // One match is enough to render the whole text as HTML, and then no plain addresses are
        // linked.
        if (TAG.matcher(text).find()) {
            return Html.fromHtml(text);
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            spannable.setSpan(new LinkSpan(url, context), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private static class LinkSpan extends ClickableSpan {
        private final String url;
        private final Context context;

        LinkSpan(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // The context given at creation wins. format(String) passes null, so there the clicked
            // view's context is used.
            Context c = context != null ? context : widget.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(c instanceof Activity)) {
                // Starting an activity from a context that is not an activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                c.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("TextFormatUtil", "no browser for " + url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(LINK_COLOR);
            // Links show in the shared colour with no underline.
            ds.setUnderlineText(false);
        }
    }
}
