/*
 * Routes card and action taps to a handler class registered once through setHandlerClass. A fresh
 * handler instance is created by reflection for every dispatch. When the handler returns false,
 * the user sees a toast asking them to update the app. Reflection failures are only printed.
 */
package com.zenvolio.core.util.action;

import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.log.AppUtils;

/**
 * 按钮行为分发
 */
public class ActionDispatcher {

    private static Class<? extends ActionHandler> handlerClass;

    public static void dispatch(BaseActivity activity, CommonCard commonCard) {
        try {
            // newInstance needs an accessible no-argument constructor on the registered class. A
            // false result means the handler did not recognise the card.
            if (!handlerClass.newInstance().handle(activity, commonCard)) {
                AppUtils.showToast(activity, "当前版本过低，请更新到最新版本");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void dispatch(BaseActivity activity, OperateAction operateAction) {
        // Actions that are null or carry aid 0 are dropped before any handler is created, so no
        // toast appears for them.
        if (operateAction == null || operateAction.getAid() == 0) {
            return;
        }
        try {
            if (!handlerClass.newInstance().handle(activity, operateAction)) {
                AppUtils.showToast(activity, "当前版本过低，请更新到最新版本");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setHandlerClass(Class<? extends ActionHandler> handlerClass) {
        ActionDispatcher.handlerClass = handlerClass;
    }
}
