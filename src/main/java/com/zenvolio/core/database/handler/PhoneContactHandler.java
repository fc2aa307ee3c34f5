/*
 * Reads and writes the saved phone contacts in the user DAO session as a whole list, logging how
 * long each call took.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.log.LogUtil;

import java.util.List;

public class PhoneContactHandler {

    /**
     * 获取所有已保存的手机通讯录信息
     */
    public static List<PhoneContact> getPhoneContactList() {
        long time = System.currentTimeMillis();
        List<PhoneContact> infoModels = null;
        try {

            // loadAll returns every stored contact; infoModels stays null if it threw, and the
            // time is logged either way.
            infoModels = BaseApplication.getUserDaoSession().getPhoneContactDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("PhoneContactHandler", "getPhoneContactList() cost time " + (System.currentTimeMillis() - time));
        return infoModels;
    }

    /**
     * 保存所有手机通讯录
     */
    public static void saveAllPhoneContactList(List<PhoneContact> phonecontacts) {
        long time = System.currentTimeMillis();
        try {
            // All contacts go in one transaction, each replacing a row with the same key; stored
            // rows absent from the list remain.
            BaseApplication.getUserDaoSession().getPhoneContactDao().insertOrReplaceInTx(phonecontacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("PhoneContactHandler", "saveAllPhoneContactList() cost time " + (System.currentTimeMillis() - time));
    }
}
