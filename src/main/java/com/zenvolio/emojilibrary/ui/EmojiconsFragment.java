/*
 * A support Fragment that inflates the keyboard layout, fills its grid with a fixed list of emoji,
 * and forwards taps. The list is built once, when the class is loaded. Neither click handler keeps
 * a listener: each tap looks one up again through findListener, so it follows the fragment's
 * current parent and activity and does nothing when neither implements the interface.
 */
package com.zenvolio.emojilibrary.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.core.R;
import com.zenvolio.emojilibrary.bean.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard (R.layout.emojicon_grid): a grid of emoji and a backspace key. Created by
 * EmojiconHelper.newInstance and put by the screen into its emoji panel.
 *
 * A tapped emoji goes to the parent fragment or, failing that, the activity, if it implements
 * {@link OnEmojiconClickedListener}; the backspace key likewise goes to an
 * {@link EmojiconHelper.OnEmojiconBackspaceClickedListener}. The screen then calls
 * EmojiconHelper.input or EmojiconHelper.backspace on its own input.
 */
public class EmojiconsFragment extends Fragment {

    /**
     * Faces and gestures (U+1F600 to U+1F64F), then a few hearts and symbols. Each is one code
     * point, which every system emoji font has.
     */
    private static final int[][] CODE_POINT_RANGES = {
            {0x1F600, 0x1F64F},
            {0x1F44D, 0x1F44F},
            {0x1F493, 0x1F49F},
            {0x1F525, 0x1F525},
            {0x1F4AF, 0x1F4AF},
            {0x1F389, 0x1F389},
            {0x1F339, 0x1F339},
            {0x2B50, 0x2B50},
    };

    /**
     * Shared by every instance. The ranges give 80 + 3 + 13 + 5 single ones = 101 emoji, in the
     * order listed.
     */
    private static final Emojicon[] EMOJICONS = buildEmojicons();

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicon_grid, container, false);
        // The layout must hold an EmojiconGrid with id emojicon_grid and a view with id
        // emojicon_backspace, or this cast or the click setup below fails.
        EmojiconGrid grid = (EmojiconGrid) view.findViewById(R.id.emojicon_grid);
        grid.setEmojicons(EMOJICONS);
        grid.setOnEmojiconClickedListener(new OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                OnEmojiconClickedListener listener = findListener(OnEmojiconClickedListener.class);
                if (listener != null) {
                    listener.onEmojiconClicked(emojicon);
                }
            }
        });
        view.findViewById(R.id.emojicon_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojiconHelper.OnEmojiconBackspaceClickedListener listener =
                        findListener(EmojiconHelper.OnEmojiconBackspaceClickedListener.class);
                if (listener != null) {
                    listener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        return view;
    }

    /**
     * The parent fragment is checked first, so a keyboard nested in a fragment reports there even
     * when the activity implements the same interface. isInstance is false for null, so with no
     * parent and no activity the result is null.
     */
    private <T> T findListener(Class<T> type) {
        if (type.isInstance(getParentFragment())) {
            return type.cast(getParentFragment());
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }

    private static Emojicon[] buildEmojicons() {
        List<Emojicon> emojicons = new ArrayList<>();
        for (int[] range : CODE_POINT_RANGES) {
            // Both bounds are inclusive; a single emoji is written as a range with equal bounds.
            for (int codePoint = range[0]; codePoint <= range[1]; codePoint++) {
                emojicons.add(Emojicon.fromCodePoint(codePoint));
            }
        }
        return emojicons.toArray(new Emojicon[emojicons.size()]);
    }
}
