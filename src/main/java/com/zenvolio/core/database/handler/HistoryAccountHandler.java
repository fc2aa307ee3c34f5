/*
 * Keeps the list of previously logged-in accounts in the global DAO session: rows are written with
 * insertOrReplace, read back with the highest uid first, and an existing row's avatar can be
 * patched in place. Each method catches and prints its own exceptions, so callers see a null list
 * or no effect instead of an error.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.dao.HistoryAccountDao;

import java.util.List;

import de.greenrobot.dao.query.WhereCondition;

/**
 * 描述：历史登录用户帐号表
 */
public class HistoryAccountHandler {

	/**
	 * 获取历史登录用户帐号
	 */
	public static List<HistoryAccount> getHistoryAccounts(String account) {
		List<HistoryAccount> list = null;
		try {
			// Returns every stored row sorted by Uid descending; the account argument takes no
			// part in the query.
			list = BaseApplication.getGlobalDaoSession().getHistoryAccountDao().queryBuilder()
					.orderDesc(HistoryAccountDao.Properties.Uid).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the query threw.
		return list;
	}

	/**
	 * 保存历史登录用户帐号
	 * 
	 * @param account
	 *            帐号
	 * @param uid
	 *            用户编号
	 * @param nickName
	 *            昵称
	 * @param avatar
	 *            头像
	 */
	public static void saveHistoryAccount(String account, long uid,
			String nickName, String avatar) {
		HistoryAccount historyAccount = new HistoryAccount(account, uid,
				nickName, avatar);
		try {
			// insertOrReplace overwrites a row that has the same primary key instead of adding a
			// second one.
			BaseApplication.getGlobalDaoSession().getHistoryAccountDao()
					.insertOrReplace(historyAccount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 头像改变时更新头像
	 * 
	 * @param account
	 *            帐号
	 * @param avatar
	 *            头像
	 */
	public static void updateUserImg(String account, String avatar) {
		// A null or empty account does nothing.
		if (!TextUtils.isEmpty(account)) {
			try {
				List<HistoryAccount> list = BaseApplication
						.getGlobalDaoSession().getHistoryAccountDao()
						.queryBuilder()
						.where(HistoryAccountDao.Properties.Account.eq(account),
								new WhereCondition[0]).list();
				if (list != null && list.size() > 0) {
					// Only the first matching row is changed, even if several rows share the
					// account.
					HistoryAccount historyAccount = list.get(0);
					historyAccount.setUserImg(avatar);
					BaseApplication.getGlobalDaoSession().getHistoryAccountDao()
							.update(historyAccount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
