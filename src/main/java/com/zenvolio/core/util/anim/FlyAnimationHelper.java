/*
 * Animates a copy of a drawable flying from a start point to an end point over the title bar
 * activity's root layout. fly builds a temporary ImageView, adds it at the start position, and
 * runs a combined horizontal and vertical translation. When the animation ends, a Handler message
 * removes the view. The handlerPending flag spans the gap between end and removal, and a new fly
 * during that gap removes the previous image before starting.
 */
package com.zenvolio.core.util.anim;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.ScreenUtils;

/**
 * 图片飞向目标位置的动画
 */
public class FlyAnimationHelper {

    private TitleBarActivity titleBarActivity;

    public FlyAnimationHelper(TitleBarActivity titleBarActivity) {
        this.titleBarActivity = titleBarActivity;
    }

    private int animationState = 0;
    /**
     * Holds the most recent flying ImageView, so a later fly can remove it while its removal
     * message is still pending.
     */
    private ImageView flyImage;

    private View addToGroup(ViewGroup parent, View insertingView,
                            int[] startPoint, int targetSize) {
        final View view = insertingView;
        final int[] point = new int[]{0, 0};
        point[0] = startPoint[0];
        point[1] = startPoint[1];

        parent.addView(view);

        // A targetSize of 0 means no size was given and becomes 48dp converted to pixels.
        if (targetSize == 0) {
            targetSize = ScreenUtils.dpToPx(48.0f);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(targetSize,
                targetSize);
        // Margins place the view's top-left corner at the start point within the root layout.
        layoutParams.leftMargin = point[0];
        layoutParams.topMargin = point[1];
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(layoutParams);

        return view;
    }

    private Handler handler;
    /**
     * Set when an animation ends and cleared by HideHandler once the view is removed; true means a
     * finished image is still waiting for removal.
     */
    private boolean handlerPending = false;

    public void fly(Drawable drawable, int[] startPoint, int[] endPoint, int targetSize) {
        // With no end point given, the target comes from the title bar: the left icon's horizontal
        // centre, or else the left text view's x minus its width, both at their top edge. If
        // neither is visible, the end point stays at 0,0.
        if (endPoint == null) {
            endPoint = new int[2];
            if (titleBarActivity.getLeftIcon() != null
                    && titleBarActivity.getLeftIcon().getVisibility() == View.VISIBLE) {
                titleBarActivity.getLeftIcon().getLocationInWindow(endPoint);
                // Example: an icon at window x 20 with measured width 40 gives an end x of 40.
                endPoint[0] = endPoint[0]
                        + titleBarActivity.getLeftIcon().getMeasuredWidth() / 2;
                endPoint[1] = endPoint[1];
            } else if (titleBarActivity.getLeftTextView() != null
                    && titleBarActivity.getLeftTextView().getVisibility() == View.VISIBLE) {
                titleBarActivity.getLeftTextView().getLocationInWindow(endPoint);
                endPoint[0] = endPoint[0]
                        - titleBarActivity.getLeftTextView().getMeasuredWidth();
                endPoint[1] = endPoint[1];
            }
        }
        fly(drawable, startPoint, endPoint, null, targetSize);

    }

    public void fly(Drawable drawable, int[] startPoint, int[] endPoint, FlyEndCallback callback, int targetSize) {
        // While a removal is pending, the old image is removed at once and the new flight starts.
        // finally sets the flag back to true, and the HideHandler message already queued later
        // clears it.
        if (handlerPending) {
            try {
                if (flyImage != null)
                    titleBarActivity.getRootLayout().removeView(flyImage);
                handlerPending = false;
                startFly(drawable, startPoint, endPoint, callback, targetSize);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                handlerPending = true;
            }

        } else {
            startFly(drawable, startPoint, endPoint, callback, targetSize);
        }

    }

    private void startFly(Drawable drawable, int[] startPoint, int[] endPoint, final FlyEndCallback callback, int targetSize) {
        flyImage = new ImageView(titleBarActivity);
        flyImage.setImageDrawable(drawable);
        final View view = addToGroup(titleBarActivity.getRootLayout(), flyImage,
                startPoint, targetSize);

        // 计算位移
        int endX = endPoint[0] - startPoint[0];
        int endY = endPoint[1] - startPoint[1];

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);

        translateAnimationX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);

        translateAnimationY.setInterpolator(new AccelerateInterpolator(9.8f));// 模仿自由落体运动

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        // Only when a callback is given does the image also shrink to 20 percent around its centre
        // and fade out while flying.
        if (callback != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);//创建缩放动画
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);
        }
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        // The set's 750 ms duration applies to every child animation.
        set.setDuration(750);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                if (animationState == 0) {
                    handlerPending = true;
                    // The handler is created lazily on the thread delivering the animation
                    // callback and is reused for later flights. The message carries the view to
                    // remove.
                    if (handler == null)
                        handler = new HideHandler();
                    handler.sendMessage(handler.obtainMessage(0, view));
                }
                if (callback != null) {
                    callback.onFlyEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(set);
    }

    private class HideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    try {
                        // Removes the view carried in the message, then clears the pending flag
                        // even if the removal threw.
                        titleBarActivity.getRootLayout().removeView((View) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    handlerPending = false;
                    break;
            }
        }
    }

    /**
     * 飞行结束回调
     */
    public interface FlyEndCallback {
        public void onFlyEnd();
    }

}
