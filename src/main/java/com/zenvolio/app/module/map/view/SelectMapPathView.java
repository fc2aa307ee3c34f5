/*
 * Shows a two-option popup, a text entry and a video entry, that animates in and reports which
 * option the user releases on. show makes the layout visible and plays a scale-in on each option,
 * with the video one starting 150 ms later. Each scale-in ends in a bounce, while the whole view
 * fades in. hide cancels these and returns everything to its hidden state. A shared touch listener
 * scales a pressed option up and, on release inside it, calls the OnMapPathClickListener and hides
 * the popup. onMeasure keeps the text option's left margin at the value that centers both options
 * with a 60 dp gap.
 */
package com.zenvolio.app.module.map.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvolio.app.R;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.ScreenUtils;

public class SelectMapPathView extends RelativeLayout {

    private LinearLayout textLayout, videoLayout;


    /**
     * The option currently pressed; while it is set, touches on the other option are refused, so
     * only one option can be pressed at a time. Cleared on ACTION_UP.
     */
    private View selectedView;

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            if (selectedView != null && selectedView != view) {
                return false;
            } else {
                // Read from the event being handled, so on ACTION_UP these are the release
                // coordinates in the touched view's own space.
                final float downX = event.getX(), downY = event.getY();
                boolean isHandled = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AnimatorSet scaleSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,
                            "scaleX", 1f, 1.2f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,
                            "scaleY", 1f, 1.2f);
                    scaleSet.play(scaleX).with(scaleY);
                    scaleSet.setDuration(80);
                    scaleSet.start();
                    // Returning true for ACTION_DOWN makes the view keep delivering the rest of
                    // the gesture, including ACTION_UP, to this listener.
                    isHandled = true;
                    selectedView = view;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectedView = null;
                    AnimatorSet scaleSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,
                            "scaleX", 1.2f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,
                            "scaleY", 1.2f, 1f);
                    scaleSet.play(scaleX).with(scaleY);
                    scaleSet.setDuration(80);
                    scaleSet.addListener(new EmptyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Fires only if the release point is strictly inside the option's
                            // bounds, e.g. a 200x100 option accepts (50,40) but ignores (210,40)
                            // or (0,40), so sliding off before lifting cancels the pick. The check
                            // runs after the 80 ms shrink finishes, so the animation is seen
                            // before the popup hides.
                            if (downX > 0 && downY > 0 && downX < view.getWidth() && downY < view.getHeight()) {
                                if (view == textLayout && itemClickListener != null) {
                                    itemClickListener.onTextSelected();
                                } else if (view == videoLayout && itemClickListener != null) {
                                    itemClickListener.onVideoSelected();
                                }
                                // Hides even when no listener is set, as long as the release was
                                // inside.
                                hide();
                            }
                        }
                    });
                    scaleSet.start();
                }
                return isHandled;
            }
        }
    };

    public SelectMapPathView(Context context) {
        super(context);
        init(context);
    }

    public SelectMapPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SelectMapPathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public interface OnMapPathClickListener {
        void onTextSelected();

        void onVideoSelected();
    }

    /**
     * No-op implementation of all four callbacks, so anonymous subclasses override only the ones
     * they need.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator arg0) {
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

        @Override
        public void onAnimationStart(Animator arg0) {
        }
    }

    private OnMapPathClickListener itemClickListener;

    private ObjectAnimator alphaAnimator;

    /**
     * Builds a 200 ms scale-in from 0 to full size that ends in a bounce. The view becomes visible
     * only when the animation starts, so an option waiting on a start delay stays invisible.
     */
    private AnimatorSet createShowAnimator(final View view) {

        AnimatorSet scaleSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        scaleSet.play(scaleX).with(scaleY);
        scaleSet.setDuration(200);
        scaleSet.addListener(new EmptyAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playBounceAnimation(view);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(VISIBLE);
            }
        });

        return scaleSet;
    }

    private void init(Context context) {
        // Inflates into this view as root; the popup stays GONE until show is called.
        inflate(context, R.layout.layout_map_path_view, this);

        this.setVisibility(GONE);

        textLayout = (LinearLayout) findViewById(R.id.feedPublishTextLL);
        videoLayout = (LinearLayout) findViewById(R.id.feedPublishVideoLL);

        textLayout.setOnTouchListener(touchListener);
        videoLayout.setOnTouchListener(touchListener);
        // INVISIBLE rather than GONE keeps the options measured, so onMeasure can read
        // textLayout's width before they are shown.
        textLayout.setVisibility(View.INVISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);

        textAnimatorSet = new AnimatorSet();
        textAnimatorSet.play(createShowAnimator(textLayout));
        videoAnimatorSet = new AnimatorSet();
        // after(150) delays the video option's scale-in by 150 ms relative to the text option.
        videoAnimatorSet.play(createShowAnimator(videoLayout)).after(150);
        // Fades the whole popup from 30% to full opacity over 100 ms alongside the option
        // animations.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f);
        alphaAnimator.setDuration(100);
        handler = new Handler();
        // Recomputes the centering margin from the widths measured when it runs, then applies it;
        // setLayoutParams triggers a new layout.
        layoutRunnable = new Runnable() {
            @Override
            public void run() {

                int result = (getMeasuredWidth()
                        - ScreenUtils.dpToPx(60.0f) - (textLayout
                        .getMeasuredWidth() * 2)) / 2;

                LayoutParams params = (LayoutParams) textLayout
                        .getLayoutParams();
                params.leftMargin = result;
                textLayout.setLayoutParams(params);
            }
        };
    }

    private AnimatorSet textAnimatorSet, videoAnimatorSet;
    private Handler handler;
    private Runnable layoutRunnable;

    final void playBounceAnimation(final View target) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Overshoot-and-settle keyframes over 300 ms at an even pace: 1.2, then 0.8, then 1.15,
        // finally 1.0.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.2f, 0.8f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.2f, 0.8f, 1.15f, 1.0f);

        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    public void show() {
        this.setVisibility(VISIBLE);

        // All three start together; the 150 ms delay inside videoAnimatorSet produces the stagger.
        textAnimatorSet.start();
        videoAnimatorSet.start();
        alphaAnimator.start();

    }

    public void hide() {
        // Cancels any show animation in progress. The options go back to INVISIBLE, so the next
        // show starts from the same state as after init.
        textAnimatorSet.cancel();
        videoAnimatorSet.cancel();
        alphaAnimator.cancel();

        this.setVisibility(GONE);
        textLayout.setVisibility(View.INVISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only VISIBLE counts; hide sets GONE.
     */
    public boolean isShowing() {
        return this.getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Margin that centers two options of textLayout's width separated by 60 dp, e.g. width
        // 1080 px, 60 dp = 180 px and option 300 px give (1080 - 180 - 600) / 2 = 150 px. The
        // formula uses textLayout's width for the video option too.
        int result = (getMeasuredWidth()
                - ScreenUtils.dpToPx(60.0f)- (textLayout
                .getMeasuredWidth() * 2)) / 2;

        LayoutParams params = (LayoutParams) textLayout
                .getLayoutParams();
        LogUtil.d("onMeasure ", "current margin" + params.leftMargin);
        LogUtil.d("onMeasure ", "result margin" + result);

        // The new margin is posted rather than set during measurement, and only when it differs,
        // so once the margin matches, no further layout pass is requested.
        if (params.leftMargin != result) {
            handler.post(layoutRunnable);
        }

    }

    /**
     * Receives the chosen option; null is allowed, in which case a release inside an option only
     * hides the popup.
     */
    public void setOnItemClick(OnMapPathClickListener l) {
        itemClickListener = l;
    }

}
