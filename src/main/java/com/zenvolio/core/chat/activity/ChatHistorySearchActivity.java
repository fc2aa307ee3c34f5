/*
 * Lets the user type a word and, after every edit, shows the stored messages of one conversation
 * that contain it. Each edit runs search(), which refills the results list from MessageHandler and
 * then tells the adapter, whose rows show the sender's nickname, the text and the formatted date.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.log.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stored messages of conversation "channel_id" (of role "role_id") by a word of their
 * text, and lists the matches with their sender.
 */
public class ChatHistorySearchActivity extends TitleBarActivity {

    private String channelId;
    private long roleId;
    /**
     * Shared by search(), which replaces its contents, and the adapter, which reads it by
     * position.
     */
    private final List<MessageObj> results = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public MessageObj getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one and inflates only new rows; all
            // three texts are set on every call, so a reused row shows none of its previous
            // message.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_chat_history, parent, false);
            }
            MessageObj obj = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(obj.content.sender.nick_name);
            ((TextView) convertView.findViewById(R.id.tvText)).setText(obj.content.body.text);
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(TimeUtil.formatTime(obj.date));
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history_search);
        setTitle("查找聊天记录");
        channelId = getIntent().getStringExtra("channel_id");
        // Defaults to 0 when the intent carries no role id, and the search then queries with role
        // 0.
        roleId = getIntent().getLongExtra("role_id", 0);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        EditText searchEdit = (EditText) findViewById(R.id.search_et);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so each keystroke queries the store again; trimming makes
                // a keyword of only spaces count as empty.
                search(s.toString().trim());
            }
        });
    }

    private void search(String keyword) {
        results.clear();
        // An empty keyword leaves the list cleared without a query; for example, deleting the last
        // letter of "hi" empties the results.
        if (keyword.length() > 0) {
            results.addAll(MessageHandler.getMessageObjListByChannelIdAndKeyWords(roleId, channelId, keyword));
        }
        // Needed even when nothing was added, so that the list view drops its rows after a clear.
        adapter.notifyDataSetChanged();
    }
}
