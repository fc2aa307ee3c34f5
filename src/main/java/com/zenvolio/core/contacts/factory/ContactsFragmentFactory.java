/*
 * Creates a fresh ContactsFragment with default settings; the caller configures it through the
 * fragment's setters.
 */
package com.zenvolio.core.contacts.factory;

import com.zenvolio.core.contacts.friends.ContactsFragment;

/**
 * Makes the contacts picker page that ContactsChooseActivity hosts.
 */
public class ContactsFragmentFactory {

    public static ContactsFragment createFragment() {
        return new ContactsFragment();
    }
}
