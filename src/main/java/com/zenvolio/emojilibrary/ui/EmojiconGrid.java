/*
 * A GridView that shows an array of Emojicon through an ArrayAdapter, which fills each cell's text
 * with the item's toString, that is, the emoji itself. Each constructor registers the grid as its
 * own item-click listener. The click handler reads the tapped item back from the adapter and
 * passes it to the listener set through setOnEmojiconClickedListener, or drops the tap when none
 * is set.
 */
package com.zenvolio.emojilibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zenvolio.core.R;
import com.zenvolio.emojilibrary.bean.Emojicon;

/**
 * The grid of the emoji keyboard: one cell (R.layout.emojicon_item) per emoji, showing its
 * characters. A tap on a cell passes that emoji to the listener.
 */
public class EmojiconGrid extends GridView implements AdapterView.OnItemClickListener {

    private EmojiconsFragment.OnEmojiconClickedListener onEmojiconClickedListener;

    public EmojiconGrid(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    public EmojiconGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public EmojiconGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemClickListener(this);
    }

    public void setEmojicons(Emojicon[] emojicons) {
        // ArrayAdapter is given no text view id here, so R.layout.emojicon_item must have a
        // TextView as its root.
        setAdapter(new ArrayAdapter<Emojicon>(getContext(), R.layout.emojicon_item, emojicons));
    }

    public void setOnEmojiconClickedListener(EmojiconsFragment.OnEmojiconClickedListener listener) {
        onEmojiconClickedListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onEmojiconClickedListener != null) {
            onEmojiconClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
        }
    }
}
