/*
 * Animates short-lived heart images in a FrameLayout. Each fly() adds a new ImageView at the
 * bottom centre, runs translation and fade animators on it together, and removes it when the set
 * ends. Calls can overlap: every heart owns its view and AnimatorSet, and only the Random is
 * shared.
 */
package com.zenvolio.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvolio.core.R;

import java.util.Random;

/**
 * The hearts that rise from the bottom of a video room when someone likes it: each fly() sends
 * one heart up while it fades, then removes it.
 */
public class HeartFlyView extends FrameLayout {

    private static final long DURATION = 2000;
    private final Random random = new Random();

    public HeartFlyView(Context context) {
        super(context);
    }

    public HeartFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartFlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void fly() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.live_heart);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(heart, lp);
        // The rise is the full view height, or 200 dp before the view has been laid out. Example:
        // in a 600 px tall view each heart moves 600 px up.
        float rise = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().density * 200;
        // Sideways drift is random within plus or minus a sixth of the rise, so a 600 px rise
        // drifts between -100 and 100 px.
        float drift = (random.nextFloat() - 0.5f) * rise / 3;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0, -rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0, drift),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each heart when its animation ends stops finished hearts from piling up
                // as children of the layout.
                removeView(heart);
            }
        });
        set.start();
    }
}
