/*
 * Reads a numeric "from" code from the launching intent, builds a contacts picker fragment through
 * the factory, and passes it that code, the extras that code needs and a selection limit. The
 * fragment is fully configured before the transaction that adds it to the container is committed,
 * so it starts with its settings in place.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.contacts.factory.ContactsFragmentFactory;
import com.zenvolio.core.contacts.friends.ContactsFragment;
import com.zenvolio.core.database.bean.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsChooseActivity extends TitleBarActivity {

    /**
     * Replaced in onCreate. An intent without "from" yields 0, which matches no case below, so the
     * fragment then gets only its source and no max count.
     */
    private int source = 1;
    private List<Contact> contacts = new ArrayList<>();
    private List<GroupChatMember> members;
    private Contact contact;
    private String channelId;
    private int maxCount;
    private ArrayList<Long> clubIds = new ArrayList<>();
    private long cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friends);
        setTitle(getString(R.string.choose_contacts));
        Intent intent=getIntent();
        source = intent.getIntExtra("from", 0);
        ContactsFragment contactsFragment = ContactsFragmentFactory.createFragment();
        contactsFragment.setSource(source);
        // Each source code reads its own extras; codes outside 100 to 104 fall through the switch
        // with nothing set.
        switch (source) {
            case 100:
                contact= (Contact) intent.getSerializableExtra("obj");
                // Evaluates to 148, that is 152 minus 4.
                maxCount= 8 * 19 - 4;
                contactsFragment.setContact(contact);
                contactsFragment.setMaxCount(maxCount);
                break;
            case 101:
                channelId = intent.getStringExtra("channel_id");
                members = (List<GroupChatMember>) intent.getSerializableExtra("list");
                // The limit shrinks with the existing members: 40 members leave 110 more picks out
                // of 150. The "list" extra must be present, since its size is read.
                maxCount=150-members.size();
                contactsFragment.setChannelId(channelId);
                contactsFragment.setMembers(members);
                contactsFragment.setMaxCount(maxCount);
                break;
            case 102:
                contacts = (List<Contact>) intent.getSerializableExtra("list");
                maxCount=10;
                contactsFragment.setContacts(contacts);
                contactsFragment.setMaxCount(maxCount);
                break;
            case 103:
                maxCount=150;
                contactsFragment.setMaxCount(maxCount);
                break;
            case 104:
                clubIds = (ArrayList<Long>) intent.getSerializableExtra("club_id");
                // A missing "apiCid" extra gives 0.
                cid = intent.getLongExtra("apiCid",0);
                 // Integer.MAX_VALUE leaves the selection count effectively unbounded.
                 maxCount=Integer.MAX_VALUE;
                contactsFragment.setClubIds(clubIds);
                contactsFragment.setCid(cid);
                contactsFragment.setMaxCount(maxCount);
                break;
        }
        getSupportFragmentManager().beginTransaction().
                add(R.id.container,contactsFragment).commit();
    }

}
