/*
 * Wraps one dialog layout that has an optional title, a slot for the caller's content and up to
 * two buttons. The button panel stays hidden until one of the button setters runs. The constructor
 * inflates the layout and keeps references to its parts. setCustomView() fills the slot and then,
 * after layout, caps the window height at a fraction of the screen height. Closing by back press
 * or outside tap is turned off at construction, so the caller closes the dialog from a button
 * listener.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * 自定义布局的Dialog,有一个标题和2个按钮
 * <p/>
 * 支持通过{@linkplain CustomDialog#setPositiveText(String)}方法修改positiveButton上的文字<br>
 * 支持通过{@linkplain CustomDialog#setNegativeText(String)}方法修改negativeButton上的文字<br>
 * 支持通过{@linkplain CustomDialog#setNegativeListener(android.view.View.OnClickListener)}方法修改negativeButton上的点击监听<br>
 * 支持通过{@linkplain CustomDialog#setPositiveListener(android.view.View.OnClickListener)}方法修改positiveButton上的点击监听<br>
 */
public class CustomDialog extends Dialog {

    private Context context;
    private float ratio;// 高度最大值比例
    private TextView titleView;
    private Button positiveButton, negativeButton;
    private View customView;
    private View rootView;// dialog的根布局
    private View buttonDivider;
    private View dividerView;
    private View buttonPanel;// 按钮区域
    private View titleDivider;

    /**
     * The default height cap, 0.63 of the screen height, used by the one-argument constructor.
     */
    private static float defaultRatio = 0.63f;

    public CustomDialog(Context context) {
        this(context, defaultRatio);
    }

    /**
     * @param ratio 高度最大值比例
     */
    public CustomDialog(Context context, float ratio) {
        // Every view reference is set here through initView(), so all setters can be called as
        // soon as the dialog exists.
        super(context, R.style.MyDialog);
        this.context = context;
        this.ratio = ratio;
        initView(context);

    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleDivider = rootView.findViewById(R.id.titleDivider);
        positiveButton = (Button) rootView.findViewById(R.id.button);
        negativeButton = (Button) rootView.findViewById(R.id.button2);
        buttonDivider = rootView.findViewById(R.id.btnDivider);
        dividerView = rootView.findViewById(R.id.divider);
        buttonPanel = rootView.findViewById(R.id.buttonPanel);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Together with the line above, the dialog cannot be closed by an outside tap or by back;
        // only dismiss() closes it.
        setCancelable(false);// 禁止返回退出
    }

    public View setCustomView(int resId) {
        FrameLayout customContainer = (FrameLayout) findViewById(R.id.customView);
        // inflate with a non-null parent attaches the new layout to that parent and returns the
        // parent. The value kept and returned is therefore the container, not the root of the
        // inflated layout.
        customView = LayoutInflater.from(context).inflate(resId, customContainer);
        // The sizing is posted so it runs after the next layout pass, when rootView.getHeight()
        // includes the content just added. If it ran directly, the height would not yet reflect
        // that content.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                DisplayMetrics d = getContext().getResources().getDisplayMetrics();
                int maxHeight = (int) (d.heightPixels * ratio);
                // -2 is WRAP_CONTENT. For example, a 1920 px tall screen with ratio 0.63 gives a
                // cap of 1209: a root 900 px tall wraps, while a root 1500 px tall is held at
                // 1209.
                params.height = rootView.getHeight() <= maxHeight ? -2 : maxHeight;
                // The width is 80% of the screen, e.g. 864 on a 1080 px wide screen.
                params.width = (int) (d.widthPixels * 0.8);
                getWindow().setAttributes(params);
            }
        });
        return customView;
    }

    /**
     * Reveals the button panel and the divider above it. The negative button's visibility is left
     * as it was.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        dividerView.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text and listener in one call and shows the negative button, the divider between
     * the two buttons, and the panel.
     */
    public void setNegativeButton(String name, View.OnClickListener listener) {
        negativeButton.setText(name);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

    /**
     * 设置PositiveButton上的文字
     */
    public void setPositiveText(String text) {
        // Changing the text alone is enough to reveal the panel.
        positiveButton.setText(text);
        dividerView.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

    /**
     * 设置NegativeButton上的文字
     */
    public void setNegativeText(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
    }

}
