/*
 * Contract for turning a tapped card or operate action into navigation; returning false tells
 * ActionDispatcher the input is unsupported.
 */
package com.zenvolio.core.util.action;

import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;

/**
 * 行为处理
 */
public interface ActionHandler {

    public boolean handle(BaseActivity activity, CommonCard commonCard);

    public boolean handle(BaseActivity activity, OperateAction operateAction);

}
