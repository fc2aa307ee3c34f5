/*
 * Builds a single-line EditText inside this LinearLayout in code and wires two listeners to it.
 * The editor action listener sends trimmed, non-empty text to onSearch, and the text watcher calls
 * onSearchCleared whenever the text becomes empty. Both read searchListener when the event
 * happens, so it can be set or replaced after construction.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search box. The search key (or enter) with text reports onSearch; emptying the box reports
 * onSearchCleared.
 */
public class SearchView extends LinearLayout {

    public interface SearchListener {
        void onSearch(String content);

        void onSearchCleared();
    }

    private final EditText editText;
    private SearchListener searchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        // Only asks the keyboard for a search key. The action listener does not check actionId, so
        // enter or any other editor action also searches.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Text made only of spaces trims to empty and is not searched.
                String text = editText.getText().toString().trim();
                if (searchListener != null && text.length() > 0) {
                    searchListener.onSearch(text);
                }
                // Returns true even when nothing is searched, so every editor action is consumed
                // and its default handling does not run.
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when the text is emptied in code, for example with setText("")
                // through getEditText().
                if (s.length() == 0 && searchListener != null) {
                    searchListener.onSearchCleared();
                }
            }
        });
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public EditText getEditText() {
        return editText;
    }
}
