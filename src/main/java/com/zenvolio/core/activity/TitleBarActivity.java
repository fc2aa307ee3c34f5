/*
 * Builds and drives the top title bar for activities that extend this class. onCreate finds the
 * bar's views, gives the bar a blue background, pushes the content below it unless the status bar
 * is transparent, and registers this activity as click, long-click and touch listener. onClick,
 * onLongClick and onTouch route each bar view to a hook such as onBackClick or onRightTextClick,
 * which subclasses override. The setters swap views in and out, so each side shows an icon or a
 * text, and the centre shows a title, a centre icon or a search field. It also requests runtime
 * permissions and, when one is refused without rationale, offers a dialog leading to the app's
 * settings page; view fields stay null until onCreate runs, so setters must follow super.onCreate.
 */
package com.zenvolio.core.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.util.main.MainActivityProvider;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.ArrayList;

/**
 * 此类主要用来处理tilebar的显示逻辑；
 */
public class TitleBarActivity extends BaseActivity {
    /**
     * 控件 TitleBars
     */
    private View topBar;//tittle bar 对应的View
    /**
     * Tapping it or leftTextView calls onBackClick; a long press on either calls
     * finishOtherActivities.
     */
    private ImageView leftIcon;//tittle bar的左按钮
    private ImageView rightIcon;//tittle bar的右按钮
    private ImageView rightIcon2;//tittle bar的右第二按钮
    private ImageView rightIcon3;//tittle bar的右第三按钮
    private TextView titleTextView;
    private AutoCompleteTextView searchEditText;
    /**
     * Shares the right slot with rightIcon and rightIcon2: showing the text hides them and showing
     * them hides it, and taps on it or rightIcon both reach onRightTextClick.
     */
    private TextView rightTextView;
    private TextView leftTextView;
    private TextView closeTextView;//关闭按钮
    private ImageView centerIcon;
    /**
     * Toggled only through setRightDotVisible.
     */
    private ImageView rightIconDot;//标记右按钮是否要显示小红点
    /**
     * 当前显示的资源
     */
    private int currentIcon;//当前显示的左ICON
    /**
     * Last resources passed to setRightIcon or loadRightIcon, setRightIcon2Res and
     * setRightIcon3Res; each is stored when the matching view's image is set.
     */
    private int rightIconRes;//右ICON
    private int rightIcon2Res;//右ICON2
    private int rightIcon3Res;

    /**
     * 权限提示对话框
     */
    protected TextButtonsDialog loadingDialog = null;

