/*
 * Shows a single emoticon in an image view. onCreate parses the extra_emoticon JSON, prefers the
 * emoticon's local file and falls back to its remote URL, then hands the source and scaled size to
 * EmojiManager.displayEmoticon.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.emojilibrary.manager.EmojiManager;

public class EmoticonDetailActivity extends TitleBarActivity {

    private Emoticon emoticon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon_detail);

        String emoticonString = getIntent().getStringExtra("extra_emoticon");
        if (emoticonString != null)
            emoticon = JsonUtils.codec.fromJson(emoticonString, Emoticon.class);
        ImageView iv = (ImageView) findViewById(R.id.ivEmoticon);
        // With no extra, the image view is left empty.
        if (emoticon != null) {
            String localPath = EmojiManager.getLocalPath(this, emoticon.getPkgid(), emoticon.getId(), emoticon.getType());
            // isEmpty also covers null, so when there is no local file the URL is used instead.
            if (TextUtils.isEmpty(localPath)) {
                localPath = EmojiManager.getUrl(emoticon.getPkgid(), emoticon.getId(), emoticon.getType());
            }

            // The stored width and height are scaled by density/3, so they come out unchanged at
            // density 3. At density 2, a width of 240 becomes 240*0.667+0.5 = 160.5, which is
            // truncated to 160.
            float f = ScreenUtils.getDisplayMetrics().density / 3.0f;
            EmojiManager.displayEmoticon(localPath, iv, (int) (emoticon.getWidth() * f + 0.5f),
                    (int) (emoticon.getHeight() * f + 0.5f), emoticon.getType(), this);
        }
    }

}
