/*
 * Converts sections to IntroduceItems on the way in, splits them into one editable text and a held
 * list of pictures, and rebuilds the item list when the right-hand button is pressed. The static
 * helpers let callers start the screen, read its result as IntroduceItems or as Sections, and
 * convert either list to and from JSON through JsonUtils. Paragraphs are edited as lines, so each
 * non-blank line comes back as its own text item.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.article.ArticleContent;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the details of a meet-up or activity: the text of its sections, one paragraph per
 * line. The right-hand button returns the sections with RESULT_OK under "articles". Pictures
 * passed in are kept after the paragraphs.
 */
public class ArticleWriteActivity extends TitleBarActivity {

    private static final String EXTRA_ARTICLES = "articles";
    private EditText contentInput;
    /**
     * Image items from the input, held aside in their original order and appended unchanged to the
     * result.
     */
    private ArrayList<ArticleContent.IntroduceItem> images = new ArrayList<>();

    public static void start(Activity activity, int requestCode, String leftText, String title,
                             String rightText, ArrayList<? extends ArticleContent.Section> sections) {
        Intent intent = new Intent(activity, ArticleWriteActivity.class);
        intent.putExtra("left_text", leftText);
        intent.putExtra("title", title);
        intent.putExtra("right_text", rightText);
        intent.putExtra(EXTRA_ARTICLES, toItems(sections));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies each section's type, text and image into a new IntroduceItem; a null list gives an
     * empty one.
     */
    private static ArrayList<ArticleContent.IntroduceItem> toItems(List<? extends ArticleContent.Section> sections) {
        ArrayList<ArticleContent.IntroduceItem> items = new ArrayList<>();
        if (sections != null) {
            for (ArticleContent.Section s : sections) {
                items.add(new ArticleContent.IntroduceItem(s.getType(), s.getText(), s.getImage()));
            }
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ArticleContent.IntroduceItem> readItems(Intent data) {
        if (data == null) {
            return null;
        }
        return (ArrayList<ArticleContent.IntroduceItem>) data.getSerializableExtra(EXTRA_ARTICLES);
    }

    /**
     * The items are copied into a list of the Section type; null stays null so callers can tell
     * that no result came back.
     */
    public static ArrayList<ArticleContent.Section> getResultArticles(Intent data) {
        ArrayList<ArticleContent.IntroduceItem> items = readItems(data);
        return items == null ? null : new ArrayList<ArticleContent.Section>(items);
    }

    public static ArrayList<ArticleContent.IntroduceItem> getIntroduceItems(Intent data) {
        return readItems(data);
    }

    public static String serializeArticles(List<ArticleContent.Section> sections, boolean pretty) {
        return JsonUtils.toJson(sections);
    }

    /**
     * The TypeToken keeps the element type, so the JSON is read back as a typed Section list.
     */
    public static ArrayList<ArticleContent.Section> parseArticles(String json, boolean pretty) {
        return JsonUtils.fromJson(json, new TypeToken<ArrayList<ArticleContent.Section>>() {
        }.getType());
    }

    public static String introduceToJson(List<ArticleContent.IntroduceItem> items, boolean pretty) {
        return JsonUtils.toJson(items);
    }

    public static ArrayList<ArticleContent.IntroduceItem> parseIntroduce(String json, boolean pretty) {
        return JsonUtils.fromJson(json, new TypeToken<ArrayList<ArticleContent.IntroduceItem>>() {
        }.getType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_write);
        setTitle(getIntent().getStringExtra("title"));
        setRightTextOnly(getIntent().getStringExtra("right_text"));
        contentInput = (EditText) findViewById(R.id.et_article_content);
        // Example: items [text "A", image P, text "", text "B"] give the editor "A\nB" and keep
        // [P] in images.
        StringBuilder text = new StringBuilder();
        ArrayList<ArticleContent.IntroduceItem> items = readItems(getIntent());
        if (items != null) {
            for (ArticleContent.IntroduceItem item : items) {
                if (item.getType() == ArticleContent.Section.TYPE_IMAGE) {
                    images.add(item);
                } else if (!TextUtils.isEmpty(item.getText())) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(item.getText());
                }
            }
        }
        contentInput.setText(text.toString());
    }

    @Override
    public void onRightTextClick() {
        ArrayList<ArticleContent.IntroduceItem> result = new ArrayList<>();
        // Example: "A\n\n  B " yields text items "A" and "B"; blank lines are dropped and each
        // line is trimmed.
        for (String line : contentInput.getText().toString().split("\n")) {
            if (!TextUtils.isEmpty(line.trim())) {
                result.add(new ArticleContent.IntroduceItem(ArticleContent.Section.TYPE_TEXT, line.trim(), null));
            }
        }
        // Pictures always follow the paragraphs, so one that stood between two paragraphs now
        // comes after both.
        result.addAll(images);
        Intent data = new Intent();
        data.putExtra(EXTRA_ARTICLES, result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
