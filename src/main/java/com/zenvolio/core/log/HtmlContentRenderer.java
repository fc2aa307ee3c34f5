/*
 * Splits an HTML string at its img tags and stacks the pieces in a container. Text runs go through
 * addText, which renders them and drops runs that are only whitespace. Each image address goes to
 * addImage, which adds a full-width view and hands loading to Glide. Order in the container
 * follows order in the source.
 */
package com.zenvolio.core.log;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lays out an HTML document as native views in a vertical LinearLayout: the text between images
 * becomes TextViews rendered from the HTML, each img tag a full-width ImageView loaded by Glide.
 */
public class HtmlContentRenderer {
    /**
     * Group 1 is the src value in single or double quotes, and other attributes may come before or
     * after it. An img tag whose src is unquoted does not match and stays inside the surrounding
     * text.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>",
            Pattern.CASE_INSENSITIVE);

    /**
     * Replaces whatever the container shows with the rendered content. Empty content leaves the
     * container empty.
     */
    public static void renderHtmlContent(Activity activity, LinearLayout container, String html) {
        container.removeAllViews();
        if (TextUtils.isEmpty(html)) {
            return;
        }
        Matcher matcher = IMG.matcher(html);
        int last = 0;
        // For "<p>a</p><img src='x.png'><p>b</p>" this adds a text view "a", an image for x.png,
        // and then a text view "b" from the tail.
        while (matcher.find()) {
            addText(activity, container, html.substring(last, matcher.start()));
            addImage(activity, container, matcher.group(1));
            last = matcher.end();
        }
        addText(activity, container, html.substring(last));
    }

    private static void addText(Activity activity, LinearLayout container, String part) {
        Spanned text = Html.fromHtml(part);
        // Runs that render to blanks, such as a bare <br> between two images, add no view.
        if (TextUtils.isEmpty(text.toString().trim())) {
            return;
        }
        TextView textView = new TextView(activity);
        // Paragraph endings leave trailing newlines, so "<p>a</p>" shows as "a" and the spacing
        // comes from padding instead.
        textView.setText(trimTrailing(text));
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(15);
        textView.setLineSpacing(0, 1.3f);
        // Lets links in the rendered text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        int padding = ScreenUtils.dpToPx(12);
        // The padding is 12 dp at the sides and 6 dp above and below.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        container.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void addImage(Activity activity, LinearLayout container, String src) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.dpToPx(6);
        params.bottomMargin = ScreenUtils.dpToPx(6);
        container.addView(imageView, params);
        // The view is added before loading starts. Loading is bound to the activity's lifecycle,
        // and the view's height follows the image once it arrives.
        Glide.with(activity).load(src).into(imageView);
    }

    private static CharSequence trimTrailing(Spanned text) {
        int end = text.length();
        // Stops at 0 for text made only of whitespace, so subSequence never gets a negative end.
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }
}