    /**
     * Maps a permission name to its explanation string resource. An empty permission, or any not
     * among the nine listed, gets the default text.
     */
    private String getPermissionMessage(String permission) {
        String msg = "未知权限";
        if (!TextUtils.isEmpty(permission)) {
            if (permission.equals(Manifest.permission.READ_CONTACTS))
                msg = getString(R.string.message_contacts);
            else if (permission.equals(Manifest.permission.READ_CALL_LOG))
                msg = getString(R.string.message_phone);
            else if (permission.equals(Manifest.permission.READ_CALENDAR))
                msg = getString(R.string.message_calendar);
            else if (permission.equals(Manifest.permission.CAMERA))
                msg = getString(R.string.message_camera);
            else if (permission.equals(Manifest.permission.BODY_SENSORS))
                msg = getString(R.string.message_sensors);
            else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION))
                msg = getString(R.string.message_location);
            else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))
                msg = getString(R.string.message_external_storage);
            else if (permission.equals(Manifest.permission.RECORD_AUDIO))
                msg = getString(R.string.message_microphone);
            else if (permission.equals(Manifest.permission.READ_SMS))
                msg = getString(R.string.message_sms);
        }
        return msg;
    }

    /**
     * 长按左按钮时调用
     */
    private void onLeftLongClick() {
        // Reached through onLongClick from either leftIcon or leftTextView.
        finishOtherActivities();
    }

    /**
     * 左标签包含图标和文字；
     *
     * @param text                  文本
     * @param color，               字体颜色，如果为0则不设置为纯色
     * @param colorStateList，字体颜色，如果为null则不设置为渐变色彩
     * @param icon1，               左按钮边图标
     * @param icon2,                文字右边图标
     */
    private void setLeftText(String text, int color, ColorStateList colorStateList, int icon1, int icon2) {
        // The left slot shows the icon or the text, so the icon is hidden before the text is
        // shown.
        leftIcon.setVisibility(View.GONE);
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setText(text);

        if (color != 0) {
            rightTextView.setTextColor(color);
        }

        if (colorStateList != null) {
            rightTextView.setTextColor(colorStateList);
        }

        // A resource id of 0 means no drawable on that side; the top and bottom drawables are
        // always cleared.
        Drawable leftDrawable = icon1 == 0 ? null : getResources().getDrawable(icon1);
        Drawable rightDrawable = icon2 == 0 ? null : getResources().getDrawable(icon2);
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
    }

    /**
     * 右标签包含图标和文字；
     *
     * @param text                  文本
     * @param color，               字体颜色，如果为0则不设置为纯色
     * @param colorStateList，字体颜色，如果为null则不设置为渐变色彩
     * @param icon1，               左按钮边图标
     * @param icon2,                文字右边图标
     */
    private void setRightText(String text, int color, ColorStateList colorStateList, int icon1, int icon2) {
        // Only rightIcon and rightIcon2 are hidden; rightIcon3 keeps its state.
        rightIcon.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
        if (color != 0) {
            rightTextView.setTextColor(color);
        }
        // Applied after the plain color, so when both are given the state list wins.
        if (colorStateList != null) {
            rightTextView.setTextColor(colorStateList);
        }
        Drawable leftDrawable = icon1 == 0 ? null : getResources().getDrawable(icon1);
        Drawable rightDrawable = icon2 == 0 ? null : getResources().getDrawable(icon2);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
    }

    /**
     * ----------------click点击事件-------------------------------
     */

    /**
     * 点击事件，默认为退出此界面
     */
    public void onBackClick() {
        // Default left-button behaviour; subclasses override it to intercept the back tap.
        finish();
    }


    /**
     * Empty hook for a tap on the bar itself.
     */
    public void onTopViewClick() {
    }

    public void onRightIcon2Click() {
    }

    public void onRightIcon3Click() {
    }

    /**
     * Called for taps on both rightIcon and rightTextView; empty here.
     */
    public void onRightTextClick() {
    }

    /**
     * Tap on closeTextView, which setCloseVisible shows or hides.
     */
    public void onCloseClick() {
        finish();
    }

    /**
     * Runs on every onResume. The view otherWorldMsgIv is updated only when
     * BaseApplication.enabled is set, appId is 1000, and the main activity class is not assignable
     * to this class; it then follows leftIcon's visibility. When this class equals the main class
     * or is a superclass of it, the flag is cleared, so later checks skip the first branch.
     */
    public void checkOtherWorldMsg() {
        if (BaseApplication.enabled && 1000 == appId && !this.getClass().isAssignableFrom(MainActivityProvider.getActivityClass())) {
            if (leftIcon.getVisibility() == View.VISIBLE) {
                findViewById(R.id.otherWorldMsgIv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.otherWorldMsgIv).setVisibility(View.GONE);
            }
        } else if (this.getClass().isAssignableFrom(MainActivityProvider.getActivityClass())) {
            BaseApplication.enabled = Boolean.FALSE;
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * @param dimen ，表示字体大小和像素密度有关
     */
    public void setTitleTextSize(float dimen) {
        // The value is taken as raw pixels, such as a dimension read with getDimension, not as sp.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
    }

    /**
     * @param colorStateList 表示字体的颜色
     */
    public void setTitleTextColor(ColorStateList colorStateList) {
        // Replaces any single color set earlier on the title.
        titleTextView.setTextColor(colorStateList);
    }

    /**
     * 左标签，字体左或者右侧为图标
     *
     * @param text     文本
     * @param icon     文字左边图标
     * @param position 文字右边图标
     */
    public void setLeftText(String text, int icon, int position) {
        // Passes color 0 and no state list, so the current text colors stay; the third argument
        // becomes the drawable to the right of the text.
        setLeftText(text, 0, null, icon, position);
    }

    /**
     * 右标签，字体左或者右侧为图标
     *
     * @param text     文本
     * @param icon     字体颜色，如果为0则不设置
     * @param position 文字左边图标
     * @param ricon2   文字右边图标
     */
    public void setRightText(String text, int icon, int position, int ricon2) {
        // Despite the parameter names, the second argument is used as the text color (0 keeps the
        // current one), the third as the left drawable and the fourth as the right drawable.
        setRightText(text, icon, null, position, ricon2);
    }

    /**
     * 右标签，字体左或者右侧为图标
     *
     * @param text           文本
     * @param colorStateList 字体颜色
     * @param icon1          文字左边图标
     * @param icon2          文字右边图标
     */
    public void setRightText(String text, ColorStateList colorStateList, int icon1, int icon2) {
        // Keeps the current plain color and applies only the state list.
        setRightText(text, 0, colorStateList, icon1, icon2);
    }

    /**
     * A true flag swaps the title for the search field. A false flag shows the title and makes the
     * field INVISIBLE, so it still takes up space. The color string must be one Color.parseColor
     * accepts, such as "#999999", or it throws IllegalArgumentException. The right margin is given
     * in dp, so 10 becomes dpToPx(10), and the left margin is then recomputed from leftIcon.
     */
    public void setSearchBar(boolean flag, int res, String color, float margin) {
        if (flag) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
        }
        searchEditText.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        searchEditText.setBackgroundResource(res);
        searchEditText.setHintTextColor(Color.parseColor(color));
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ((RelativeLayout.LayoutParams) searchEditText.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(margin);
        updateSearchMargin();
    }

    /**
     * Makes the centre icon INVISIBLE so the text title shows.
     */
    public void setTitle(String titleString) {
        titleTextView.setVisibility(View.VISIBLE);
        setCenterIconVisible(false);
        titleTextView.setText(titleString);
    }

    /**
     * Keeps the current text color and sets only the two drawables.
     */
    public void setRightText(String text, int icon1, int icon2) {
        setRightText(text, 0, icon1, icon2);
    }

    /**
     * The title and centre icon are shown one at a time; a hidden centre icon is INVISIBLE, while
     * a hidden title is GONE.
     */
    public void setCenterIconVisible(boolean flag) {
        if (flag) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
        }

        centerIcon.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示文本
     */
    public void showLeftText(String title) {
        // Unlike setLeftText, leaves the existing drawables and colors of leftTextView unchanged.
        leftIcon.setVisibility(View.GONE);
        leftTextView.setText(title);
        leftTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示搜索栏
     */
    public void setSearchVisible(boolean flag) {
        // Same swap as setSearchBar, but without touching the field's background, hint color,
        // drawables or margins.
        if (flag) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
        }
        searchEditText.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * 显示右按钮文字
     */
    public void setRightTextOnly(String titleString) {
        // Changes only the text; drawables and colors from earlier setRightText calls remain, and
        // rightIcon3 is untouched.
        rightIcon.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
        rightTextView.setText(titleString);
        rightTextView.setVisibility(View.VISIBLE);
    }


    /**
     * 设置搜索框光标是否显示
     */
    public void setSearchCursorVisible(boolean flag) {
        searchEditText.setCursorVisible(flag);
    }

    /**
     * 设置右按钮小红点是否显示
     */
    public void setRightDotVisible(boolean flag) {
        if (flag) {
            rightIconDot.setVisibility(View.VISIBLE);
        } else {
            rightIconDot.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onClick when the search field is tapped.
     */
    public void onSearchClick() {
    }

    /**
     * Called from onTouch on ACTION_UP over the search field.
     */
    public void onSearchTouch() {
    }

    /**
     * 请求权限，只在6.0以上系统请求
     *
     * @param permission
     */
    protected void requestPermission(String permission) {
        // Requests one permission at a time, and only on API 23 and above while it is not yet
        // granted; on older systems the call does nothing. Request code 1 is the only one
        // onRequestPermissionsResult acts on.
        ArrayList<String> permissionList = new ArrayList<>();
        //判断权限是否已打开
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Logs the grant state from both PermissionChecker and ContextCompat, joined by a dot.
            LogUtil.debug(simpleName, (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED) + "." + (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED));
            permissionList.add(permission);
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }

    /**
     * Skips when a dialog is already showing, so repeated refusals keep a single dialog. The
     * message joins the start string, the permission text and the end string, in that order.
     */
    protected void showPermissionDialog(String msg) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            String message = getResources().getString(R.string.message_start) + msg;
            message += getResources().getString(R.string.message_end);
            loadingDialog = new TextButtonsDialog().show(this);
            loadingDialog.setMessage(message);
            loadingDialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                    // Opens this app's system details screen, where the permission can be switched
                    // on by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            });
            // The same message is also passed to AppUtils.showMessage, alongside the dialog.
            AppUtils.showMessage(this, message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first permission and its result are examined, matching the single-entry
                // list from requestPermission; empty arrays are ignored.
                if (grantResults.length > 0 && permissions != null && permissions.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        //返回值为false，说明用户点击了拒绝，并选择了不在出现；
                        showPermissionDialog(getPermissionMessage(permissions[0]));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置左按钮显示
     */
    public void setLeftIconVisible(boolean flag) {
        // Hiding the left icon while search is showing gives the search field a 20 dp left margin;
        // the margin is recomputed only on hiding. Showing the icon hides the left text.
        leftIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (!flag && searchEditText.getVisibility() == View.VISIBLE) {
            updateSearchMargin();
        }
        if (flag) {
            leftTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右按钮显示
     */
    public void setRightIconVisible(boolean flag) {
        // Showing the icon hides the right text; hiding it leaves the text as it was.
        rightIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (rightIcon.getVisibility() == View.VISIBLE) {
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setRightIconVisible, for the second icon.
     */
    public void setRightIcon2Visible(boolean flag) {
        rightIcon2.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (rightIcon2.getVisibility() == View.VISIBLE) {
            rightTextView.setVisibility(View.GONE);
        }
    }

    public void setTopBarColor(int color) {
        topBar.setBackgroundColor(color);
    }

    /**
     * Clears any color or background set earlier, including the blue set in onCreate.
     */
    public void resetTopBarColor() {
        topBar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Hiding the bar also drops the content's top margin so the content fills the screen. New
     * MATCH_PARENT params replace whatever the content had, along with any other margins.
     */
    public void setContentVisible(boolean flag) {
        topBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (flag) {
            contentParam.setMargins(0, (int) getResources().getDimension(R.dimen.content_view_margin_top), 0, 0);
        } else {
            contentParam.setMargins(0, 0, 0, 0);
        }

        contentLayout.setLayoutParams(contentParam);
    }

    /**
     * The argument is used as a background resource id, not as a color value.
     */
    public void setTopBarBackground(int color) {
        topBar.setBackgroundResource(color);
    }

    public void setTitlePadding(int padding) {
        titleTextView.setPadding(padding, 0, padding, 0);
    }

    public void setTitlePaddingLeft(int padding) {
        titleTextView.setPadding(padding, 0, 0, 0);
    }

    /**
     * 设置左icon
     *
     * @param res
     */
    public void setLeftIcon(int res) {
        // Setting an icon makes it visible and hides the left text.
        currentIcon = res;
        leftIcon.setImageResource(currentIcon);
        leftIcon.setVisibility(View.VISIBLE);
        leftTextView.setVisibility(View.GONE);
    }

    public void setCenterIcon(int res) {
        setCenterIconVisible(true);
        centerIcon.setImageResource(res);
    }

    protected void setCloseVisible(boolean flag) {
        closeTextView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置右边icon
     *
     * @param res
     */
    public void setRightIcon(int res) {
        // Setting an icon makes it visible and hides the right text.
        rightIconRes = res;
        rightIcon.setImageResource(rightIconRes);
        rightIcon.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.GONE);
    }

    /**
     * Loads through Glide at 20 by 20 dp instead of setImageResource, then shows it in place of
     * the right text.
     */
    public void loadRightIcon(int res) {
        rightIconRes = res;
        Glide.with(this).load(res).override(ScreenUtils.dpToPx(20.0f), ScreenUtils.dpToPx(20.0f)).into(rightIcon);
        rightIcon.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.GONE);
    }

    public void setRightIcon2Res(int res) {
        rightIcon2Res = res;
        rightIcon2.setImageResource(rightIcon2Res);
        rightIcon2.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.GONE);
    }

    public void setRightIcon3Res(int res) {
        rightIcon3Res = res;
        rightIcon3.setImageResource(rightIcon3Res);
        rightIcon3.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.GONE);
    }

    /**
     * 设置右边文本是否显示
     *
     * @param flag
     */
    public void setRightTextVisible(boolean flag) {
        // Showing the text hides rightIcon and rightIcon2; rightIcon3 is left as it is.
        rightTextView.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (rightTextView.getVisibility() == View.VISIBLE) {
            rightIcon.setVisibility(View.GONE);
            rightIcon2.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右边文本的颜色
     *
     * @param color
     */
    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }


    /**
     * Stores the value as an Integer in rightIcon's view tag.
     */
    public void setRightTag(int tag) {
        rightIcon.setTag(tag);
    }

    /**
     * 是否设置按钮可用
     *
     * @param enabled
     */
    public void setRightEnabled(boolean enabled) {
        // rightIcon3 is not covered here; TagsSelectActivity uses this to gate its confirm text.
        rightTextView.setEnabled(enabled);
        rightIcon.setEnabled(enabled);
        rightIcon2.setEnabled(enabled);
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * 更新搜索框的边距
     */
    public void updateSearchMargin() {
        // Edits the search field's params in place: the left margin is 0 when the left icon is
        // visible, and 20 dp otherwise.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) searchEditText.getLayoutParams();
        if (leftIcon.getVisibility() == View.VISIBLE) {
            rp.leftMargin = 0;
        } else {
            rp.leftMargin = ScreenUtils.dpToPx(20.0f);
        }
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    /**
     * 销毁搜索框监听事件
     */
    public void clearSearchListeners() {
        // Removes the click and touch listeners set in onCreate, so onSearchClick and
        // onSearchTouch stop firing for the field.
        searchEditText.setOnClickListener(null);
        searchEditText.setOnTouchListener(null);
    }

    /**
     * 讲顶部条移出顶部状态栏区域
     */
    public void adjustForStatusBar() {
        // Acts only on KitKat or later with a transparent status bar. The bar grows by the status
        // bar height and is top-padded by it, so its controls sit below the status bar: a 144 px
        // bar with a 72 px status bar becomes 216 px with 72 px top padding. The progress
        // container moves down by the same amount, and since each call adds the height again, it
        // should run once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && transparentStatusBar) {
            int statusBarHeight = AppUtils.getStatusBarHeight(this);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getTopBar().getLayoutParams();
            layoutParams.height += statusBarHeight;
            getTopBar().setLayoutParams(layoutParams);
            getTopBar().setPadding(0, statusBarHeight, 0, 0);

            FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams) getProgressContainer().getLayoutParams();
            progressLayoutParams.topMargin = statusBarHeight;
            getProgressContainer().setLayoutParams(progressLayoutParams);
        }
    }

    public View getTopBar() {
        return topBar;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * Calls the base handler first, then maps the tapped view id to its hook; both right-side
     * views share onRightTextClick.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.leftIcon || id == R.id.leftTextView) {
            onBackClick();
        } else if (id == R.id.rightIcon || id == R.id.rightTextView) {
            onRightTextClick();
        } else if (id == R.id.rightIcon2) {
            onRightIcon2Click();
        } else if (id == R.id.rightIcon3) {
            onRightIcon3Click();
        } else if (id == R.id.topView) {
            onTopViewClick();
        } else if (id == R.id.closeTextView) {
            onCloseClick();
        } else if (id == R.id.centerSearchEt) {//设置 点击事件交由子类处理
            onSearchClick();
        }
    }

    /**
     * With a transparent status bar, the root stops fitting system windows so content can draw
     * beneath it, and adjustForStatusBar moves the bar. Otherwise the content is pushed down by
     * content_view_margin_top to clear the bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (transparentStatusBar) {
            setRootFitsSystemWindows(false);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin = (int) getResources().getDimension(R.dimen.content_view_margin_top);
            contentLayout.setLayoutParams(params);
        }

        topBar = findViewById(R.id.topView);
        // Blue is only the default; setTopBarColor, resetTopBarColor and setTopBarBackground
        // change it later.
        topBar.setBackgroundColor(getResources().getColor(R.color.blue));
        topBar.setVisibility(View.VISIBLE);
        leftIcon = (ImageView) topBar.findViewById(R.id.leftIcon);
        rightIcon = (ImageView) topBar.findViewById(R.id.rightIcon);
        rightIconDot = (ImageView) topBar.findViewById(R.id.rightIconRightTopDot);
        rightIcon2 = (ImageView) topBar.findViewById(R.id.rightIcon2);
        rightIcon3 = (ImageView) topBar.findViewById(R.id.rightIcon3);
        titleTextView = (TextView) topBar.findViewById(R.id.titleTextView);
        leftTextView = (TextView) topBar.findViewById(R.id.leftTextView);
        rightTextView = (TextView) topBar.findViewById(R.id.rightTextView);
        closeTextView = (TextView) topBar.findViewById(R.id.closeTextView);
        centerIcon = (ImageView) topBar.findViewById(R.id.centerIcon);
        // Found through the whole window rather than through topBar.
        searchEditText = (AutoCompleteTextView) findViewById(R.id.centerSearchEt);

        rightIcon3.setOnClickListener(this);
        rightIcon2.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        leftTextView.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        // Long clicks are registered only on leftIcon and leftTextView.
        leftIcon.setOnLongClickListener(this);
        rightIcon.setOnClickListener(this);
        leftTextView.setOnLongClickListener(this);
        topBar.setOnClickListener(this);
        closeTextView.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        searchEditText.setOnTouchListener(this);
    }

    /**
     * Always returns true, consuming every long click it receives, whether or not it came from the
     * left views.
     */
    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);
        int id = v.getId();
        if (id == R.id.leftIcon || id == R.id.leftTextView) {
            onLeftLongClick();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the indicator each time the activity comes back to the foreground.
        checkOtherWorldMsg();
    }

    /**
     * Consumes ACTION_UP on the search field and calls onSearchTouch; because it returns true, the
     * view's own touch handling never receives that release. Every other event goes to the base
     * handler.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int act = event.getAction();
        if (act == MotionEvent.ACTION_UP && v.getId() == R.id.centerSearchEt) {
            onSearchTouch();
        } else {
            return super.onTouch(v, event);
        }
        return true;
    }
}
