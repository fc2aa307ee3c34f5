/*
 * Lets the user pick one of the current role's chat conversations and then send, or hand back,
 * content passed in through the launching intent. onCreate reads the "type" extra and starts a
 * background load of conversations ordered by latest time. When the load finishes, the header row
 * and the adapter are attached. A tap on a row goes through onItemClick to handleChoice. For a
 * known type, that shows a confirmation dialog, and on yes it either sends a message through
 * ChatActivity.sendMessage or returns the chosen conversation, then finishes. The header and the
 * title bar's right action open other choosers with the same extras, and onActivityResult passes
 * their success back to this activity's caller.
 */
package com.zenvolio.core.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.ArrayList;
import java.util.List;

public class ConversationChooseActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View headerView;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask loadTask;

    /**
     * Filled once, on the main thread, when the load finishes; the adapter reads this list
     * directly and it is never reassigned.
     */
    private List<MessageConversation> conversations = new ArrayList<MessageConversation>();
    /**
     * Selects the branch in handleChoice; it is -1 when the caller gave no "type" extra, which
     * matches no case, so taps then do nothing.
     */
    private int chooseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        chooseType = this.getIntent().getIntExtra("type", -1);
        listView = (ListView) findViewById(R.id.list);
        // Inflated here but added to the list only after the load, so the header and its
        // new-conversation entry appear together with the rows.
        headerView = getLayoutInflater().inflate(R.layout.header_choose_conversation, null);
        listView.setOnItemClickListener(this);
        // The listener is this activity. onClick sends taps on tvNewConversation to openContactChooser.
        headerView.findViewById(R.id.tvNewConversation).setOnClickListener(this);
        setRightIcon(R.drawable.appbar_more_selector);
        loadConversationList();
    }

    private void loadConversationList() {
        // doInBackground and onPostExecute delegate to loadConversations and onLoaded, so the
        // query runs off the main thread and the list and views are updated on it.
        AppUtils.executeTask(loadTask = new AsyncTask<Object, Object, List<MessageConversation>>() {
            protected List<MessageConversation> loadConversations(Object... params) {
                // Looks up conversations for the id of the user role found for this activity's
                // appId.
                return ConversationHandler.listConversationsByLatestTime(BaseApplication.findUserRole(appId).getId());
            }

            protected void onLoaded(List<MessageConversation> conversations) {
                super.onPostExecute(conversations);
                ConversationChooseActivity.this.conversations.addAll(conversations);
                // The header is added before setAdapter, the order older ListView versions
                // require; the ListView then wraps the adapter so that position 0 is the header.
                listView.addHeaderView(headerView);
                listView.setAdapter(new ConversationAdapter());
            }

            @Override
            protected List<MessageConversation> doInBackground(Object[] params) {
                return loadConversations(params);
            }

            @Override
            protected void onPostExecute(List<MessageConversation> conversations) {
                onLoaded(conversations);
            }
        }, new Object[0]);
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations == null ? 0 : conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when there is no view to reuse, and
            // getViewHolder caches its child views in the row's tag.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.list_item_group_chat, null);
            ViewHolder viewHolder = getViewHolder(convertView);
            MessageConversation conversation = (MessageConversation) getItem(position);

            viewHolder.nameView.setText(conversation.getName());
            // Requests a thumbnail sized to the small avatar dimension in both width and height,
            // shows a placeholder until it arrives and crops it to a circle.
            Glide.with(ConversationChooseActivity.this)
                            .load(AppUtils.getThumbnailUrl(conversation.getAvatar(),
                                    getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                                    getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                            .placeholder(R.drawable.placeholder_avatar120)
                            .bitmapTransform(new Transformation[]{new CircleTransformation(ConversationChooseActivity.this)})
                            .into(viewHolder.avatarView);
            return convertView;
        }

    }

    private static class ViewHolder {
        TextView nameView;
        TextView countView;
        ImageView avatarView;

        public ViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.group_name_tv);
            this.avatarView = (ImageView) view.findViewById(R.id.group_item_iv);
            this.countView = (TextView) view.findViewById(R.id.group_count_tv);
        }
    }

    /**
     * Builds a holder only on the first use of a row view; later calls return the one stored in
     * the tag, so the findViewById lookups run once per row view.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter here is the ListView's header wrapper, so positions count the header:
        // tapping the first conversation gives position 1, which maps to conversations.get(0),
        // while the header itself yields null.
        MessageConversation conversation = (MessageConversation) adapterView.getAdapter().getItem(position);
        handleChoice(conversation, chooseType);
    }

    private void handleChoice(final MessageConversation conversation, int type) {
        // Null comes from the header row; type values with no case below also pass through without
        // any action.
        if (conversation != null) {
            switch (type) {
                case 8: {  // 发送卡片
                    // The card JSON is read now but parsed into a CommonCard only when yes is
                    // tapped, then sent as message type 12.
                    final String cardObj = getIntent().getStringExtra("card_obj");
                    final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
                    dialog.setTitle("确定发送给：" + conversation.getName());
                    // Every branch follows this pattern: the no button only closes the dialog,
                    // leaving the list open for another pick.
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            MessageBody messageBody = new MessageBody();
                            CommonCard card = JsonUtils.codec.fromJson(cardObj, CommonCard.class);
                            messageBody.cardString = card;
                            messageBody.type = 12;
                            ChatActivity.sendMessage(messageBody,
                                    conversation, BaseApplication.findUserRole(getAppId()));
                            // RESULT_OK is set before finish so the caller receives it; the toast
                            // uses the application context because this activity is finishing.
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                }
                case 4: { // 把选中的会话返回给调用方
                    final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
                    dialog.setTitle("确定发送给：" + conversation.getName());
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String obj = getIntent().getStringExtra("obj");
                            Intent intent = new Intent();
                            // Maps the conversation type to the returned type extra: 1 becomes 3,
                            // 2 or 3 become 2, and any other value leaves the extra unset.
                            if (conversation.getType() == 1) {
                                intent.putExtra("type", 3);
                            } else if (conversation.getType() == 2 || conversation.getType() == 3) {
                                intent.putExtra("type", 2);
                            }

                            // The conversation is returned as JSON, and the caller's obj extra is
                            // handed back unchanged beside it.
                            intent.putExtra("MessageConversation", JsonUtils.toJson(conversation));
                            intent.putExtra("obj", obj);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    break;
                }
                case 5: { // 发送运营卡片
                    final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
                    dialog.setTitle("确定发送给：" + conversation.getName());
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String obj = getIntent().getStringExtra("obj");
                            MessageBody messageBody = new MessageBody();
                            OperateShareMsg share = JsonUtils.codec.fromJson(obj, OperateShareMsg.class);
                            // Copies title, description, image and link from the share object into
                            // an operate card, with the link stored through setP and aid fixed at
                            // 2; it is sent as message type 11.
                            OperateCard card = new OperateCard();
                            card.setTitle(share.getTitle());
                            card.setDesc(share.getDesc());
                            card.setImgUrl(share.getImgUrl());
                            card.setP(share.getLink());
                            card.setAid(2);
                            messageBody.operateCardString = card;
                            messageBody.type = 11;
                            ChatActivity.sendMessage(messageBody,
                                    conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");

                        }
                    });
                    break;
                }
                case 6: { // 发送图片到聊天界面
                    final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
                    dialog.setTitle("确定发送给：" + conversation.getName());
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            MessageBody messageBody = new MessageBody();
                            // The imageUrl extra, a local path, is sent as message type 2.
                            String localPath = getIntent().getStringExtra("imageUrl");
                            messageBody.imageUrl = localPath;
                            messageBody.type = 2;
                            ChatActivity.sendMessage(messageBody,
                                    conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                }
                case 9: { // 发送视频到聊天界面
                    final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
                    dialog.setTitle("确定发送给：" + conversation.getName());
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            MessageBody messageBody = new MessageBody();
                            // The imageUrl extra becomes the video image and video_url the video
                            // itself; the message goes out as type 4.
                            String localPath = getIntent().getStringExtra("imageUrl");
                            messageBody.videoImageUrl = localPath;
                            messageBody.videoUrl = getIntent().getStringExtra("video_url");
                            messageBody.type = 4;
                            // The length arrives as a long extra, defaults to 0 when absent, and
                            // is narrowed to int.
                            messageBody.videoLength = (int) getIntent().getLongExtra("video_length", 0);
                            ChatActivity.sendMessage(messageBody,
                                    conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                }
                case 2: { // 发动态
                    // Read before the dialog opens; the JSON is parsed into a Feed only on yes and
                    // sent as message type 7.
                    final String feedString = getIntent().getStringExtra("feed_string");
                    final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
                    dialog.setTitle("确定发送给：" + conversation.getName());
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            MessageBody messageBody = new MessageBody();
                            messageBody.feedString = JsonUtils.codec.fromJson(feedString, Feed.class);
                            messageBody.type = 7;
                            ChatActivity.sendMessage(messageBody, conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                }
                case 7:  // 分享的是文字
                    sendUrlTo(conversation);
                    break;
            }
        }

    }

    private void openContactChooser() {
        Intent intent = new Intent(this, ChooseContactSendActivity.class);
        // Passes every extra of this intent on, type included, so the contact chooser gets the
        // same content; its result arrives at onActivityResult under request code 100.
        intent.putExtras(getIntent().getExtras());
        startActivityForResult(intent, 100);
    }

    /**
     * Sends the url extra as message type 1. Unlike the other branches, it calls no setResult, so
     * the caller gets the default RESULT_CANCELED; the toast uses this activity as its context.
     */
    public void sendUrlTo(final MessageConversation conversation) {
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setTitle("确定发送给：" + conversation.getName());
        dialog.addButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MessageBody messageBody = new MessageBody();
                String url = getIntent().getStringExtra("url");
                messageBody.text = url;
                messageBody.type = 1;
                ChatActivity.sendMessage(messageBody, conversation, BaseApplication.findUserRole(getAppId()));
                AppUtils.showToast(ConversationChooseActivity.this, "已发送");
                finish();
            }
        });
    }

    /**
     * Sends the same content to a saved group chat, or into one of the role's circles (type 3 of
     * the circle list, sending as this type). Their RESULT_OK comes back through onActivityResult.
     */
    @Override
    public void onRightTextClick() {
        new AlertDialog.Builder(this).setItems(new String[]{"群聊", "圈子"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(ConversationChooseActivity.this, which == 0 ? ChatGroupListActivity.class : CircleListActivity.class);
                intent.putExtras(getIntent().getExtras());
                // For circles, the copied type is overwritten with 3 because this runs after
                // putExtras, so the original choose type travels as club_send_type along with the
                // role id and the title.
                if (which == 1) {
                    intent.putExtra("type", 3);
                    intent.putExtra("club_send_type", chooseType);
                    intent.putExtra("id", BaseApplication.findUserRole(appId).getId());
                    intent.putExtra("extra_title", "圈子");
                }
                startActivityForResult(intent, 100);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The header's new-conversation entry is the only view handled here beyond the superclass.
        if (v.getId() == R.id.tvNewConversation) {
            openContactChooser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. A RESULT_OK from any chooser is relayed with its data
        // and closes this screen, 101 closes it without setting a result, and any other code keeps
        // the list open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else if (resultCode == 101) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not run onPostExecute, so the list and adapter are not
        // touched after the activity is gone.
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroy();
    }

}
