/*
 * Shows an audio item's text document. The title comes from the passed name, with a fixed label
 * used when it is empty, and the passed HTML content is rendered by HtmlContentRenderer into the
 * llContent layout.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.HtmlContentRenderer;

public class AudioDocumentActivity extends TitleBarActivity {

    private String audioName;
    private LinearLayout documentLayout;
    private String audioContent;

    public static Intent createIntent(Context context, String audioContent, String audioName) {
        Intent intent = new Intent(context, AudioDocumentActivity.class);
        intent.putExtra("audio_content", audioContent);
        intent.putExtra("audio_name", audioName);
        return intent;
    }

    private void renderDocument(){
        HtmlContentRenderer.renderHtmlContent(this, documentLayout, audioContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_document);
        audioName = getIntent().getStringExtra("audio_name");
        if(TextUtils.isEmpty(audioName)){
            setTitle("文稿");
        }else{
            setTitle(audioName);
        }
        documentLayout = (LinearLayout) findViewById(R.id.llContent);
        audioContent = getIntent().getStringExtra("audio_content");
        // Runs after documentLayout is bound and the content is read, because the renderer is
        // given that layout and that content.
        renderDocument();
    }

}
