/*
 * Shows and applies the settings of one club chat: notification and pin-to-top switches, the
 * user's remark name in the club, searching and clearing chat history, leaving the club and, for
 * roles other than 3, the club's join permission. onCreate reads the club id, channel id and role
 * from the intent. initViews then loads the stored conversation and builds the views and a bottom
 * dialog for picking the join type. Local changes go through the conversation, message and remark
 * handlers and are passed to conversation change listeners; server changes go through ApiRequest.
 * The system back key, the title back button and a successful leave all end in finishWithResult,
 * which reports whether history was cleared or the club was left.
 */
package com.zenvolio.core.circle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.activity.ChatHistorySearchActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarkDao;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.listener.ConversationChangeNotifier;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsTypeGetResponse;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;

public class CircleSettingActivity extends TitleBarActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Request code for the remark editor; onActivityResult matches it to read the new remark.
     */
    private final int REQ_CODE_REMARK = 100;

    /**
     * 聊天ID
     */
    private String channelId;
    /**
     * 圈子ID
     */
    private long clubId;
    /**
     * 会话信息
     */
    private MessageConversation conversation;
    /**
     * 信息提醒
     */
    private SwitchButton notifySwitch;
    /**
     * 置顶
     */
    private SwitchButton setTopSwitch;
    /**
     * 是否清除聊天记录了
     */
    private boolean msgCleared;
    /**
     * 是否退出圈子
     */
    private boolean exitedGroup;
    /**
     * 自己在圈子里的备注名称
     */
    private String remarkName;
    /**
     * 备注文本框
     */
    private TextView remarkTv;
    /**
     * 自己在圈子里的角色
     */
    private int clubRole = 1;

    /**
     * 设置圈子加入权限
     */
    private TextView authTypeTv;
    /**
     * Maps join types 1, 2 and 3 to the label shown in authTypeTv.
     */
    private HashMap<Integer, String> authTypeNames;
    /**
     * Built once in initViews. The rows call changeIntoType, and the dialog stays open until a
     * change succeeds or cancel is pressed.
     */
    private Dialog addPermissionDialog;
    /**
     * One check mark per join type; after showJoinType only the one held in currentAuthView is
     * visible.
     */
    private ImageView noAuthImg;
    private ImageView needAuthImg;
    private ImageView noAllAddImg;

    /**
     * 当前显示授权类型
     */
    private View currentAuthView;

    private void initViews() {
        // The conversation is looked up by the current role id together with the channel id from
        // the intent.
        conversation = ConversationHandler.getConversationByChannelId(BaseApplication
                .findUserRole(appId).getId(), channelId);
        boolean notify = false;
        boolean top = false;
        // With no stored conversation a placeholder with id -1 is used. Both switches then start
        // off, and listener calls are skipped for that id.
        if (conversation == null) {
            conversation = new MessageConversation();
            conversation.setId(-1L);
        } else {
            notify = conversation.getIsNotify();
            top = conversation.getTopOrder() > 0;
        }
        // The leave button appears only for roles other than 1, so the default role of 1 keeps it
        // hidden.
        if (clubRole != 1) {
            findViewById(R.id.quit_club_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.quit_club_btn).setOnClickListener(this);
        }
        notifySwitch = (SwitchButton) findViewById(R.id.notifyMsgSwitchButton);
        setTopSwitch = (SwitchButton) findViewById(R.id.setTopSwitchButton);
        remarkTv = (TextView) findViewById(R.id.tvRemark);
        // Type 3 with the club id as text is the key for the user's own name in this club; when
        // none is stored, the role's nickname is shown instead.
        String remark = RemarkDao.getRemarkName(BaseApplication.
                findUserRole(appId).getId(), 3, clubId + "");
        if (TextUtils.isEmpty(remark)) {
            remarkName = BaseApplication.findUserRole(appId).getNickname();
        } else {
            remarkName = remark;
        }
        remarkTv.setText(remarkName);
        // The initial states are set before the listeners are attached, so loading them does not
        // run onCheckedChanged and write the same values back to storage.
        notifySwitch.setCheckedImmediately(notify);
        notifySwitch.setOnCheckedChangeListener(this);
        setTopSwitch.setCheckedImmediately(top);
        setTopSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.tvSearchMsg).setOnClickListener(this);
        findViewById(R.id.tvClearMsg).setOnClickListener(this);
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
        findViewById(R.id.setTopPanel).setOnClickListener(this);
        findViewById(R.id.ll_set_manager).setOnClickListener(this);
        findViewById(R.id.ll_set_forbid).setOnClickListener(this);
        findViewById(R.id.ll_set_add_limit).setOnClickListener(this);
        findViewById(R.id.rlRemark).setOnClickListener(this);

        // 设置授权类型弹出框
        View view = getLayoutInflater().inflate(R.layout.dialog_circle_add_permission, null);
        View noAuthView = view.findViewById(R.id.ll_no_authentication);
        View needAuthView = view.findViewById(R.id.ll_need_authentication);
        View noAllAddView = view.findViewById(R.id.ll_no_all_add);
        noAuthView.setTag(1);
        needAuthView.setTag(2);
        noAllAddView.setTag(3);
        // This activity handles the dialog's clicks, so the cancel and join-row ids are matched in
        // onClick along with the screen's own ids.
        view.findViewById(R.id.cancel).setOnClickListener(this);
        noAuthView.setOnClickListener(this);
        needAuthView.setOnClickListener(this);
        noAllAddView.setOnClickListener(this);

        noAuthImg = (ImageView) view.findViewById(R.id.img_no_authentication);
        needAuthImg = (ImageView) view.findViewById(R.id.img_need_authentication);
        noAllAddImg = (ImageView) view.findViewById(R.id.img_no_all_add);

        // Uses the MyDialog style and, below, opens at the bottom of the window with a slide-up
        // animation; later code only shows or dismisses it.
        addPermissionDialog = new Dialog(this, R.style.MyDialog);
        addPermissionDialog.setContentView(view);
        addPermissionDialog.getWindow().setGravity(Gravity.BOTTOM);
        addPermissionDialog.getWindow().setWindowAnimations(R.style.SlideInUpSlideOutDownAnimation);

        authTypeTv = (TextView) findViewById(R.id.tv_au_type);
        refreshManagerVisibility();

        // authTypeNames exists only when clubRole is not 3, and showJoinType reads it.
        if (clubRole != 3) {
            authTypeNames = new HashMap<>();
            authTypeNames.put(1, "加入免身份验证    ");
            authTypeNames.put(2, "加入需要身份验证");
            authTypeNames.put(3, "不允许任何人加入");
            // The intent's type, defaulting to 2, is shown at once. The server value from loadJoinType
            // replaces it when it arrives.
            showJoinType(getIntent().getIntExtra("club_into_type", 2));
            loadJoinType();
        }
    }

    /**
     * 显示当前的加入权限类型
     */
    private void showJoinType(int type) {
        // Hides the previous check mark first so only one is visible at a time.
        if (currentAuthView != null)
            currentAuthView.setVisibility(View.INVISIBLE);

        if (type == 1)
            currentAuthView = noAuthImg;
        else if (type == 2)
            currentAuthView = needAuthImg;
        else if (type == 3)
            currentAuthView = noAllAddImg;
        else {
            currentAuthView = needAuthImg;
            type = 1;
        }
        authTypeTv.setText(authTypeNames.get(type));
        currentAuthView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for the club's join type by cid. On success the returned data replaces the
     * intent value through showJoinType; on failure a toast is shown and the intent value stays.
     */
    private void loadJoinType() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.clubTypeUrl);
        param.setResponseClazz(ClubsTypeGetResponse.class);
        param.putParam("cid", clubId);
        ApiRequest request = new ApiRequest(param, new MyResponseListener(this) {
            public void handleResponse(ClubsTypeGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    showJoinType(response.getData());
                } else {
                    AppUtils.showToast(CircleSettingActivity.this,"获取圈子认证权限失败");
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((ClubsTypeGetResponse) o);
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendGsonRequest(request);
    }

    /**
     * Sends the chosen join type with the club id. Only a successful answer updates the shown type
     * and closes the dialog; on a server error the old choice stays marked and the dialog stays
     * open for another try.
     */
    private void changeIntoType(final int intoType) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.clubUpdateTypeUrl);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("cid", clubId);
        param.putParam("intoType", intoType);

        ApiRequest request = new ApiRequest(param, new MyResponseListener(this) {
            public void handleResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    showJoinType(intoType);
                    addPermissionDialog.dismiss();
                } else {
                    AppUtils.showToast(CircleSettingActivity.this, "服务器出错");
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((ApiResponse) o);
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        sendGsonRequest(request);
    }

    /**
     * Role 2 loses only the manager-setting row and role 3 loses the whole ll_manager section;
     * other roles see both.
     */
    private void refreshManagerVisibility() {
        if (clubRole == 2)
            findViewById(R.id.ll_set_manager).setVisibility(View.GONE);
        if (clubRole == 3) {
            findViewById(R.id.ll_manager).setVisibility(View.GONE);
        }
    }

    /**
     * Always returns RESULT_OK with both flags, false ones included, so the caller can read them
     * on every exit.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_is_clear_msg", msgCleared);
        intent.putExtra("extra_is_exit_group", exitedGroup);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Leaves the club on the server. On success it sets exitedGroup, deletes the local club and
     * its conversation for the current role, refreshes friend data and finishes with the result. A
     * failed answer or a network error only shows a toast and leaves the screen open.
     */
    private void quitClub() {
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(ApiUrls.clubLeaveUrl);
        param.putParam("cid", clubId);
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener(this) {
                    public void handleResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (!response.isSuccess()) {
                            AppUtils.showToast(getApplicationContext(), "退出失败");
                            return;
                        }
                        AppUtils.showToast(getApplicationContext(), "退出成功");
                        exitedGroup = true;
                        // 删除圈子
                        CircleHandler.deleteClub(clubId, BaseApplication
                                .findUserRole(appId).getId());
                        // 删除会话
                        ConversationHandler.deleteConversationByChannelId(BaseApplication
                                .findUserRole(appId).getId(), ChatActivity.getChannelId(clubId));
                        FriendDataRefresher.refresh();
                        finishWithResult();
                    }

                    @Override
                    public void onResponse(Object o) {
                        handleResponse((ApiResponse) o);
                    }
                } , new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                AppUtils.showToast(getApplicationContext(),
                        "退出失败");
            }
        });
        sendGsonRequest(request);
    }

    @Override
    public void onBackClick() {
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_REMARK:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK from the remark screen is read as carrying the new remark. It
                    // becomes remarkName, so a later edit starts from it.
                    remarkName = data.getStringExtra("result_new_remark");
                    remarkTv.setText(remarkName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == notifySwitch) {
            // The in-memory conversation is changed along with storage so listeners receive the
            // new notify value.
            conversation.setIsNotify(b);
            // 更新会话提醒设置
            ConversationHandler.updateNotify(BaseApplication.
                            findUserRole(appId).getId(),
                    channelId, b);
            // The placeholder with id -1 has no stored row, so listeners are not told about it.
            if (conversation.getId() != -1) {
                // 通知监听器
                for (ConversationChangeNotifier.OnConversationChangeListener listener : ConversationChangeNotifier.getInstance().getListeners()) {
                    listener.onConversationChange(conversation);
                }
            }
        } else if (compoundButton == setTopSwitch) {
            // Pinning is stored for this role and channel; the conversation object given to
            // listeners is not changed in this branch.
            ConversationHandler.setTopConversation(
                    BaseApplication.findUserRole(appId).getId(), channelId,
                    b);
            if (conversation.getId() != -1) {
                // 通知监听器
                for (ConversationChangeNotifier.OnConversationChangeListener listener : ConversationChangeNotifier.getInstance().getListeners()) {
                    listener.onConversationChange(conversation);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Serves both the screen and the join dialog; any id not matched below goes to the base
        // class handler.
        if (id == R.id.rlRemark) {
            // The remark editor gets type 3, the club id and the current remark; its answer comes
            // back in onActivityResult under REQ_CODE_REMARK.
            startActivityForResult(
                    RemarkActivity.createIntent(
                            this, 3,
                            String.valueOf(clubId), remarkName),
                    REQ_CODE_REMARK);
        }
        // 消息提示开关
        else if (id == R.id.notifyMsgPanel) {
            // Toggling fires onCheckedChanged, which saves the new state.
            notifySwitch.toggle();
        }
        // 置顶
        else if (id == R.id.setTopPanel) {
            setTopSwitch.toggle();
        }

        // 搜索聊天记录
        else if (id == R.id.tvSearchMsg) {
            Intent intent = new Intent(this, ChatHistorySearchActivity.class);
            intent.putExtra("channel_id", channelId);
            // Uses the conversation's role id, or the current user role id when that value is 0.
            intent.putExtra("role_id", conversation.getRoleId() != 0 ?
                    conversation.getRoleId() : BaseApplication.findUserRole(appId).getId());
            startActivity(intent);
        }

        // 清除聊天记录
        else if (id == R.id.tvClearMsg) {
            // Asks for confirmation first; only the yes button clears anything.
            final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
            dialog.setTitle("确定清空当前聊天记录？");
            dialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("是", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Deletes this channel's messages for the current role, then sets the
                    // conversation's latest message text to empty. msgCleared is later returned to
                    // the caller through finishWithResult.
                    dialog.dismiss();
                    // 删除消息数据
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.findUserRole(appId).getId(), channelId);
                    // 更新最后一条消息为空
                    ConversationHandler.updateLatestMessage(
                            BaseApplication.findUserRole(appId).getId(), channelId, "", 1);
                    msgCleared = true;
                    AppUtils.showToast(CircleSettingActivity.this, "清空聊天记录成功");
                    if (conversation.getId() != -1) {
                        // 通知监听器
                        for (ConversationChangeNotifier.OnConversationChangeListener listener : ConversationChangeNotifier
                                .getInstance().getListeners()) {
                            listener.onConversationChange(
                                    conversation);
                        }
                    }
                }
            });
        }

        // 退出俱乐部
        else if (id == R.id.quit_club_btn) {
            // Warns that local history goes with the club. Confirming starts quitClub and closes
            // the dialog at once; the outcome appears as a toast.
            final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
            dialog.setTitle("如果退出，本地聊天记录将会被删除？");
            dialog.addButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    quitClub();
                    dialog.dismiss();
                }
            });
        }
        // 设置管理权限
        else if (id == R.id.ll_set_manager) {
            startActivity(CircleSettingManagerActivity.
                    newIntent(this, clubId));
        }
        // 设置禁言
        else if (id == R.id.ll_set_forbid) {
            // The mute screen also receives clubRole along with the club id.
            startActivity(CircleSettingForbidActivity.
                    newIntent(this, clubId, clubRole));
        }
        // 加入权限设置
        else if (id == R.id.ll_set_add_limit) {
            addPermissionDialog.show();
        }
        // 免认证
        else if (id == R.id.ll_no_authentication) {
            // Each join row sends its own type; the dialog closes only once the server accepts it.
            changeIntoType(1);
        }
        // 需要认证
        else if (id == R.id.ll_need_authentication) {
            changeIntoType(2);

        }
        // 不能加入
        else if (id == R.id.ll_no_all_add) {
            changeIntoType(3);

        }
        // 取消设置加入权限
        else if (id == R.id.cancel) {
            addPermissionDialog.dismiss();

        }
        else {
            // Any other id is left to the base class.
            super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_setting);
        setTitle("设置");
        // Extras are read before initViews, which relies on them. Missing extras mean club id 0, a
        // null channel id, and role 1.
        clubId = getIntent().getLongExtra("apiCid", 0);
        channelId = getIntent().getStringExtra("channel_id");
        clubRole = getIntent().getIntExtra("club_role", 1);
        initViews();
    }
}
