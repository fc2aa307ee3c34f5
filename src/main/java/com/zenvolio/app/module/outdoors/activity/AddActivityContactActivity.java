/*
 * Collects one participant's sign-up details for an outdoor event and either adds a new
 * participant or updates an existing one on the server. The caller passes the event (and, when
 * editing, the contact) through the intents built by the two factory methods. onCreate parses the
 * event's meeting-point list, session list and extra-field spec, builds the extra-field rows, and
 * shows or hides rows based on the event's sub type and the "from" extra. Pressing the title-bar
 * button runs validateInput and then one request method. Each request method serialises the extra
 * rows with buildInfosJson, and on success returns the resulting contact to the caller with
 * RESULT_OK.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfos;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.AddActivityMemberResponse;
import com.zenvolio.app.view.card.ChooseAddressDialog;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DateFormatUtil;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the form views, the parsed event and the two lazily built picker dialogs as instance
 * state, so every method reads the same rows, adapters and flags that onCreate set up.
 */
public class AddActivityContactActivity extends TitleBarActivity {

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView addressText;
    private EditText identifyIdEdit;

    private TextView groupText;

    private RadioButton manRadio;
    private RadioButton womanRadio;

    /**
     * 1 means add a participant and 2 means edit one, as the factory methods set it; any other
     * value makes the confirm button do nothing after validation passes.
     */
    private int type;
    /**
     * Set only in edit mode (type 2); it stays null when adding, which is why buildInfosJson
     * checks it before reading its stored infos.
     */
    private ActivityContact contact;
    /**
     * Holds one inflated row per extra field, with required rows first and optional rows after;
     * validation, prefill and serialisation all walk its children by index or label.
     */
    private LinearLayout needInfoLayout;

    private ActivityInfo activityInfo;

    // 集合地点
    private ChooseAddressDialog addressPopup;
    private BaseListAdapter<ActivityAddress> addressAdapter;

    // 分活动档期
    private ChooseAddressDialog groupPopup;
    private BaseListAdapter<ActivityGroupInfo> groupAdapter;

    /**
     * The initial true is overwritten in onCreate with whether the event's sub type is 3;
     * validateInput reads it to decide whether a meeting point is required.
     */
    private boolean isFixedGroup = true;

    /**
     * Read from the "from" extra. Neither factory method sets it, so it is -1 unless the caller
     * adds it.
     */
    private int fromType;

