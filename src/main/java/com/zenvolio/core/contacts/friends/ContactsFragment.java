/*
 * The host creates the fragment and passes its options through the setters. onCreateView then
 * loads the role's stored contacts once and wires list clicks to toggle and the confirm button to
 * the result. toggle and the adapter read a row's state from the same two checks, isFixed and
 * isChosen. Both compare ids only, so copies of one contact from different sources match.
 * updateConfirm keeps the button text and enabled state in step with chosen after every change.
 */
package com.zenvolio.core.contacts.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks contacts of the current role (the friends kept by ContactHandler). Contacts already in the
 * group (members), already chosen (contacts) or the conversation partner (contact) are shown
 * checked and cannot be unchecked; at most maxCount new ones can be chosen. "确定" returns the new
 * choice to the host as a Serializable ArrayList<Contact> under "list" with RESULT_OK, together
 * with the source, channel id, circle id and circle ids it was opened with.
 */
public class ContactsFragment extends BaseFragment {

    /**
     * Returned unchanged as "from" in the result.
     */
    private int source;
    private Contact contact;
    /**
     * No limit unless the host sets one; fixed contacts do not count toward it.
     */
    private int maxCount = Integer.MAX_VALUE;
    private String channelId;
    private List<GroupChatMember> members;
    private List<Contact> contacts;
    /**
     * Returned unchanged as "club_id"; being an ArrayList, it travels as a Serializable extra.
     */
    private ArrayList<Long> clubIds;
    /**
     * Returned unchanged as "apiCid"; it is 0 if never set.
     */
    private long cid;

    /**
     * Filled once in onCreateView and given to ContactAdapter. The item click handler also indexes
     * it by list position, so both read the same list.
     */
    private final List<Contact> allContacts = new ArrayList<>();
    /**
     * Only new picks, in click order, sent as they are as the "list" extra. Fixed contacts never
     * enter it, because toggle returns early for them.
     */
    private final ArrayList<Contact> chosen = new ArrayList<>();
    private TextView confirmView;
    private ContactAdapter adapter;

    public void setSource(int source) {
        this.source = source;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMembers(List<GroupChatMember> members) {
        this.members = members;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setClubIds(ArrayList<Long> clubIds) {
        this.clubIds = clubIds;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts_choose, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv);
        confirmView = (TextView) view.findViewById(R.id.tvConfirm);
        TextView emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        listView.setEmptyView(emptyView);
        // The contacts are those stored for the current role, found by the host's appId. A null
        // result leaves the list empty, and the empty view shows.
        List<Contact> stored = ContactHandler.getInstance()
                .getContacts(BaseApplication.findUserRole(activity.getAppId()).getId());
        if (stored != null) {
            allContacts.addAll(stored);
        }
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(allContacts.get(position));
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The result keys differ from the setter names ("from", "channel_id", "apiCid",
                // "club_id"), so a caller reading the result must use these keys.
                data.putExtra("list", chosen);
                data.putExtra("from", source);
                data.putExtra("channel_id", channelId);
                data.putExtra("apiCid", cid);
                data.putExtra("club_id", clubIds);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        // Called once here so the button starts with a count of 0 and disabled, before any pick.
        updateConfirm();
        return view;
    }

    /** Whether the contact was in the group, the earlier choice or the conversation already. */
    private boolean isFixed(Contact c) {
        // Matching is by id only. With no conversation partner, no members and no earlier choice
        // set, no contact is fixed.
        if (contact != null && contact.getId() == c.getId()) {
            return true;
        }
        if (members != null) {
            for (GroupChatMember m : members) {
                if (m.getId() == c.getId()) {
                    return true;
                }
            }
        }
        if (contacts != null) {
            for (Contact o : contacts) {
                if (o.getId() == c.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isChosen(Contact c) {
        for (Contact o : chosen) {
            if (o.getId() == c.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fixed contact ignores the click, a chosen one is removed by id, and a new one is added
     * only while fewer than maxCount are chosen. For example, with maxCount 3 and three chosen, a
     * fourth click shows the toast and returns before any redraw. Clicking one of the three
     * instead drops the count to 2.
     */
    private void toggle(Contact c) {
        if (isFixed(c)) {
            return;
        }
        if (isChosen(c)) {
            // Removes by id rather than by object, so a different instance with the same id is
            // still found. Stopping at the first match is enough, because a contact is added only
            // when isChosen is false.
            for (int i = 0; i < chosen.size(); i++) {
                if (chosen.get(i).getId() == c.getId()) {
                    chosen.remove(i);
                    break;
                }
            }
        } else if (chosen.size() >= maxCount) {
            Toast.makeText(activity, "最多只能选择" + maxCount + "人", Toast.LENGTH_SHORT).show();
            return;
        } else {
            chosen.add(c);
        }
        // Both refreshes run after every accepted change, so the checkboxes and the count never
        // disagree.
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    /**
     * The button is enabled only once something is chosen, so an empty choice cannot be confirmed.
     */
    private void updateConfirm() {
        confirmView.setText("确定(" + chosen.size() + ")");
        confirmView.setEnabled(chosen.size() > 0);
    }

    /**
     * Each stored contact is shown with a checkbox whose state is recomputed on every bind, so a
     * recycled row never keeps an earlier row's check.
     */
    private class ContactAdapter extends BaseListAdapter<Contact> {

        ContactAdapter() {
            super(activity, allContacts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_choose_contact, parent, false);
            }
            Contact c = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(c.getNickename());
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cbChoose);
            boolean fixed = isFixed(c);
            // A fixed row is shown checked and disabled; any other row is checked exactly when its
            // id is in chosen.
            check.setEnabled(!fixed);
            check.setChecked(fixed || isChosen(c));
            return convertView;
        }
    }
}
