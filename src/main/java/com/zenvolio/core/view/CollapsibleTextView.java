/*
 * Displays formatted text that folds to ten lines, with a toggle label, once the text reaches ten
 * lines or more. setText resets the state and requests a layout. onLayout then checks the line
 * count once and, if the text is long, posts ToggleTask to switch between collapsed and expanded
 * and swap the label. Clicking the toggle clears the measured flag and lays out again, which
 * triggers the next switch.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.TextFormatUtil;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    private TextView contentTv;
    private TextView toggleTv;
    private String collapseText;
    private String expandText;
    private boolean measured;
    /**
     * Uses 0 for short text with no toggle, 1 for text collapsed to ten lines and 2 for expanded
     * text. setText starts at 2, so the first ToggleTask collapses the text.
     */
    private int state;
    private Context context;

    public CollapsibleTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        View view = inflate(context, R.layout.layout_collapsible_text, this);
        contentTv = (TextView) view.findViewById(R.id.desc_tv);
        toggleTv = (TextView) view.findViewById(R.id.desc_op_tv);
        toggleTv.setOnClickListener(this);
        collapseText = "收起";
        expandText = "全文";
    }

    public TextView getDescTv(){
        return contentTv;
    }

    public CharSequence getText(){
        return contentTv.getText();
    }

    @Override
    public void onClick(View v) {
        measured = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout after setText or a click evaluates the text; later layouts leave
        // it alone.
        if(!measured){
            measured = true;
            if(contentTv.getLineCount() < 10){
                state = 0;
                toggleTv.setVisibility(GONE);
            }else{
                // The max-lines change is posted to run after the current layout pass rather than
                // inside it.
                post(new ToggleTask());
            }
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        contentTv.setOnLongClickListener(l);
    }

    public final void setText(CharSequence text){
        // Formatted text is set only when the context is a BaseActivity, while the raw string is
        // always stored as the tag. text must not be null, since toString is called on it.
        if(context instanceof BaseActivity) {
            
            contentTv.setText(TextFormatUtil.format(text.toString(), (BaseActivity) context));
        }
        contentTv.setTag(text.toString());
        contentTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        state = 2;
        measured = false;
        requestLayout();
    }

    class ToggleTask implements Runnable{

        @Override
        public void run() {
            if(state == 2){
                contentTv.setMaxLines(10);
                toggleTv.setVisibility(VISIBLE);
                toggleTv.setText(expandText);
                state = 1;
            }else if(state == 1){
                contentTv.setMaxLines(Integer.MAX_VALUE);
                toggleTv.setVisibility(VISIBLE);
                toggleTv.setText(collapseText);
                state = 2;
            }
        }
    }
}
