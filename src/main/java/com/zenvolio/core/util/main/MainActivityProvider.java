/*
 * Holds the main activity class in a static field set through setActivityClass and builds Intents
 * for it. setActivityClass must be called before createIntent, since the Intent targets whatever
 * class is stored.
 */
package com.zenvolio.core.util.main;

import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.activity.BaseMainActivity;

/**
 * 主页面Activity的类，需通过setActivityClass进行设置
 */
public class MainActivityProvider {

    private static Class<? extends BaseMainActivity> activityClass;

    public static Intent createIntent(Context context) {
        return new Intent(context, activityClass);
    }

    public static Class<? extends BaseMainActivity> getActivityClass() {
        return activityClass;
    }

    public static void setActivityClass(Class<? extends BaseMainActivity> activityClass) {
        MainActivityProvider.activityClass = activityClass;
    }
}