    /**
     * Builds the edit-mode intent: type 2 plus the contact to edit under "contact" and the event
     * under "obj", which are the keys onCreate reads.
     */
    public static Intent createEditIntent(Activity activity, ActivityContact contact, ActivityInfo activityInfo) {
        Intent intent = new Intent(activity, AddActivityContactActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("contact", contact);
        intent.putExtra("obj", activityInfo);
        return intent;
    }

    /**
     * Builds the add-mode intent. It carries no "contact" extra, so contact stays null and the
     * form starts empty apart from single-choice defaults.
     */
    public static Intent createIntent(Activity activity, ActivityInfo activityInfo) {
        Intent intent = new Intent(activity, AddActivityContactActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("obj", activityInfo);
        return intent;
    }

    /**
     * 根据活动添加报名信息项
     */
    private void addNeedInfoRows() {
        // An empty or missing spec adds no rows; buildInfosJson then returns "" and no infos
        // parameter is sent.
        if (!TextUtils.isEmpty(activityInfo.getNeedInfos())) {
            ActivityContactInfos activityContactInfos = (ActivityContactInfos) JsonUtils.fromJson(activityInfo.getNeedInfos(), ActivityContactInfos.class);
            if (activityContactInfos != null) {
                // 添加必填项
                if (activityContactInfos.getNeed() != null && activityContactInfos.getNeed().size() > 0) {
                    // Required items are added before optional ones, in list order. validateInput relies
                    // on this: child i of needInfoLayout is taken to be getNeed().get(i).
                    for (ActivityContactInfos.SubInfo subInfo : activityContactInfos.getNeed()) {
                        View view = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                        TextView needName = (TextView) view.findViewById(R.id.needName);
                        EditText needEdit = (EditText) view.findViewById(R.id.needEdit);

                        // Names shorter than four characters are padded with spaces after the
                        // first character. For example, "ABC" becomes "A  B  C", "AB" becomes "A"
                        // plus eight spaces plus "B", and "A" gets twelve trailing spaces. A colon
                        // is appended in every case.
                        if (!TextUtils.isEmpty(subInfo.getName()) && subInfo.getName().length() < 4) {
                            StringBuffer infoName = new StringBuffer(subInfo.getName());
                            if (infoName.length() == 3) {
                                infoName.insert(1, "  ");
                                infoName.insert(4, "  ");
                            } else if (infoName.length() == 2) {
                                infoName.insert(1, "        ");
                            } else if (infoName.length() == 1) {
                                infoName.insert(1, "            ");
                            }
                            infoName.append(":");
                            needName.setText(infoName.toString());
                        } else {
                            // Empty names or names of four or more characters get only the colon,
                            // so an empty name shows as ":".
                            needName.setText(subInfo.getName() + ":");
                        }
                        needEdit.setHint(subInfo.getPh());

                        needInfoLayout.addView(view);
                    }
                }
                // 添加非必填项
                if (activityContactInfos.getNoneed() != null && activityContactInfos.getNoneed().size() > 0) {
                    // Optional rows use the same label padding and differ only in the hint suffix.
                    // Validation never checks them, because they sit after all required rows.
                    for (ActivityContactInfos.SubInfo subInfo : activityContactInfos.getNoneed()) {
                        View view = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                        TextView needName = (TextView) view.findViewById(R.id.needName);
                        EditText needEdit = (EditText) view.findViewById(R.id.needEdit);

                        if (!TextUtils.isEmpty(subInfo.getName()) && subInfo.getName().length() < 4) {
                            StringBuffer infoName = new StringBuffer(subInfo.getName());
                            if (infoName.length() == 3) {
                                infoName.insert(1, "  ");
                                infoName.insert(4, "  ");
                            } else if (infoName.length() == 2) {
                                infoName.insert(1, "        ");
                            } else if (infoName.length() == 1) {
                                infoName.insert(1, "            ");
                            }
                            infoName.append(":");
                            needName.setText(infoName.toString());
                        } else {
                            needName.setText(subInfo.getName() + ":");
                        }

                        // Concatenating a null placeholder here gives the text "null" before the
                        // suffix, unlike the required branch, which passes the placeholder
                        // straight to setHint.
                        needEdit.setHint(subInfo.getPh() + "(非必填)");

                        needInfoLayout.addView(view);
                    }
                }
            }
        }
    }

    /**
     * 修改报名人信息
     */
    private void saveActivityContact(final long id, long uid, String identifyId, String mobile,
                                     final String nickName, final int sex, final String address, final String groupName) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(ApiUrls.activityUpdateContact);
        param.putParam("id", id);
        param.putParam("uid", uid);
        param.putParam("identifyId", identifyId);
        param.putParam("mobile", mobile);
        param.putParam("nickName", nickName);
        param.putParam("sex", sex);

        // Computed once and reused in the callback, so the returned contact carries exactly the
        // infos JSON that was sent, or "" when there was none.
        final String infos = buildInfosJson();
        if (!TextUtils.isEmpty(infos)) {
            param.putParam("infos", infos);
        }

        final String finalmobile = mobile;
        final String finalIdentifyId = identifyId;
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // Only a successful response builds a result and closes the screen; on any other
                // outcome the form stays open with its input intact.
                if (response.isSuccess()) {
                    ActivityContact activityMember = new ActivityContact();
                    activityMember.setMobile(finalmobile);
                    activityMember.setNickName(nickName);
                    activityMember.setSex(sex);
                    activityMember.setIdentifyId(finalIdentifyId);
                    activityMember.setId(id);
                    activityMember.setGroupName(groupName);
                    activityMember.setAddress(address);
                    activityMember.setInfos(infos);
                    // The caller reads the updated contact from the "contact" extra of the
                    // RESULT_OK intent.
                    Intent intent = new Intent();
                    intent.putExtra("contact", activityMember);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * 添加报名人
     */
    @SuppressWarnings("unchecked")
    private void addActivityMember(long uid, String identifyId, String mobile,
                                   final String nickName, final int sex, final String address, final String groupName) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(AddActivityMemberResponse.class);
        param.setUrl(ApiUrls.activityAddContact);
        param.putParam("uid", uid);
        param.putParam("identifyId", identifyId);
        param.putParam("mobile", mobile);
        param.putParam("nickName", nickName);
        param.putParam("sex", sex);

        final String infos = buildInfosJson();
        if (!TextUtils.isEmpty(infos)) {
            param.putParam("infos", infos);
        }

        final String finalmobile = mobile;
        final String finalIdentifyId = identifyId;
        executeRequest(new ApiRequest(param, new MyResponseListener<AddActivityMemberResponse>(this) {
            @Override
            public void onResponse(AddActivityMemberResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    ActivityContact activityMember = new ActivityContact();
                    activityMember.setMobile(finalmobile);
                    activityMember.setNickName(nickName);
                    activityMember.setSex(sex);
                    activityMember.setAddress(address);
                    activityMember.setIdentifyId(finalIdentifyId);
                    activityMember.setGroupName(groupName);
                    activityMember.setInfos(infos);
                    // The server-assigned id is the only field of the returned contact that does
                    // not come from the form.
                    activityMember.setId(response.getId());
                    Intent intent = new Intent();
                    intent.putExtra("contact", activityMember);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * 填充数据
     */
    @SuppressWarnings("unchecked")
    private void fillContactForm(ActivityContact contact) {
        // Assumes addNeedInfoRows has already run, because the extra values are written into the
        // rows it created.
        nameEdit.setText(contact.getNickName());
        phoneEdit.setText(contact.getMobile());
        // Any sex value other than 1 checks the second radio button, so a contact with sex 0 shows
        // as the second option.
        if (contact.getSex() == 1) {
            manRadio.setChecked(true);
            womanRadio.setChecked(false);
        } else {
            womanRadio.setChecked(true);
            manRadio.setChecked(false);
        }

        identifyIdEdit.setText(contact.getIdentifyId());

        addressText.setText(contact.getAddress());
        groupText.setText(contact.getGroupName());

        if (!TextUtils.isEmpty(contact.getInfos())) {
            // Parses the contact's stored infos as a list of name/value pairs, the same shape
            // buildInfosJson writes.
            List<ActivityContactInfos.SubInfo> infoList = (List<ActivityContactInfos.SubInfo>) JsonUtils.fromJson(contact.getInfos(),
                    new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
                    }.getType());

            // Each row is compared with every stored entry. When stored names repeat, the last
            // match wins, and rows with no matching name stay empty.
            for (int i = 0; i < needInfoLayout.getChildCount(); i++) {
                EditText needEdit = (EditText) needInfoLayout.getChildAt(i).findViewById(R.id.needEdit);
                TextView needName = (TextView) needInfoLayout.getChildAt(i).findViewById(R.id.needName);
                for (ActivityContactInfos.SubInfo subInfo : infoList) {
                    // Undo the label padding from addNeedInfoRows. A stored name that itself contains
                    // spaces or a colon will not match here.
                    String nameStr = needName.getText().toString().replaceAll(" ", "");
                    // Removing spaces and then the colon reverses the padding. For example, the
                    // label "A  B  C:" becomes "ABC", which is compared with the stored name.
                    if (nameStr.endsWith(":")) {
                        nameStr = nameStr.replaceAll(":", "");
                    }
                    if (nameStr.equals(subInfo.getName())) {
                        needEdit.setText(subInfo.getV());
                    }
                }
            }
        }
    }

    /**
     * 检查信息
     *
     * @return 信息是否完整, true 完整，false 不完整
     */
    private boolean validateInput() {

        if (TextUtils.isEmpty(nameEdit.getText())) {
            AppUtils.showToast(this, "姓名不能为空");
            return false;
        }
        // Only reachable when neither radio button is checked, which happens in add mode before
        // the user picks one.
        if (!manRadio.isChecked() && !womanRadio.isChecked()) {
            AppUtils.showToast(this, "请选择性别");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            AppUtils.showToast(this, "手机号码不能为空");
            return false;
        }
        // The identity number is required only when the event asks for it (getIsNeedIdCode() == 1)
        // and fromType is neither 1 nor 2.
        if (TextUtils.isEmpty(identifyIdEdit.getText()) && activityInfo.getIsNeedIdCode() == 1 && fromType != 1 && fromType != 2) {
            AppUtils.showToast(this, "身份证号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            AppUtils.showToast(this, "手机不能为空");
            return false;
        }

        // A meeting point is required only for events whose sub type is not 3, and only when
        // fromType is neither 1 nor 2. The check reads the label text, so a value auto-filled from
        // a single-entry list counts as chosen.
        if (TextUtils.isEmpty(addressText.getText()) && fromType != 1 && fromType != 2 && !isFixedGroup) {
            AppUtils.showToast(this, "未选择选择集合地址");
            return false;
        }

        // A session is required for sub type 3 events. As with the address, a name auto-filled by
        // onCreate satisfies this check.
        if (AppUtils.toSafeInteger(activityInfo.getSubType()) == 3
                && TextUtils.isEmpty(groupText.getText()) && fromType != 1 && fromType != 2) {
            AppUtils.showToast(this, "未选择选择分活动档期");
            return false;
        }

        // 校验必填项
        if (!TextUtils.isEmpty(activityInfo.getNeedInfos())) {
            // Parses the spec again instead of keeping the copy from addNeedInfoRows, so it reads
            // the same event JSON that built the rows.
            ActivityContactInfos activityContactInfos = (ActivityContactInfos) JsonUtils.fromJson(activityInfo.getNeedInfos(), ActivityContactInfos.class);
            if (activityContactInfos != null) {
                if (activityContactInfos.getNeed() != null && activityContactInfos.getNeed().size() > 0) {
                    // Child i is assumed to be required item i because addNeedInfoRows inflates required
                    // rows first. The getChildCount() guard skips any index that has no row.
                    for (int i = 0; i < activityContactInfos.getNeed().size(); i++) {
                        if (needInfoLayout.getChildCount() > i) {
                            EditText needEdit = (EditText) needInfoLayout.getChildAt(i).findViewById(R.id.needEdit);
                            if (TextUtils.isEmpty(needEdit.getText().toString())) {
                                // The toast uses the raw spec name, not the padded label shown on
                                // screen.
                                AppUtils.showToast(this, activityContactInfos.getNeed().get(i).getName() + "不能为空");
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Serialises the extra rows as a JSON list of name/value pairs. In edit mode it starts from
     * the contact's stored list, overwrites values whose names match a row label, and appends the
     * rest. Rows left empty are skipped, so an entry already stored for a blank row keeps its old
     * value. It returns "" when there are no rows or nothing to send.
     */
    @SuppressWarnings("unchecked")
    private String buildInfosJson() {
        if (needInfoLayout.getChildCount() > 0) {
            List<ActivityContactInfos.SubInfo> infoList = new ArrayList<>();
            if (contact != null && !TextUtils.isEmpty(contact.getInfos())) {
                infoList = (List<ActivityContactInfos.SubInfo>) JsonUtils.fromJson(contact.getInfos(),
                        new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
                        }.getType());
            }
            for (int i = 0; i < needInfoLayout.getChildCount(); i++) {
                EditText needEdit = (EditText) needInfoLayout.getChildAt(i).findViewById(R.id.needEdit);
                TextView needName = (TextView) needInfoLayout.getChildAt(i).findViewById(R.id.needName);
                if (!TextUtils.isEmpty(needEdit.getText().toString())) {
                    // Uses the same space and colon stripping as fillContactForm, so the names
                    // stored here match the labels when the form is prefilled later.
                    String nameStr = needName.getText().toString().replaceAll(" ", "");
                    if (nameStr.endsWith(":")) {
                        nameStr = nameStr.replaceAll(":", "");
                    }
                    boolean isContains = false;
                    // Every stored entry with the same name is updated, not just the first, and
                    // isContains prevents a second entry from being appended for that name.
                    for (int m = 0; m < infoList.size(); m++) {
                        if (infoList.get(m).getName().equals(nameStr)) {
                            infoList.get(m).setV(needEdit.getText().toString());
                            isContains = true;
                        }
                    }
                    if (!isContains) {
                        ActivityContactInfos.SubInfo subInfo = new ActivityContactInfos.SubInfo();
                        subInfo.setName(nameStr);
                        subInfo.setV(needEdit.getText().toString());
                        infoList.add(subInfo);
                    }
                }
            }
            // If every row is empty and there was no stored list, the result is "" and the callers
            // leave out the infos parameter.
            if (infoList.size() > 0) {
                return JsonUtils.toJson(infoList);
            }
        }
        return "";
    }

    /**
     * Confirm handler. It validates the form, maps the first radio button to sex 1 and the other
     * to 2, and then adds or updates depending on type. Every value is sent as the field's current
     * text.
     */
    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        if (validateInput()) {
            int sex;
            if (manRadio.isChecked()) {
                sex = 1;
            } else {
                sex = 2;
            }
            if (type == 1) {// 添加报名人

                addActivityMember(AppApplication.getLoginUserId(), identifyIdEdit.getText().toString(), phoneEdit.getText().toString(),
                        nameEdit.getText().toString(), sex, addressText.getText().toString(), groupText.getText().toString());

            } else if (type == 2) { // 修改联系人

                // contact is non-null here because onCreate loads it whenever type is 2.
                saveActivityContact(contact.getId(), AppApplication.getLoginUserId(), identifyIdEdit.getText().toString(), phoneEdit.getText().toString(),
                        nameEdit.getText().toString(), sex, addressText.getText().toString(), groupText.getText().toString());

            }
        }
    }

    /**
     * Handles taps on the meeting-point and session rows. onCreate attaches this listener only
     * when the matching list has other than exactly one entry.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_address:
                // Each dialog is built on first use and then reused, so its adapter and selection
                // flags persist while the screen is open.
                if (addressPopup == null) {
                    addressPopup = new ChooseAddressDialog(this);
                    addressPopup.setAdapter(addressAdapter);
                    addressPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                            // All select flags are cleared before the tapped item is marked, so at
                            // most one address is flagged when the list redraws.
                            for (ActivityAddress address : addressAdapter.getItems()) {
                                address.setSelect(false);
                            }
                            ActivityAddress address = (ActivityAddress) parent.getAdapter().getItem(position);
                            address.setSelect(true);
                            addressAdapter.notifyDataSetChanged();
                            addressText.setText(address.getAddress());
                            addressPopup.dismiss();
                        }
                    });
                }
                addressPopup.show();
                break;
            case R.id.ll_group:
                if (groupPopup == null) {
                    groupPopup = new ChooseAddressDialog(this);
                    groupPopup.setAdapter(groupAdapter);
                    groupPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                            for (ActivityGroupInfo groupInfo : groupAdapter.getItems()) {
                                groupInfo.setSelect(false);
                            }
                            ActivityGroupInfo groupInfo = (ActivityGroupInfo) parent.getAdapter().getItem(position);
                            groupInfo.setSelect(true);
                            groupAdapter.notifyDataSetChanged();
                            String groupName = groupInfo.getName();
                            // The dates are appended only when both start and end are positive.
                            // This format wraps them in parentheses, while onCreate's
                            // single-session label uses a space and no parentheses.
                            if (groupInfo.getFdate() > 0 && groupInfo.getEdate() > 0) {
                                groupName += "(" + DateFormatUtil.formatDate(groupInfo.getFdate()) + "至" + DateFormatUtil.formatDate(groupInfo.getEdate()) + ")";
                            }
                            groupText.setText(groupName);
                            groupPopup.dismiss();
                        }
                    });
                }
                groupPopup.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_join_member);

        // Both extras default to -1 when missing. fromType 1 or 2 hides the address row and
        // relaxes the checks in validateInput.
        this.type = getIntent().getIntExtra("type", -1);
        fromType = getIntent().getIntExtra("from", -1);
        this.activityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");

        setTitle(String.format("%s报名", getString(R.string.company_event_name)));

        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        addressText = (TextView) findViewById(R.id.tv_address);
        identifyIdEdit = (EditText) findViewById(R.id.et_identifyId);
        groupText = (TextView) findViewById(R.id.tv_group);
        manRadio = (RadioButton) findViewById(R.id.manRdt);
        womanRadio = (RadioButton) findViewById(R.id.womanRdt);
        TextView tvTitleHint = (TextView) findViewById(R.id.tv_title_hint);
        needInfoLayout = (LinearLayout) findViewById(R.id.needInfoLl);
        setRightTextOnly("确定");

        // Both lists come from JSON strings on the event, and either may be null. The picker
        // adapters are built from whatever is returned.
        List<ActivityAddress> addressList = (List<ActivityAddress>) JsonUtils.fromJson(activityInfo.getAssembleInfo(),
                new TypeToken<ArrayList<ActivityAddress>>() {
                }.getType());
        List<ActivityGroupInfo> activityGroupList = (List<ActivityGroupInfo>) JsonUtils.fromJson(activityInfo.getEventGroupInfo(),
                new TypeToken<ArrayList<ActivityGroupInfo>>() {
                }.getType());

        addressAdapter = new ChooseAddressDialog.AddressAdapter(this, addressList);
        groupAdapter = new ChooseAddressDialog.GroupInfoAdapter(this, activityGroupList);

        // This must run before fillContactForm, which fills values by walking the rows that
        // addNeedInfoRows inflates.
        addNeedInfoRows();
        // Prefilling after addNeedInfoRows lets extra values land in their rows. It runs before
        // the single-choice defaults below, so a one-entry list overwrites a stored address or
        // session name.
        if (type == 2) {// 修改
            contact = (ActivityContact) getIntent().getSerializableExtra("contact");
            fillContactForm(contact);
        }

        // 确定当前活动类型
        isFixedGroup = activityInfo.getSubType() == 3;

        // For fromType 1 or 2 the address row is hidden and no row gets a click listener, so
        // neither picker can open.
        if (fromType == 1 || fromType == 2) {
            findViewById(R.id.ll_address).setVisibility(View.GONE);
        } else {
            if (isFixedGroup) {
                // A single session is filled in, the arrow is hidden and no click listener is
                // attached. For example, a session with positive start and end dates reads "name
                // start至end".
                if (activityGroupList != null && activityGroupList.size() == 1) {// 只有一个就不显示了
                    String groupName = activityGroupList.get(0).getName();
                    if (activityGroupList.get(0).getFdate() > 0 && activityGroupList.get(0).getEdate() > 0) {
                        groupName = groupName + " " + DateFormatUtil.formatDate(activityGroupList.get(0).getFdate()) + "至" + DateFormatUtil.formatDate(activityGroupList.get(0).getEdate());
                    }
                    groupText.setText(groupName);
                    findViewById(R.id.iv_group_right).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_group).setOnClickListener(this);
                    findViewById(R.id.iv_group_right).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.ll_address).setVisibility(View.GONE);
            } else {
                // With exactly one meeting point it is filled in automatically, and the session
                // row gets the same single-or-picker treatment. With any other count only the
                // address picker is enabled, and the session row is left untouched.
                if (addressList != null && addressList.size() == 1) {// 只有一个就不显示了
                    addressText.setText(addressList.get(0).getAddress());
                    findViewById(R.id.iv_address_right).setVisibility(View.GONE);
                    // 处理档期
                    if (activityGroupList != null && activityGroupList.size() == 1) {// 只有一个就不显示了
                        String groupName = activityGroupList.get(0).getName();
                        if (activityGroupList.get(0).getFdate() > 0 && activityGroupList.get(0).getEdate() > 0) {
                            groupName = groupName + " " + DateFormatUtil.formatDate(activityGroupList.get(0).getFdate()) + "至" + DateFormatUtil.formatDate(activityGroupList.get(0).getEdate());
                        }
                        groupText.setText(groupName);
                        findViewById(R.id.iv_group_right).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_group).setOnClickListener(this);
                        findViewById(R.id.iv_group_right).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.ll_address).setOnClickListener(this);
                    findViewById(R.id.iv_address_right).setVisibility(View.VISIBLE);
                }
            }
        }

        // The identity row is hidden unless getIsNeedIdCode() is 1, matching the condition validateInput
        // uses.
        if (activityInfo.getIsNeedIdCode() != 1) {// 不需要身份证就不显示
            findViewById(R.id.ll_identifyId).setVisibility(View.GONE);
            tvTitleHint.setText("完善报名信息");
        } else {
            tvTitleHint.setText("以下信息用于购买意外保险，请填写真实信息");
        }

        // Hides the session row for every sub type other than 3. This also hides it in the
        // non-fixed branch above where a session may have been set.
        if (AppUtils.toSafeInteger(activityInfo.getSubType()) != 3) {
            findViewById(R.id.ll_group).setVisibility(View.GONE);
        }

    }
}
