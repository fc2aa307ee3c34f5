/*
 * Keeps each role's contacts in the user database and tells registered listeners when a contact is
 * added, deleted or updated. The class is a lazily created singleton, and the listener list lives
 * on that one instance. saveContact, deleteContact and updateContactInfos call
 * notifyContactChanged with mode 0, 1 or 2 after their database change. saveContactList and
 * deleteAll change rows without notifying anyone. Listeners run on the caller's thread inside the
 * same try, so one that throws is caught like a database failure.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.dao.ContactDao;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactHandler {
    /**
     * CD_MODE: 0 = added, 1 = deleted, 2 = updated
     */
    public interface ContactListener {
        void onContactChanged(int CD_MODE, Contact contact);
    }
    private static ContactHandler instance = null;
    /**
     * Stays null until the first addListener, which is why notify and remove check for null.
     */
    private ArrayList<ContactListener> listeners = null;

    private ContactHandler() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized ContactHandler getInstance(){
        if(instance == null) {
            instance = new ContactHandler();
        }
        return instance;
    }

    /**
     * Inserts the list only when the role has no contacts yet. If any row exists, the whole list
     * is ignored, new contacts included, and nothing is logged.
     */
    public void saveContactList(List<Contact> contacts, long roleId) {
        try {
            long begin = System.currentTimeMillis();
            ContactDao dao = BaseApplication.getUserDaoSession().getContactDao();
            long count = dao.queryBuilder().where(ContactDao.Properties.MyRoleId.eq(roleId)).count();
            if(0 == count) {
                dao.insertInTx(contacts);
                LogUtil.debug("ContactHandler", "saveContactList() cost time " +
                        (System.currentTimeMillis() - begin));
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveContact(Contact contact) {
        try {
            long begin = System.currentTimeMillis();
            ContactDao dao = BaseApplication.getUserDaoSession().getContactDao();
            // Matches by owner role and contact id together, so the same contact id under another
            // role counts as absent.
            Contact localContact = dao.queryBuilder().where(ContactDao.Properties.MyRoleId.eq(contact.getMyRoleId())
                    , ContactDao.Properties.Id.eq(contact.getId())).limit(1).unique();
            // An existing contact is neither overwritten nor announced to listeners.
            if(localContact == null) {
                // 添加
                dao.insertOrReplace(contact);
                // 通知
                notifyContactChanged(0, contact);
            }
            LogUtil.debug("ContactHandler", "saveContact() cost time " +
                    (System.currentTimeMillis() - begin));
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteContact(Contact contact) {
        try {
            long begin = System.currentTimeMillis();
            ContactDao dao = BaseApplication.getUserDaoSession().getContactDao();
            dao.queryBuilder().where(ContactDao.Properties.MyRoleId.eq(contact.getMyRoleId())
                    , ContactDao.Properties.Id.eq(contact.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
            // Listeners hear of the deletion even when no row matched.
            notifyContactChanged(1, contact);
            LogUtil.debug("ContactHandler", "deleteContact() cost time " +
                    (System.currentTimeMillis() - begin));
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<Contact> getContacts(long rid) {
        long begin = System.currentTimeMillis();
        List<Contact> contacts = null;
        try {
            // Clears the session's entity cache first, so the list comes from the database rather
            // than from objects left by earlier queries or by deletes that did not detach them.
            BaseApplication.getUserDaoSession().clear();
            ContactDao dao = BaseApplication.getUserDaoSession().getContactDao();
            contacts = dao.queryBuilder().where(ContactDao.Properties.MyRoleId.eq(rid)).list();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtil.debug("ContactHandler", "getContacts() cost time " +
                (System.currentTimeMillis() - begin));
        return contacts;
    }

    public void addListener(ContactListener listener) {
        if(listeners == null) {
            listeners = new ArrayList<>();
        }
        // A listener added twice is kept once, compared with equals.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void updateContactInfos(Contact newCt, long rid) {
        try {
            long begin = System.currentTimeMillis();
            ContactDao dao = BaseApplication.getUserDaoSession().getContactDao();
            // Only sex, level, nickname, image path and title are copied onto the stored row; its
            // other fields stay. Listeners get newCt, the argument, not the stored row.
            Contact oldCt = dao.queryBuilder().where(ContactDao.Properties.Id.eq(newCt.getId()),
                    ContactDao.Properties.MyRoleId.eq(rid)).limit(1).unique();
            if (oldCt != null) {
                oldCt.setSex(newCt.getSex());
                oldCt.setLevel(newCt.getLevel());
                oldCt.setNickename(newCt.getNickename());
                oldCt.setImgPath(newCt.getImgPath());
                oldCt.setTitle(newCt.getTitle());
                dao.update(oldCt);
                notifyContactChanged(2, newCt);
            }
            LogUtil.debug("ContactHandler", "updateContactInfos() cost time " +
                    (System.currentTimeMillis() - begin));
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAll(long roleId) {
        try {
            long begin = System.currentTimeMillis();
            ContactDao dao = BaseApplication.getUserDaoSession().getContactDao();
            // Removes every contact of the role at once, without notifying listeners.
            dao.queryBuilder().where(ContactDao.Properties.MyRoleId.eq(roleId)).buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtil.debug("ContactHandler", "deleteAll() cost time " +
                    (System.currentTimeMillis() - begin));
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeListener(ContactListener listener) {
        if (listeners != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }


    /**
     * Public, so other code can send any mode. Listeners are called in the order they were added,
     * and adding or removing one from inside a callback makes the ArrayList iterator throw.
     */
    public void notifyContactChanged(int CD_MODE, Contact contact) {
        if(listeners != null) {
            for(ContactListener listener : listeners) {
                listener.onContactChanged(CD_MODE, contact);
            }
        }
    }
}
