/*
 * Lists the clubs (circles) of the role id passed in the intent, and the "type" extra decides what
 * tapping a row does: repost a feed into the club, return the picked club to the caller, forward
 * content into the club's chat conversation, send the club as a card, or open the club's info
 * page. When the id is the current user's role, rows are first read from the local store on a
 * background task and shown, then refreshed from the server, and the server result replaces the
 * local cache. For any other id, only the server list is loaded and nothing is written locally.
 * Every load changes the shared circles list in place and then notifies the adapter. The create
 * button shows the server's createClubMessage if one arrived; otherwise it asks the server whether
 * the user may create a club.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.circle.adapter.CircleAdapter;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListParam;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListResponse;
import com.zenvolio.core.network.restful.api.request.circle.UsersCreateClubVerifyParam;
import com.zenvolio.core.network.restful.api.request.circle.UsersCreateClubVerifyResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleListActivity extends TitleBarActivity {

    /**
     * Selects the row-click behaviour in initListView: 1 reposts a feed through
     * FeedPublishActivity, 2 returns the club as a result, 3 forwards content into the club
     * conversation, and 4 sends the club card back. Any other value, including the default 0 when
     * the extra is missing, opens CircleInfoActivity.
     */
    private int type;
    /**
     * Role id whose clubs are listed, defaulting to 0 when the extra is absent. It is compared
     * with the current user's role id to choose between cached mode and server-only mode, and it
     * is sent as the role id of the list request.
     */
    private long circleId;
    private ListView mListView;
    /**
     * Kept so that onDestroy can cancel the local store query if the screen closes first.
     */
    private AsyncTask mLoadTask;
    /**
     * Stays true only when the list belongs to the current user's role. It gates four things:
     * rewriting the local cache, showing the empty view, reloading after the info or create
     * screens return, and (through initListView) the first-load path.
     */
    private boolean cacheLocal = true;
    private CircleAdapter mCircleAdapter;
    /**
     * Replaced in onCreate by the intent extra, so it becomes null when "feed_string" is not
     * supplied.
     */
    private String feedString = "";
    /**
     * Backing list shared with CircleAdapter. It is only mutated in place (addAll, clear, add) and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<LocalClub> circles = new ArrayList<>();
    /**
     * Picks the payload that forwardToConversation sends when type is 3; 0 when the extra is
     * missing, which sends nothing.
     */
    private int clubSendType;
    /**
     * Stays empty until a successful list response fills it. While it is non-empty, the create
     * button only shows it as a toast and skips the verify request.
     */
    private String createClubMessage = "";//创建俱乐部提示信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clubs);
        setTitle(getIntent().getStringExtra("extra_title"));
        // All extras are read before initListView, because its visibility and loading branches
        // depend on type and circleId.
        type = getIntent().getIntExtra("type", 0);
        circleId = getIntent().getLongExtra("id", 0);
        feedString = getIntent().getStringExtra("feed_string");
        clubSendType = getIntent().getIntExtra("club_send_type", 0);
        initListView();
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.listView);
        // The adapter wraps the same circles list that the loaders fill, so row positions map
        // straight to list indexes.
        mCircleAdapter = new CircleAdapter(circles, this);
        mListView.setAdapter(mCircleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Every branch reads circles.get(position), which relies on the adapter rows
                // following the list order.
                if(type == 1) {//1.表示转发圈子动态
                    Intent intent = new Intent(CircleListActivity.this, FeedPublishActivity.class);
                    intent.putExtra("apiCid", circles.get(position).getId());
                    intent.putExtra("club_logo", circles.get(position).getImgPath());
                    intent.putExtra("feed_string", feedString);
                    intent.putExtra("from", "from_club_repost");
                    startActivity(intent);
                    // Closing here means that going back from the publish screen does not return
                    // to this picker.
                    finish();
                }else if(type == 2) {
                    // In picker mode the caller gets the club's apiCid and club_logo in the result
                    // intent, and nothing is sent from this screen.
                    Intent intent = new Intent();
                    intent.putExtra("apiCid", circles.get(position).getId());
                    intent.putExtra("club_logo", circles.get(position).getImgPath());
                    setResult(RESULT_OK, intent);
                    finish();
                }else if(type == 3) {//俱乐部的转发操作
                    LocalClub club = circles.get(position);
                    // The channel id is derived from the club id with ChatActivity.getChannelId,
                    // the same key used for the lookup. A club that already has a chat reuses its
                    // stored conversation instead of getting a second one.
                    String chanelId = ChatActivity.getChannelId(club.getId());
                    MessageConversation conversation = ConversationHandler
                            .getConversationByChannelId(BaseApplication.findUserRole(appId).getId(), chanelId);

                    // For a first contact, this builds a type 3 conversation with the club's name
                    // and logo, notifications on and zero unread, and saves it before forwarding.
                    // The send then targets a stored conversation.
                    if (conversation == null) {
                        conversation = new MessageConversation();
                        conversation.setAvatar(club.getImgPath());
                        conversation.setRoleId(BaseApplication.findUserRole(appId).getId());
                        conversation.setType(3);
                        conversation.setChannelId(chanelId);
                        conversation.setName(club.getClubName());
                        conversation.setIsNotify(true);
                        conversation.setUnreadNumber(0);
                        ConversationHandler.saveConversation(conversation);
                    }

                    // Nothing is sent yet; forwardToConversation only shows a confirmation dialog,
                    // and the send happens on its confirm button.
                    forwardToConversation(conversation, clubSendType);
                }else if(type == 4) {//转发俱乐部名片
                    LocalClub club = circles.get(position);
                    // Club cards are not sent from here either; sendClubCard hands the club back
                    // to the caller after confirmation.
                    if (null != club) {
                        sendClubCard(club);
                    }
                }else {
                    // Opens the info page with request code 100. onActivityResult reloads the list
                    // when it returns RESULT_OK in cached mode.
                    Intent intent = new Intent(CircleListActivity.this, CircleInfoActivity.class);
                    intent.putExtra("apiCid", circles.get(position).getId());
                    intent.putExtra("channel_id", ChatActivity
                            .getChannelId(circles.get(position).getId()));
                    startActivityForResult(intent, 100);
                }
            }
        });
        // The activity itself is the listener; onClick handles the create button and passes other
        // views to the base class.
        findViewById(R.id.createClub).setOnClickListener(this);
        // Example: with no "id" extra, circleId is 0; unless the current role id is also 0, the
        // screen takes the server-only path with a progress indicator and no create button.
        if (circleId != BaseApplication.findUserRole(appId).getId()) {
            cacheLocal = false;
            loadRolesClubs(true);
            findViewById(R.id.createClub).setVisibility(View.GONE);
        } else {
            // In own-list mode the create button is hidden for all four forwarding and picking
            // types and shown only for plain browsing.
            if(type == 1 || type == 2 || type == 3 || type == 4) {//转发的时候页面不能出现创建按钮
                findViewById(R.id.createClub).setVisibility(View.GONE);
            }else {
                findViewById(R.id.createClub).setVisibility(View.VISIBLE);
            }
            // The local load runs first and, when it finishes, starts the server refresh itself,
            // so no second call is needed here.
            loadLocalClubs();
        }
    }

    /**
     * Each supported sendType shows a confirmation dialog titled with the conversation name, and
     * only the confirm button acts. Cases 2, 5, 6, 7, 8 and 9 build a MessageBody of type 7, 11,
     * 2, 1, 12 and 4, send it with ChatActivity.sendMessage, set RESULT_OK, finish and show a
     * toast. Case 4 sends nothing and returns the conversation instead. A null conversation, or
     * any other sendType, does nothing.
     */
    private void forwardToConversation(final MessageConversation conversation, int sendType) {
        if (null != conversation) {
            switch (sendType) {
                case 2:
                    // The feed JSON is read when the dialog is built but parsed only when the user
                    // confirms.
                    final String feedStr = getIntent().getStringExtra("feed_string");
                    final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
                    dialog.setTitle("确定发送给：" + conversation.getName());
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            MessageBody messageBody = new MessageBody();
                            // The feed JSON is turned into a Feed object with JsonUtils.parser and
                            // carried as a type 7 message.
                            Feed feed = JsonUtils.parser.fromJson(feedStr, Feed.class);
                            messageBody.feedString = feed;
                            messageBody.type = 7;
                            ChatActivity.sendMessage(messageBody, conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                case 4:
                    final TextButtonsDialog showTextButtonsDialog = new TextButtonsDialog().show(this);
                    showTextButtonsDialog.setTitle("确定发送给：" + conversation.getName());
                    showTextButtonsDialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog.dismiss();
                        }
                    });
                    showTextButtonsDialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog.dismiss();
                            // Unlike the other cases, the caller does the sending: it receives the
                            // conversation serialized as JSON and the untouched "obj" extra.
                            String objStr = getIntent().getStringExtra("obj");
                            Intent data = new Intent();
                            data.putExtra("MessageConversation", JsonUtils.toJson(conversation));
                            data.putExtra("obj", objStr);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                    break;
                case 5:
                    final TextButtonsDialog showTextButtonsDialog2 = new TextButtonsDialog().show(this);
                    showTextButtonsDialog2.setTitle("确定发送给：" + conversation.getName());
                    showTextButtonsDialog2.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog2.dismiss();
                        }
                    });
                    showTextButtonsDialog2.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog2.dismiss();
                            String objStr2 = getIntent().getStringExtra("obj");
                            MessageBody messageBody = new MessageBody();
                            // The share payload arrives as JSON in "obj". Its title, description,
                            // image URL and link are copied into a new OperateCard, with the link
                            // going to P and aid set to 2, and sent as message type 11.
                            OperateShareMsg operateSendMsg = JsonUtils.parser
                                    .fromJson(objStr2, OperateShareMsg.class);
                            OperateCard operateCard = new OperateCard();
                            operateCard.setTitle(operateSendMsg.getTitle());
                            operateCard.setDesc(operateSendMsg.getDesc());
                            operateCard.setImgUrl(operateSendMsg.getImgUrl());
                            operateCard.setP(operateSendMsg.getLink());
                            operateCard.setAid(2);
                            messageBody.operateCardString = operateCard;
                            messageBody.type = 11;
                            ChatActivity.sendMessage(messageBody, conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                case 6:
                    final TextButtonsDialog showTextButtonsDialog3 = new TextButtonsDialog().show(this);
                    showTextButtonsDialog3.setTitle("确定发送给：" + conversation.getName());
                    showTextButtonsDialog3.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog3.dismiss();
                        }
                    });
                    showTextButtonsDialog3.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog3.dismiss();
                            MessageBody messageBody = new MessageBody();
                            // Image forward: the URL from the "imageUrl" extra is sent as message
                            // type 2.
                            messageBody.imageUrl = getIntent().getStringExtra("imageUrl");
                            messageBody.type = 2;
                            ChatActivity.sendMessage(messageBody, conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                case 7:
                    final TextButtonsDialog showTextButtonsDialog4 = new TextButtonsDialog().show(this);
                    showTextButtonsDialog4.setTitle("确定发送给：" + conversation.getName());
                    showTextButtonsDialog4.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog4.dismiss();
                        }
                    });
                    showTextButtonsDialog4.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog4.dismiss();
                            final MessageBody messageBody = new MessageBody();
                            // Link forward: the "url" extra is sent as plain text in a type 1
                            // message.
                            messageBody.text = getIntent().getStringExtra("url");
                            messageBody.type = 1;
                            ChatActivity.sendMessage(messageBody, conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                case 9:
                    final TextButtonsDialog showTextButtonsDialog5 = new TextButtonsDialog().show(this);
                    showTextButtonsDialog5.setTitle("确定发送给：" + conversation.getName());
                    showTextButtonsDialog5.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog5.dismiss();
                        }
                    });
                    showTextButtonsDialog5.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog5.dismiss();
                            MessageBody messageBody = new MessageBody();
                            // Video forward: "imageUrl" serves as the video thumbnail, and
                            // "video_length" is read as a long (0 when absent) and cast to int for
                            // the body. The message type is 4.
                            messageBody.videoImageUrl = getIntent().getStringExtra("imageUrl");
                            messageBody.videoUrl = getIntent().getStringExtra("video_url");
                            messageBody.videoLength = (int) getIntent().getLongExtra("video_length", 0);
                            messageBody.type = 4;
                            ChatActivity.sendMessage(messageBody, conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                case 8:
                    // The card JSON is read when the dialog is built, then parsed into a
                    // CommonCard and sent as type 12 only after confirmation.
                    final String commonCardStr = getIntent().getStringExtra("card_obj");
                    final TextButtonsDialog showTextButtonsDialog6 = new TextButtonsDialog().show(this);
                    showTextButtonsDialog6.setTitle("确定发送给：" + conversation.getName());
                    showTextButtonsDialog6.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog6.dismiss();
                        }
                    });
                    showTextButtonsDialog6.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextButtonsDialog6.dismiss();
                            MessageBody messageBody = new MessageBody();
                            CommonCard commonCard = JsonUtils.parser
                                    .fromJson(commonCardStr, CommonCard.class);
                            messageBody.cardString = commonCard;
                            messageBody.type = 12;
                            ChatActivity.sendMessage(messageBody, conversation, BaseApplication.findUserRole(getAppId()));
                            setResult(RESULT_OK);
                            finish();
                            AppUtils.showToast(getApplicationContext(), "已发送");
                        }
                    });
                    break;
                // An unknown sendType shows no dialog, so the row tap appears to do nothing.
                default:
                    break;
            }
        }
    }

    private void loadLocalClubs() {
        // A raw AsyncTask runs through AppUtils.executeTask with an empty parameter array, and its
        // reference is kept in mLoadTask for cancellation.
        AppUtils.executeTask(mLoadTask = new AsyncTask() {

            protected List<LocalClub> queryLocalClubs(Object... os) {
                // Runs off the main thread and asks CircleHandler for the clubs stored under the
                // current role's id.
                return CircleHandler.getClubs(BaseApplication.findUserRole(getAppId()).getId());
            }

            // Called from onPostExecute on the main thread, so it can touch the adapter directly.
            protected void applyLocalClubs(List<LocalClub> list) {
                // With cached rows, they are shown at once and the server refresh runs without a
                // progress indicator. When the cache is empty or null, the refresh shows progress
                // because there is nothing on screen yet.
                if (list != null && list.size() != 0) {
                    circles.addAll(list);
                    mCircleAdapter.notifyDataSetChanged();
                    loadRolesClubs(false);
                } else {
                    loadRolesClubs(true);
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return queryLocalClubs(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                // The raw AsyncTask returns Object, so the result is cast back to the list type
                // produced by queryLocalClubs.
                applyLocalClubs((List<LocalClub>) o);
            }

        }, new Object[0]);
    }

    /**
     * One request loads the whole list shown. It sends circleId as the role id, a number of 100,
     * the home-page flag and a zero query timestamp, and this screen asks for no further pages.
     */
    private void loadRolesClubs(boolean showProgress) {
        RolesClubListParam param = new RolesClubListParam(BaseApplication.getLoginToken());
        param.setApiRid(circleId);
        param.setApiNumber(100);
        param.setApiIsHomePage(true);
        param.setApiQueryTimestamp(0L);
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<RolesClubListResponse>(this) {

                    @Override
                    public void onResponse(RolesClubListResponse response) {
                        // The listener delegates to handleRolesClubs, which calls the base
                        // onResponse before doing its own work.
                        handleRolesClubs(response);
                    }

                    public void handleRolesClubs(RolesClubListResponse response) {
                        super.onResponse(response);
                        // The empty view is attached before the success check, so a failed
                        // response also gets it in cached mode.
                        showEmptyView();//做空页面显示
                        if (response.isSuccess()) {
                            // In cached mode, every stored club for the current role is deleted
                            // before the new rows are saved, so the cache mirrors only the latest
                            // server list.
                            if (cacheLocal) {
                                CircleHandler.deleteClubsByRid(BaseApplication.findUserRole(appId).getId());
                            }
                            // Clearing drops the cached rows added by applyLocalClubs. Without it,
                            // each club would appear twice after the refresh.
                            circles.clear();
                            for (RolesClub rc : response.getRolesClubs()) {
                                LocalClub lc = new LocalClub();
                                // Club details come from the nested Club, while addTime and
                                // clubRole come from the RolesClub wrapper. roleid is always the
                                // current user's role id, even when another role's clubs are being
                                // listed.
                                Club sc = rc.getClub();
                                lc.setId(sc.getId());
                                lc.setLoc(sc.getLoc());
                                lc.setMemberNum(sc.getMemberNum());
                                lc.setAddTime(rc.getAddTime());
                                lc.setAnnouncement(sc.getAnnouncement());
                                lc.setClubCode(sc.getClubCode());
                                lc.setClubDesc(sc.getClubDesc());
                                lc.setClubName(sc.getClubName());
                                lc.setCreateDate(sc.getCreateDate());
                                lc.setFeedNum(sc.getFeedNum());
                                lc.setType(sc.getType());
                                lc.setStatus(sc.getStatus());
                                lc.setRoleid(BaseApplication.findUserRole(appId).getId());
                                lc.setImgPath(sc.getImgPath());
                                lc.setClubRole(rc.getClubRole());
                                // The same clubRole value is stored in both clubRole and
                                // useRoleClubRole.
                                lc.setUseRoleClubRole(rc.getClubRole());
                                if (cacheLocal) {
                                    CircleHandler.saveClub(lc);
                                }
                                circles.add(lc);
                            }
                            mCircleAdapter.notifyDataSetChanged();
                            // Set only on success, so after a failed refresh the create button
                            // keeps its previous behaviour.
                            createClubMessage = response.getCreateClubMessage();
                        }
                    }

                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // A network error also attaches the empty view, so an empty list still
                        // shows the placeholder.
                        showEmptyView();//做空页面显示
                    }
                });
        // showProgress decides whether a progress indicator is shown while the request runs.
        sendGsonRequestOptionalProgress(request, showProgress);
    }

    private void showEmptyView() {
        // Added at most once, because later calls find the empty view already set. It is never
        // added in server-only mode, so an empty list of another role shows a blank screen.
        if (mListView.getEmptyView() == null && cacheLocal) {
            // The empty view is attached to the list's parent and its params are cast to
            // RelativeLayout.LayoutParams, which requires the list's parent in activity_my_clubs
            // to be a RelativeLayout.
            View v = EmptyViewFactory.createEmptyView(layoutInflater,
                    R.drawable.empty_ic_club, "你还没有加入圈子（▼へ▼メ)");
            ((ViewGroup) mListView.getParent()).addView(v);
            mListView.setEmptyView(v);
            RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // A horizontal centring rule is added to the params the parent gave the view, then
            // applied again with setLayoutParams.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            v.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.createClub) {
            // Example: once a list response has filled createClubMessage, tapping create only
            // shows that text, and no verify request goes out until the message is empty again.
            if(!TextUtils.isEmpty(createClubMessage)) {
                AppUtils.showToast(getApplicationContext(), createClubMessage);
            }else {
                verifyCreateClub();
            }
        }else {
            // Other clicks, such as the title bar buttons, are left to TitleBarActivity.
            super.onClick(view);
        }
    }

    /**
     * Asks the server whether the logged-in user may create a club, using only the login token.
     */
    public void verifyCreateClub() {
        UsersCreateClubVerifyParam param = new UsersCreateClubVerifyParam(BaseApplication.getLoginToken());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<UsersCreateClubVerifyResponse>(this) {
            @Override
            public void onResponse(UsersCreateClubVerifyResponse response) {
                handleVerifyResponse(response);
            }

            public void handleVerifyResponse(final UsersCreateClubVerifyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // When creating is allowed, CircleCreateActivity opens with request code 101;
                    // onActivityResult reloads the list when it succeeds.
                    if (response.isFlag()) {
                        Intent intent = new Intent(CircleListActivity.this, CircleCreateActivity.class);
                        CircleListActivity.this.startActivityForResult(intent, 101);
                    } else {
                        // When creating is not allowed, the dialog names the role returned in the
                        // response and offers a button that opens a chat with that role.
                        final TextButtonsDialog dialog = new TextButtonsDialog().show(CircleListActivity.this);
                        dialog.setTitle("请联系" + response.getRole().getNickname() + "申请创建圈子的权限");
                        dialog.addButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("联系管理员", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(CircleListActivity.this, ChatActivity.class);
                                intent.putExtra("from", 1);
                                // A Contact is built from the returned role's id, uid, image and
                                // nickname and passed to ChatActivity together with the "from" and
                                // "type" extras.
                                Contact c = new Contact();
                                c.setId(response.getRole().getId());
                                c.setUserId(response.getRole().getUid());
                                c.setImgPath(response.getRole().getImgPath());
                                c.setNickename(response.getRole().getNickname());
                                intent.putExtra("contact", c);
                                intent.putExtra("type", 1);
                                CircleListActivity.this.startActivity(intent);
                            }
                        });
                    }
                } else {
                    // A response that is not successful only shows a server-error toast; no dialog
                    // or screen opens.
                    AppUtils.showToast(CircleListActivity.this, "服务器出错");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        // Unlike the list load, this request goes through executeRequest, with no progress option.
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the info page and 101 from the create page. Both reload silently,
        // and only on RESULT_OK in cached mode, so changes to another role's list are not
        // refetched.
        switch (requestCode) {
            case 100:
            case 101:
                if (resultCode == RESULT_OK && cacheLocal) {
                    loadRolesClubs(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used for type 4: after confirmation the club is returned as JSON under "club" with
     * RESULT_OK, and the calling screen sends the card.
     */
    public void sendClubCard(final LocalClub club) {
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setTitle("确定发送" + club.getClubName() + "的名片到当前聊天？");
        dialog.addButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent data = new Intent();
                data.putExtra("club", JsonUtils.toJson(club));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption stops the pending local query. A cancelled AsyncTask does
        // not run onPostExecute, so the destroyed screen's list and adapter are not touched
        // afterwards.
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
        }
        super.onDestroy();
    }
}
