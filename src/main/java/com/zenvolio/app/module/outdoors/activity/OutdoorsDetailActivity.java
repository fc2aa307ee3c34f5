/*
 * Shows an outdoors meet-up (load type 2), a travel note (1) or a note preview (3) in a
 * JavaScript-bridged WebView, with a comment bar and an emoji panel below it. onCreate builds the
 * page URL from the intent's type and id, sets up the WebView and comment bar, and then registers
 * the named bridge handlers the page calls. The page pushes its data through getH5Info or
 * mateInfo, which fill activityInfo or noteInfo. The share, collect, delete, edit, enroll and chat
 * actions later read those beans. Screens started for a result report back through
 * onActivityResult, which mostly reloads the page and may flag a result for the caller.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.app.view.card.CardActionHandler;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.card.share.CardDispatcher;
import com.zenvolio.core.card.share.CardShareDialog;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.util.anim.FlyAnimationHelper;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.JsBridgeCallbacks;
import com.zenvolio.core.jsbridge.DefaultBridgeHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.jsbridge.ResponseCallback;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DateFormatUtil;
import com.zenvolio.core.log.FollowUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.PendingActionManager;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.emojilibrary.bean.Emojicon;
import com.zenvolio.emojilibrary.ui.EmojiconsFragment;
import com.zenvolio.emojilibrary.ui.EmojiconHelper;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the emoji click and backspace listener for the EmojiconsFragment placed in
 * R.id.emojicons. It is also the click listener for the follow bar, the emoji toggle and the send
 * button. Clicks on any other view go to the title bar base class.
 */
public class OutdoorsDetailActivity extends TitleBarActivity implements EmojiconsFragment.OnEmojiconClickedListener,
        EmojiconHelper.OnEmojiconBackspaceClickedListener {

    /**
     * Built once from ApiUrls.mHost when the class loads. onCreate appends the interest id string
     * resource, "/detail/" and the id to form the URL for type 2 pages.
     */
    public static final String MATE_URL_PREFIX = ApiUrls.mHost+"/app/mate/";
    private MyBridgeWebView webView;
    /**
     * Set when an edit screen returns OK (requests 4360 and 101). handleBack then finishes with
     * RESULT_OK so the caller learns the item changed.
     */
    private boolean needRefresh;
    private String url;
    private ProgressBar progressBar;
    private ProgressHandler progressHandler;
    private String loadingUrl;
    /**
     * Holds the first URL whose load finished. Each later finish compares its path with this one
     * to set sameUrlLoaded, and handleBack uses that flag to choose between stepping back inside
     * the WebView and closing the activity.
     */
    private String firstUrl;
    private boolean sameUrlLoaded;
    private ImageView emotionButton;
    private  View emojiPanel;
    private LinearLayout commentBottom;
    private EmojiconEditText commentInput;
    /**
     * Holds the img value from the last noteComment call. It is kept so that the comment count
     * returned as request 4353 can be pushed back to the page for that same item.
     */
    private String commentImg;
    private View attentionView;
    /**
     * The interest that a tap on the follow bar (llAttention) follows. getH5Info sets it at the
     * same moment it makes the bar visible.
     */
    private long interestId;
    /**
     * Stays -1 until onCreate reads load_type. Values 1 and 2 select the note and meet-up branches
     * throughout the class, while 3 only chooses the preview URL.
     */
    private int loadType = -1;
    private String id;
    private String title;
    private ActivityInfo activityInfo;
    private FlyAnimationHelper flyAnimator;
    private NoteInfo noteInfo;
    /**
     * Y position of the last touch event the WebView touch listener acted on. The drag direction
     * is measured from this point.
     */
    private float lastTouchY;

    /**
     * Builds the card used by sharing, collecting and cancel-collecting from whichever bean the
     * page has pushed. It returns null when loadType is neither 1 nor 2 or the matching bean has
     * not arrived yet, and every caller then does nothing. JSON errors are swallowed, so a failing
     * put keeps only the keys written before it.
     */
    private CommonCard buildShareCard() {
        CommonCard commonCard = null;
        if (loadType == 2) {
            if (activityInfo != null) {
                commonCard = new CommonCard();
                commonCard.setCardType(10);
                commonCard.setCardTitle(activityInfo.getTitle());
                // The description text combines a fixed label with the start time formatted by
                // TimeUtil. The raw start time is also sent as startTime in the click JSON.
                commonCard.setCardDescr("开始时间: " + TimeUtil.formatDateTime(activityInfo.getStartTime()));
                commonCard.setCardImage(activityInfo.getPoster());

                JSONObject js = new JSONObject();
                try {
                    js.put("id", activityInfo.getId());
                    js.put("startTime", activityInfo.getStartTime());
                    js.put("leaderRid", activityInfo.getLeaderRid());
                    js.put("name", activityInfo.getLeaderName());
                    js.put("leaderImgUrl", activityInfo.getLeaderHead());
                    js.put("time", DateFormatUtil.format( AppUtils.safeLong(activityInfo.getStartTime())));
                    js.put("address", activityInfo.getAddress());
                } catch (Exception e) {
                }
                commonCard.setCardClick(js.toString());
            }
        } else if (loadType == 1) {
            if (noteInfo != null) {
                commonCard = new CommonCard();
                commonCard.setCardType(11);
                commonCard.setCardTitle(noteInfo.getTitle());
                commonCard.setCardDescr(noteInfo.getDesc());
                commonCard.setCardImage(noteInfo.getImage());
                commonCard.setCardClick(JsonUtils.gson.toJson(noteInfo));

                JSONObject js = new JSONObject();
                try {
                    js.put("id", noteInfo.getNoteId());
                    js.put("shareDesc", noteInfo.getDesc());
                    js.put("name", noteInfo.getNickname());
                    js.put("leaderImgUrl", noteInfo.getImgPath());
                    // For notes the meet-up keys are reused: time carries the trip length in days
                    // and address carries the read count as text. For example, tripDur 5 and
                    // readNum 120 send the day label built around 5 and the string "120".
                    js.put("time", "行程"+ AppUtils.safeInt(noteInfo.getTripDur())+"天");
                    js.put("address", String.valueOf(noteInfo.getReadNum()));
                } catch (Exception e) {
                }
                commonCard.setCardClick(js.toString());
            }
        }
        return commonCard;
    }


    /**
     * Binds the activity to the WebView, then registers every handler name the page can call. It
     * runs at the end of onCreate, once all views have been found, because several handlers touch
     * attentionView, commentInput and other views.
     */
    private void registerBridges() {
        webView.bindActivity(this);
        webView.bindContext(this);
        webView.bindHost(this);
        if (loadType == 2) {
            // The two payment handlers exist only for meet-ups. Long.valueOf(id) runs here, so a
            // type 2 id must parse as a long.
            registerPayfor(Long.valueOf(id));
            registerH5Payfor();
        }
        registerCreateP2PTalk();
        registerCreateGroupTalk();
        registerToggleFavorite();
        // Registers "joinState". Its handler parses the payload, never replies, and opens the
        // meet-up's join form, whose result comes back as request 1000 like enrolling.
        registerJoinState();
        registerNoteComment();
        registerMateInfo();
        registerGetH5Info();
        registerJoinInterest();
        registerSharePanel();
        registerH5Collect();
        registerH5Delete();
        registerEnroll();
        registerH5CancelCollect();
    }

    /**
     * Collects the current card and answers the page with an empty string once CardDispatcher
     * reports completion. If no card can be built, the page gets no reply.
     */
    private void registerH5Collect() {
        webView.registerHandler("h5Collect", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                CommonCard commonCard = buildShareCard();
                if (commonCard != null) {
                    CardDispatcher.getInstance().collect(commonCard, OutdoorsDetailActivity.this, new CardShareDialog.Callback() {
                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                callback.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The mirror of h5Collect. It uncollects the same card and replies with an empty string when
     * CardDispatcher reports completion; when no card exists, nothing happens.
     */
    private void registerH5CancelCollect() {
        webView.registerHandler("h5CancelCollect", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                CommonCard commonCard = buildShareCard();
                if (commonCard != null) {
                    CardDispatcher.getInstance().cancelCollect(commonCard, OutdoorsDetailActivity.this, new CardShareDialog.Callback() {
                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                callback.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting, with the message naming the meet-up or note resource
     * string according to loadType. On confirm, the matching CardActionHandler delete runs with
     * the bean's id. The page never gets a reply from this handler.
     */
    private void registerH5Delete() {
        webView.registerHandler("h5Delete", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                String dig = "";
                if (loadType == 2) {
                    // For a load type other than 1 or 2 the message stays empty. In that case
                    // confirming deletes nothing, because neither branch at the confirm step
                    // matches.
                    dig = String.format("删除此%s?", getString(R.string.company_meet_name));
                } else if (loadType == 1) {
                    dig = String.format("删除此%s?", getString(R.string.company_note_name));
                }
                final TextButtonsDialog dialog = new TextButtonsDialog().create(OutdoorsDetailActivity.this);
                dialog.setMessage(dig);
                dialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (loadType == 2) {
                            if(activityInfo != null) {
                                CardActionHandler.deleteMate(activityInfo.getId(), OutdoorsDetailActivity.this);
                            }
                        } else if (loadType == 1) {
                            if(noteInfo != null) {
                                CardActionHandler.deleteActivityNote(noteInfo.getNoteId(), OutdoorsDetailActivity.this);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects a payload like {"iid": n}. If the user has no role in that interest yet, it follows
     * the interest. On result 0 it writes back the roles, refreshes interests, replies with the
     * new role and hides the follow bar; any other result replies with result 0. If a role already
     * exists, it replies at once. Empty data gives no reply, and so does a missing iid, which
     * throws inside the try.
     */
    private void registerJoinInterest() {
        webView.registerHandler("joinInterest", new BridgeHandler() {
            @Override
            public void handle(String data, final ResponseCallback callback) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject js = new JSONObject(data);
                        final long iid = js.getLong("iid");
                        if (AppApplication.getInterestRole(iid) == null) {
                            FollowUtils.followInterest(OutdoorsDetailActivity.this, iid,
                                    new FollowUtils.FollowCallback() {
                                        @Override
                                        public void onResult(int result, List<UserRole> obj) {
                                            if (result == 0) {
                                                refreshUserRoles();
                                                FriendDataRefresher.refreshInterests();
                                                replyJoinState(callback, iid);
                                                attentionView.setVisibility(View.GONE);
                                            } else {
                                                replyJoinState(callback, 0);
                                            }
                                        }
                                    });
                        } else {
                            replyJoinState(callback, iid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens ActivityJoinActivity with the meet-up as JSON and type 2. Its OK result arrives as
     * request 1000, which reloads the page and offers a chat with the group.
     */
    private void registerEnroll() {
        webView.registerHandler("enroll", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                Intent intent = ActivityJoinActivity.newIntent(OutdoorsDetailActivity.this, JsonUtils.toJson(activityInfo));
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Called from getH5Info only when the loaded item's rid equals the current role's id, so only
     * the item's owner is shown the edit icon.
     */
    private void showEditButton() {
        setRightIconVisible(true);
        setRightIcon(R.drawable.ic_h5_edit);
    }

    /**
     * Both the back arrow and the system back key land here. While the WebView has history and the
     * last finished page is not on the first page's path, back steps inside the WebView. Otherwise
     * the activity closes; it first returns RESULT_OK if an edit screen reported a change, and
     * clears whatever onCreate or getH5Info stored with setPending.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack() && !sameUrlLoaded) {
            webView.goBack();
        } else if (webView != null && webView.canGoBack() && !sameUrlLoaded) {
            webView.goBack();
        } else {
            if (needRefresh) {
                setResult(Activity.RESULT_OK);
            }
            if (PendingActionManager.isEnabled()) {
                PendingActionManager.getInstance().clearPending();
            }
            finish();
        }
    }

    /**
     * Writes back the session's role list, which now holds the role the follow created.
     */
    private void refreshUserRoles() {
        AppApplication.setUserRoles(AppApplication.getUserRoles());
    }

    /**
     * Picks a uniform index in [0, bound) for the greeting texts. Random.nextInt throws
     * IllegalArgumentException when bound is 0 or less, so SAY_HI_TEXTS must not be empty.
     */
    private int randomIndex(final int bound) {
        Random rand = new Random();
        int index = rand.nextInt(bound);
        if (index < 0) {
            index = 0;
        }
        if (index >= bound) {
            index = bound - 1;
        }
        return index;
    }

    /**
     * Opens a one-to-one chat. The channel id comes from ChatActivity.getChannelId, given the
     * other user's uid and rid and the current user's id and role. An existing conversation for
     * the current role and that channel is reused; otherwise one is built and saved before
     * ChatActivity starts. AppApplication.getUserRole(appId) must return a role here, because its
     * id is read repeatedly.
     */
    private void openChat(final long leaderUid, long leaderRid, String headImg, String name, long iid, String iname,
                          String label) {
        String cid = ChatActivity.getChannelId(leaderUid, leaderRid,
                AppApplication.getLoginUserId(), AppApplication.getUserRole(appId).getId());
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(
                AppApplication.getUserRole(appId).getId(), cid);
        if (conversation == null) {
            conversation = new MessageConversation();
            conversation.setChannelId(cid);
            conversation.setRoleId(AppApplication.getUserRole(appId).getId());
            conversation.setReceiveRoleId(AppApplication.getUserRole(appId).getId());
            conversation.setAvatar(headImg);
            conversation.setName(name);
            // When iid differs from appId, the conversation is stored as type 5 and records the
            // interest name. When they are equal, it is stored as type 1 without a name.
            if (iid != appId) {
                conversation.setType(5);
                conversation.setFromInterestName(iname);
            } else {
                conversation.setType(1);
            }
            conversation.setLatestMsgTime(System.currentTimeMillis());
            conversation.setLabel(label);
            ConversationHandler.saveConversation(conversation);
        }
        Intent i = new Intent(this, ChatActivity.class);
        i.putExtra("from", 2);
        i.putExtra("type", conversation.getType());
        i.putExtra("obj", JsonUtils.toJson(conversation));
        startActivity(i);
    }


    /**
     * @param loadType 1为游记，2为活动
     */

    public static void start(Activity activity, int loadType, String id, String title, int requestCode) {
        Intent intent = new Intent(activity, OutdoorsDetailActivity.class);
        intent.putExtra("load_type", loadType);
        intent.putExtra("extra_title", title);
        intent.putExtra("id", id);
        // A requestCode of 0 starts the screen without expecting a result. Any other value starts
        // it for a result, which comes back to the calling activity's onActivityResult.
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Takes the same extras and uses the same requestCode rule as start, but any result returns to
     * the fragment's own onActivityResult instead of the host activity's.
     */
    public static void startFromFragment(Fragment fragment, int loadType, String id,
                                         String title, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), OutdoorsDetailActivity.class);
        intent.putExtra("load_type", loadType);
        intent.putExtra("extra_title", title);
        intent.putExtra("id", id);
        if (requestCode != 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    /**
     * Runs after a successful enrollment when the user accepts the chat offer. A meet-up with
     * mateNum 1 opens a direct chat with its leader, and any other count opens its group channel.
     * The group id joins interest, leader uid, leader rid and meet-up id; for example, iid 7, uid
     * 8, rid 9 and id 10 give CHANNEL_GROUP_7_8_9_MATE-10. Group chats opened here always send the
     * greeting.
     */
    private void openActivityChat(ActivityInfo activityInfo) {
        if (activityInfo.getMateNum() == 1) {
            openChat(activityInfo.getLeaderUid(), activityInfo.getLeaderRid(),activityInfo.getLeaderHead(),
                    activityInfo.getLeaderName(), activityInfo.getIid(),
                    activityInfo.getIname(), activityInfo.getLabel());
        } else {
            // 群
            String cid =
                    "CHANNEL_GROUP_" + activityInfo.getIid() +
                            "_" + activityInfo.getLeaderUid() +
                            "_" + activityInfo.getLeaderRid() + "_MATE-" + activityInfo.getId();
            LogUtil.info("OutdoorsDetailActivity", "group cid:" + cid);
            try {
                openGroupChat(cid, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts ChatActivity with the conversation serialized as JSON. A sayHi of 1 adds one randomly
     * chosen text from EventInfoActivity.SAY_HI_TEXTS as send_text_auto, for ChatActivity to send.
     * Any other value adds no text.
     */
    private void openConversation(MessageConversation conversation, int sayHi) {
        Intent j = new Intent(this, ChatActivity.class);
        j.putExtra("from", 2);
        j.putExtra("type", conversation.getType());
        j.putExtra("obj", JsonUtils.toJson(conversation));
        if (sayHi == 1) {
            j.putExtra("send_text_auto",
                    EventInfoActivity.SAY_HI_TEXTS[randomIndex(EventInfoActivity.SAY_HI_TEXTS.length)]);
        }
        startActivity(j);
    }

    /**
     * Builds the reply for joinInterest. A positive id answers result 1 with the rid and uid of
     * the user's role in that interest, and 0 or less answers result 0. The positive path calls
     * getInterestRole twice, so a role for that id must already exist.
     */
    private void replyJoinState(
            ResponseCallback callback, long uid) {
        JSONObject result = new JSONObject();
        try {
            if (uid > 0) {
                result.put("result", 1);
                result.put("rid", AppApplication.getInterestRole(uid).getId());
                result.put("uid", AppApplication.getInterestRole(uid).getUid());
            } else {
                result.put("result", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallBack(result.toString());
        }
    }

    /**
     * Pushes the comment just sent into the page through h5Comment, with the current role's
     * nickname, avatar and id and the local time in milliseconds. The comment therefore appears
     * without a reload. No reply is expected, so the callback is null.
     */
    private void showCommentOnPage(String content) {
        JSONObject object = new JSONObject();
        try {
            UserRole userRole = BaseApplication.getUserRole(appId);
            object.put("comment", content);
            object.put("ctime", System.currentTimeMillis());
            object.put("nickName", userRole.getNickname());
            object.put("imgPath", userRole.getImgPath());
            object.put("roleId", userRole.getId());
        } catch (Exception e) {
        }
        webView.callHandler("h5Comment", object.toString(), null);
    }

    /**
     * Opens the group channel cid. If a conversation for the current role is already stored, it
     * opens at once. Otherwise a type 2 conversation is prepared using the meet-up's poster and
     * title and the unread count already in the message store. It is saved and opened only when
     * ChatLogger's group-creation reply arrives. This path reads activityInfo, so the page must
     * have pushed it first.
     */
    private void openGroupChat(final String cid, final int sayHi)
            throws JSONException {
        MessageConversation groupConversation = ConversationHandler
                .getConversationByChannelId(AppApplication.getUserRole(appId).getId(), cid);
        if (groupConversation == null) {
            final MessageConversation c = new MessageConversation();
            c.setRoleId(AppApplication.getUserRole(appId).getId());
            c.setType(2);
            c.setChannelId(cid);
            c.setIsNotify(true);
            c.setUnreadNumber(MessageHandler
                    .getUnReadMessageCount(AppApplication.getUserRole(appId).getId(), cid));
            c.setReceiveRoleId(AppApplication.getUserRole(appId).getId());
            c.setLatestMsgTime(System.currentTimeMillis());
            c.setAvatar(activityInfo.getPoster());
            c.setName(activityInfo.getTitle());
            JSONObject j = new JSONObject();
            j.put("cid", cid);
            ChatLogger.createGroup(j, new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message message) {
                    final MessageGroupCreateResult result = JsonUtils.fromJson(
                            message.getBodyJson().toString(), MessageGroupCreateResult.class);
                    // Result codes 200 and 3007 replace the poster and title with the server's
                    // logo and channel name, but only when both are non-empty. Code 3007 also sets
                    // existInChannelStatus to 1. Any other code still saves and opens the
                    // conversation prepared locally.
                    if (result.code == 200
                            || result.code == 3007) {
                        if (!TextUtils.isEmpty(result.logo) && !TextUtils.isEmpty(result.channel_name)) {
                            c.setAvatar(result.logo);
                            c.setName(result.channel_name);
                        }
                        if (result.code == 3007) {
                            c.setExistInChannelStatus(1);
                        }
                    }
                    ConversationHandler.saveConversation(c);
                    openConversation(c, sayHi);
                }
            });
        } else {
            openConversation(groupConversation, sayHi);
        }
    }

    /**
     * Puts a new emoji fragment into R.id.emojicons, and onCreate calls it with false. Whether the
     * container is visible is controlled separately, by the ivEmotion click and by ProgressHandler
     * message 0.
     */
    private void showEmojiPanel(boolean hideKeyboard) {
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconHelper.newInstance(hideKeyboard)).commit();
    }

    /**
     * Posts a comment against the page's key point: mate_<id> for meet-ups or note_<id> for notes,
     * so id 42 on a note gives note_42. The title is sent as ext, along with the current role's
     * interest and id. For load type 3 neither the key point nor ext is set.
     */
    private void sendComment(final String comment) {
        ComponentCommentAddParam addComment = new ComponentCommentAddParam(AppApplication.getAccessToken());
        if (loadType == 2) {
            addComment.setApiKeyPoint("mate_" + id);
            addComment.setApiExt(title);
        } else if (loadType == 1) {
            addComment.setApiKeyPoint("note_" + id);
            addComment.setApiExt(title);
        }
        UserRole leader = AppApplication.getUserRole(appId);
        addComment.setApiIid(leader.getInterestId());
        addComment.setApiComment(comment);
        addComment.setApiRoleId(leader.getId());
        sendGsonRequest(new ApiRequest(addComment, new MyResponseListener(this) {

            @Override
            public void onResponse(Object o) {
                onCommentAdded((ComponentCommentAddResponse) o);
            }

            private void onCommentAdded(ComponentCommentAddResponse response) {
                // The base MyResponseListener handling runs before the success check. On success
                // the comment is shown on the page, comment data is refreshed, the emoji panel and
                // keyboard close and the input is cleared. On failure the typed text stays in the
                // input.
                super.onResponse(response);
                if (response.isSuccess()) {
                    showCommentOnPage(comment);
                    FriendDataRefresher.refreshComments();
                    AppUtils.showToast(OutdoorsDetailActivity.this,"已发送");
                    emotionButton.setImageResource(R.drawable.ic_emotion_selector);
                    emojiPanel.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(OutdoorsDetailActivity.this);
                    commentInput.setText("");
                }
            }
        },new MyResponseErrorListener(this)));
    }

    /**
     * Only RESULT_OK results act. Requests 34824 (order detail) and 1000 (enroll or join) reload
     * the page. Request 4353 (comment screen) forwards the returned num to the page. Requests 4360
     * and 101 (meet-up and note edit) reload the page and set needRefresh, and 101 also sets
     * RESULT_OK right away. After a reload, request 1000 offers a chat with the meet-up's members.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 34824) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }else if (requestCode == 4353) {
                if (!TextUtils.isEmpty(commentImg)) {
                    // The count defaults to 0 when the comment screen returns no num. The update
                    // is skipped entirely if noteComment never stored an image.
                    updateNumber(data.getIntExtra("num", 0), commentImg);
                }
            } else if (requestCode == 4360) {
                webView.loadUrl(url);
                needRefresh = true;
            } else if (requestCode == 101) {
                webView.loadUrl(url);
                needRefresh = true;
                setResult(Activity.RESULT_OK);
            }else if(requestCode == 1000) {
                if(webView != null) {
                    webView.loadUrl(url);
                }
                final TextButtonsDialog dialog = new TextButtonsDialog().create(OutdoorsDetailActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("报名成功，和小伙伴聊聊天吧");
                dialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        openActivityChat(activityInfo);
                    }
                });
            }
        }
    }

    /**
     * Compares the part before the first '?' in nextUrl with the same part of firstUrl, so two
     * pages that differ only in their query count as the same. For example, /detail/5?a=1 and
     * /detail/5?b=2 match. The method returns false until the first load has finished.
     */
    private boolean isSameUrl(String nextUrl) {
        if (firstUrl == null) {
            return false;
        }
        String[] one = firstUrl.split("\\?");
        String[] two = nextUrl.split("\\?");
        return one[0].equals(two[0]);
    }

    /**
     * Moves the bar only forward, and only once real progress passes 60; at that point it also
     * cancels the simulated ticks. For example, with the bar at 45 from ticks, a report of 70 sets
     * it to 70 and stops the ticks, while a report of 50 is ignored.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar.getProgress() < newProgress && newProgress > 60) {
                progressBar.setProgress(newProgress);
                if (progressHandler.hasMessages(1)) {
                    progressHandler.removeMessages(1);
                }
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Resets the bar to 0, cancels any pending simulated tick and hides the bar. It runs when a
     * page finishes or fails to load.
     */
    private void hideProgressBar() {
        progressBar.setProgress(0);
        if (progressHandler.hasMessages(1)) {
            progressHandler.removeMessages(1);
        }
        progressBar.setVisibility(View.GONE);
    }

    private class WebViewListener implements JsBridgeCallbacks.PageListener {

        /**
         * Returning false lets the WebView load every navigation itself, so links stay inside this
         * screen and add to its back history.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean alwaysLogin) {
            return false;
        }

        /**
         * Each finished load recomputes sameUrlLoaded against the first finished URL. On the very
         * first finish firstUrl is still null, so sameUrlLoaded becomes false and firstUrl is then
         * set.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressBar();
            LogUtil.debug("OutdoorsDetailActivity", url);
            if (url != null) {
                sameUrlLoaded = isSameUrl(url);
                if (firstUrl == null) {
                    firstUrl = url;
                }
            }
        }

        /**
         * Shows the bar again for every new load. Only the real progress reports from
         * MyWebChromeClient move it from here on.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            LogUtil.debug("url", url);
            progressBar.setVisibility(View.VISIBLE);
            loadingUrl = url;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgressBar();
        }
    }

    /**
     * Handles page-initiated payments for meet-ups. Only orderType 3 or 4 opens the order
     * confirmation screen, passing the keys string and request code 112; other types are ignored.
     * Invalid JSON is logged and dropped.
     */
    public void registerH5Payfor() {
        webView.registerHandler("h5Payfor", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {

                try {
                    JSONObject js = new JSONObject(data);
                    js.optString("property");
                    js.optString("property2");
                    js.optInt("num");
                    int orderType = js.optInt("orderType");
                    String keys = js.optString("keys");
                    if (orderType == 3 ||orderType == 4) {
                        OutdoorsOrderConfirmActivity.startForResult(OutdoorsDetailActivity.this, orderType, keys, "", 112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Tells the page, through its updateNumber handler, the new count for the item id, with type
     * always 1. For example, num 3 and id abc send num 3, type 1 and id abc. The page's reply is
     * ignored.
     */
    public void updateNumber(final int num, final String uids) {
        JSONObject js = new JSONObject();
        try {
            js.put("num", num);
            js.put("type", 1);
            js.put("id", uids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.callHandler("updateNumber", js.toString(),
                new ResponseCallback() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
    }


    /**
     * The payload's gid must equal the meet-up id captured when the handler was registered. Only
     * then does OrderDetailActivity open, with rid passed as uids along with gid, cid and sayhi.
     * Missing fields read as 0 or as an empty string. Its OK result (34824) reloads the page.
     */
    public void registerPayfor(final long gid) {
        webView.registerHandler("payfor", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                try {
                    JSONObject js = new JSONObject(data);
                    long uids = js.optLong("rid");
                    long gids = js.optLong("gid");
                    String cid = js.optString("cid");
                    int sayHi = js.optInt("sayhi");
                    if (gids == gid) {
                        Intent i = new Intent(OutdoorsDetailActivity.this,
                                OrderDetailActivity.class);
                        i.putExtra("uids", uids);
                        i.putExtra("gid", gids);
                        i.putExtra("cid", cid);
                        i.putExtra("sayhi", sayHi);
                        startActivityForResult(i, 34824);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the comment input at the cursor, using EmojiconHelper.
        EmojiconHelper.input(commentInput, emojicon);

    }

    public void registerJoinState() {
        webView.registerHandler("joinState",
                new BridgeHandler() {
                    @Override
                    public void handle(String data, ResponseCallback callback) {
                        try {
                            new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(OutdoorsDetailActivity.this, JoinMeetActivity.class);
                        intent.putExtra("obj", JsonUtils.toJson(activityInfo));
                        startActivityForResult(intent, 1000);
                    }
                });
    }

    /**
     * Opens the edit screen for the loaded item. Meet-ups go to TogetherPublishActivity in
     * again_edit mode, with result code 4360. Notes go to NoteInfoWriteActivity with their fields,
     * with result code 101. Nothing happens until the page has pushed the matching bean.
     */
    @Override
    public void onRightIcon2Click() {
        if (loadType == 2 && activityInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, TogetherPublishActivity.class);
            intent.putExtra("again_edit", true);
            intent.putExtra("obj", JsonUtils.toJson(activityInfo));
            startActivityForResult(intent, 4360);
        } else if (loadType == 1 && noteInfo != null) {
            String[] tags = null;
            if (!TextUtils.isEmpty(noteInfo.getTags())) {
                // Tags are stored as one comma-separated string, so "a,b" becomes ["a","b"]. When
                // the string is empty, tags stays null.
                tags = noteInfo.getTags().split(",");
            }
            NoteInfoWriteActivity.startForEdit(this, 101, noteInfo.getImage(), tags,
                noteInfo.getTitle(), noteInfo.getTripDur(), noteInfo.getDesc(), noteInfo.getContent(), noteInfo.getNoteId());
        }
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // A tap on the right-hand text runs the same edit action as the right icon, after the base
        // class's own handling.
        onRightIcon2Click();
    }

    @Override
    public void finish() {
        // The activity finishes at once. After 500 ms on the main thread, the decor view is
        // emptied and the WebView destroyed. The field is set to null, so later null checks such
        // as the one in handleBack see that the WebView is gone.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                if (view != null) {
                    view.removeAllViews();
                }
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }

            }
        }, 500);
        super.finish();
    }

    @Override
    public void onBackClick() {
        handleBack();
    }

    /**
     * Message 0 reveals the emoji panel; it is sent 300 ms after the keyboard is hidden. Message 1
     * is the simulated load tick: each tick adds 1 and schedules the next one 100 ms later while
     * progress is at most 95. Starting from 0, the bar reaches 96 after 96 ticks, about 9.6
     * seconds, and then stops.
     */
    private class ProgressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    emojiPanel.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (progressBar.getProgress() <= 95) {
                        progressBar.setProgress(progressBar.getProgress() + 1);
                        progressHandler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent status bar is requested before super.onCreate. The content view is set
        // before any view is looked up, and the bridges are registered last, once every view they
        // use has been found.
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        resetTopBarColor();
        adjustForStatusBar();
        setContentView(R.layout.activity_details_comment);
        getTopBar().setClickable(false);
        loadType = getIntent().getIntExtra("load_type", -1);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("extra_title");

        showEmojiPanel(false);
        setLeftIcon(R.drawable.ic_h5_back);
        // Type 2 uses MATE_URL_PREFIX followed by the interest id, /detail/ and the id. Type 1
        // uses the same pattern on ApiUrls.appNote. Type 3 uses appNoteDetail followed by appId,
        // /preview/ and the id. Any other type leaves url null.
        if (loadType == 2){
            url = MATE_URL_PREFIX + AppApplication.getInstance().getString(R.string.company_interest_id)+"/detail/" + id;
        } else if (loadType == 1) {
            url = ApiUrls.appNote + AppApplication.getInstance().getString(R.string.company_interest_id)+"/detail/" + id;
            if (PendingActionManager.isEnabled()) {
                PendingActionManager.getInstance().setPending(1, noteInfo);
            }
        } else if (loadType == 3) {
            url = ApiUrls.appNoteDetail + appId + "/preview/" + id;
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressHandler = new ProgressHandler();
        // The simulated progress starts immediately, so the bar moves before the WebView reports
        // any progress of its own.
        progressHandler.sendEmptyMessageDelayed(1, 100);
        progressBar.setVisibility(View.VISIBLE);

        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The pages run JavaScript for the bridge. They are also allowed to open windows, zoom and
        // access files.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new WebViewListener());
        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.loadUrl(url);

        attentionView = findViewById(R.id.llAttention);
        // The follow bar starts hidden in the layout and is shown only by getH5Info. A tap on it
        // is handled by the llAttention case in onClick.
        attentionView.setOnClickListener(this);

        emojiPanel = findViewById(R.id.emojicons);
        emotionButton = (ImageView) findViewById(R.id.ivEmotion);
        emotionButton.setOnClickListener(this);
        commentBottom = (LinearLayout) findViewById(R.id.llCommentBottom);
        commentInput = (EmojiconEditText) findViewById(R.id.etComment);
        commentInput.setHint("吐槽");
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input while the emoji panel is open closes the panel, restores the
                // emoji icon and moves focus back to the text.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    emotionButton.setImageResource(R.drawable.ic_emotion_selector);
                    emojiPanel.setVisibility(View.GONE);
                }
                commentInput.requestFocus();
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters with spaces removed, so "a b" counts as 2. At 240 or more a
                // toast warns the user, but the text is not cut here.
                int width = commentInput.getText().toString().replace(" ", "").length();
                if (width >= 240) {
                    AppUtils.showToast(getApplicationContext(),"最多可输入240个字");
                }

            }
        });
        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        // A drag of more than 5 px shows the comment bar when the finger moves down and hides it
        // when the finger moves up. It then resets the reference point and closes the keyboard.
        // For example, a move from 100 to 108 shows the bar. Returning false leaves scrolling to
        // the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offsetY = Math.abs(event.getY() - lastTouchY);
                        if (offsetY > 5) {
                            if (event.getY() - lastTouchY > 0) {
                                commentBottom.setVisibility(View.VISIBLE);
                            } else {
                                commentBottom.setVisibility(View.GONE);
                            }
                            lastTouchY = event.getY();
                            AppUtils.hideKeyboard(OutdoorsDetailActivity.this);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        lastTouchY = event.getY();
                        break;
                }
                return false;
            }
        });
        registerBridges();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending progress ticks so that the handler stops rescheduling itself and stops
        // touching the bar after the activity is destroyed.
        if (progressHandler.hasMessages(1)) {
            progressHandler.removeMessages(1);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes the character before the cursor in the comment input, using EmojiconHelper.
        EmojiconHelper.backspace(commentInput);
    }

    /**
     * Opens ComCommentActivity for this item with its title, id, load type and the page's img. The
     * img is kept in commentImg, so the count returned as request 4353 can be pushed back through
     * updateNumber. For load type 3 no title or id is passed.
     */
    public void registerNoteComment() {
        webView.registerHandler("noteComment",
                new BridgeHandler() {
                    @Override
                    public void handle(String data, ResponseCallback callback) {
                        try {
                            JSONObject js = new JSONObject(data);
                            js.optString("noteId");
                            String img = js.optString("img");
                            Intent intent = new Intent(OutdoorsDetailActivity.this, ComCommentActivity.class);
                            if (loadType == 1) {
                                intent.putExtra("extra_title", title);
                                intent.putExtra("id", id);
                            } else if (loadType == 2) {
                                intent.putExtra("extra_title", title);
                                intent.putExtra("id", String.valueOf(id));
                            }
                            commentImg = img;
                            intent.putExtra("img_path", img);
                            intent.putExtra("load_type", loadType);
                            startActivityForResult(intent, 4353);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void registerToggleFavorite() {
        webView.registerHandler("toggleFavorite",
                new BridgeHandler() {
                    @Override
                    public void handle(String data, ResponseCallback callback) {
                        try {
                            new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Replaces activityInfo with the page's activityInfo object. Empty data is ignored, and a
     * payload without that key throws and leaves the old value in place.
     */
    public void registerMateInfo() {
        webView.registerHandler("mateInfo",
                new BridgeHandler() {
                    @Override
                    public void handle(String data, ResponseCallback callback) {
                        try {
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject js = new JSONObject(data);
                                js = js.getJSONObject("activityInfo");
                                activityInfo = JsonUtils.fromJson(js.toString(), ActivityInfo.class);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the share dialog for meet-ups and notes using the current card. Nothing happens when
     * no card can be built or the load type is 3.
     */
    public void registerSharePanel() {
        webView.registerHandler("sharePanel",
                new BridgeHandler() {
                    @Override
                    public void handle(String data, ResponseCallback callback) {
                        CommonCard commonCard = buildShareCard();
                        if (commonCard != null) {
                            if (loadType == 2) {
                                CardDispatcher.getInstance().share(OutdoorsDetailActivity.this,
                                        commonCard, false, true);
                            } else if (loadType == 1) {
                                CardDispatcher.getInstance().share(OutdoorsDetailActivity.this,
                                    commonCard, false, true);
                            }
                        }
                    }
                });
    }


    /**
     * The page's main data push. page_type 1 carries activityInfo and page_type 3 carries a note,
     * and each replaces the stored bean regardless of loadType. Only when it matches this page's
     * own type does it show the edit icon to the owner and record the pending action. It also
     * shows the follow bar for the item's interest when appId is 1000 and the user has no role in
     * that interest. Other page types are ignored.
     */
    public void registerGetH5Info() {
        webView.registerHandler("getH5Info",
                new BridgeHandler() {
                    @Override
                    public void handle(String data, ResponseCallback callback) {
                        try {
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject json = new JSONObject(data);
                                int pageType = json.getInt("page_type");
                                if (pageType == 1) {
                                    JSONObject js = json.getJSONObject("activityInfo");
                                    activityInfo = JsonUtils.fromJson(js.toString(), ActivityInfo.class);
                                    if (loadType == 2) {
                                        // The leader's rid is compared with the current role's id;
                                        // a match marks the viewer as the item's owner.
                                        long rid = AppUtils.safeLong(activityInfo.getLeaderRid());
                                        if (activityInfo != null && rid == AppApplication
                                                .getUserRole(appId)
                                                .getId()) {
                                            showEditButton();
                                        }
                                        if (PendingActionManager.isEnabled()) {
                                            PendingActionManager.getInstance().setPending(2, activityInfo);
                                        }
                                        if (activityInfo != null && appId == 1000 && AppApplication
                                                .getUserRole(activityInfo.getIid()) == null) {
                                            attentionView.setVisibility(View.VISIBLE);
                                            interestId = activityInfo.getIid();
                                        }
                                    }
                                } else if (pageType == 3) {
                                    JSONObject js = json.getJSONObject("note");
                                    noteInfo = JsonUtils.fromJson(js.toString(), NoteInfo.class);
                                    if (loadType == 1) {
                                        // Same owner check as for meet-ups, using the note's rid
                                        // against the current role's id.
                                        long rid = AppUtils.safeLong(noteInfo.getRid());
                                        if (noteInfo != null && rid == AppApplication
                                                .getUserRole(appId)
                                                .getId()) {
                                            showEditButton();
                                        }
                                        if (PendingActionManager.isEnabled()) {
                                            PendingActionManager.getInstance().setPending(1, noteInfo);
                                        }
                                        if (noteInfo != null && appId == 1000 && AppApplication
                                                .getUserRole(noteInfo.getIid()) == null) {
                                            attentionView.setVisibility(View.VISIBLE);
                                            interestId = noteInfo.getIid();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the group chat with the cid and sayhi values from the page. A missing cid becomes an
     * empty string, and a sayhi of 0 sends no greeting.
     */
    public void registerCreateGroupTalk() {
        webView.registerHandler("createGroupTalk",
                new BridgeHandler() {
                    @Override
                    public void handle(String data, ResponseCallback callback) {
                        try {
                            JSONObject js = new JSONObject(data);
                            String cid = js.optString("cid");
                            int sayHi = js.optInt("sayhi");
                            openGroupChat(cid, sayHi);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the nested user object and opens a direct chat with it. If its uid is the logged-in
     * user, a toast is shown instead and no chat opens.
     */
    public void registerCreateP2PTalk() {
        webView.registerHandler("createP2PTalk",
                new BridgeHandler() {
                    @Override
                    public void handle(String data, ResponseCallback callback) {
                        LogUtil.debug("OutdoorsDetailActivity", data);
                        try {
                            JSONObject js = new JSONObject(data);
                            js = js.optJSONObject("user");
                            String nickName = js.optString("nick_name");
                            String headImg = js.optString("headImg");
                            String label = js.optString("label");
                            long uid = js.optLong("uid");
                            long rid = js.optLong("rid");
                            long iid = js.optLong("iid");
                            String iname = js.optString("iname");
                            if (uid == AppApplication.getLoginUserId()) {
                                AppUtils
                                        .showToast(OutdoorsDetailActivity.this,
                                                "不能跟自己聊天");
                            } else {
                                openChat(uid, rid, headImg, nickName, iid, iname, label);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * For llAttention, it follows interestId. On success it writes back the roles, refreshes
     * interests, reads the bar's position in the window before hiding it, and flies an icon from
     * there. The base onClick also runs for this id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAttention:
                FollowUtils.followInterest(this, interestId,
                        new FollowUtils.FollowCallback() {
                            @Override
                            public void onResult(int result, List<UserRole> obj) {
                                if (result == 0) {
                                    refreshUserRoles();
                                    FriendDataRefresher.refreshInterests();
                                    int[] leftTopLocation = new int[2];
                                    attentionView.getLocationInWindow(leftTopLocation);
                                    attentionView.setVisibility(View.GONE);
                                    if (flyAnimator == null) {
                                        flyAnimator = new FlyAnimationHelper(OutdoorsDetailActivity.this);
                                    }
                                    flyAnimator
                                            .fly(getResources().getDrawable(R.drawable.ic_video_record_time), leftTopLocation, null,
                                                    ScreenUtils.dpToPx(20.0F));
                                }
                            }
                        });
                super.onClick(v);
                break;

            case R.id.btnSend:
                String comment = commentInput.getText().toString();
                // An empty input sends nothing. Text made only of spaces is not empty, so it is
                // still sent.
                if (!TextUtils.isEmpty(comment)) {
                    sendComment(comment);
                }
                break;
            case R.id.ivEmotion:
                commentInput.requestFocus();
                // Toggles between the emoji panel and the keyboard. Opening the panel hides the
                // keyboard first and reveals the panel 300 ms later through message 0, while
                // closing the panel brings the keyboard back.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    emotionButton.setImageResource(R.drawable.ic_emotion_selector);
                    emojiPanel.setVisibility(View.GONE);
                    AppUtils.showKeyboard(OutdoorsDetailActivity.this);
                } else {
                    AppUtils.hideKeyboard(OutdoorsDetailActivity.this);
                    progressHandler.sendEmptyMessageDelayed(0, 300);
                    emotionButton.setImageResource(R.drawable.ic_keyboard_selector);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
