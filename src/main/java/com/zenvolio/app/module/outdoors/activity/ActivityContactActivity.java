/*
 * Lets the user pick which saved contacts sign up for an event, then returns the chosen ones to
 * the caller. onCreate reads the event and any previously chosen contacts from the intent, builds
 * the list with a header and footer, and requests the user's contact list. When that list arrives,
 * earlier choices are copied onto the matching records before they fill the adapter. Taps toggle
 * selection, selected rows expose per-contact address and schedule pickers, and the add and edit
 * screens report back through onActivityResult. Submitting validates every selected contact
 * against the event's requirements and finishes with RESULT_OK only when all of them pass.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfos;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityContactResponse;
import com.zenvolio.app.view.card.ChooseAddressDialog;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DateFormatUtil;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the footer's add and submit buttons, through the inherited
 * onClick, and as the list's item listener.
 */
public class ActivityContactActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the contacts on screen. Its items, not the contacts field, are the live list that
     * selection, edits and submission work on.
     */
    private ContactAdapter adapter;
    /**
     * Read from the "type" intent extra, defaulting to 0. When it is 1 or 2, the address, schedule
     * and ID checks are skipped and those rows stay hidden. It is also forwarded as "from" to the
     * add and edit screens.
     */
    private int type;

    /**
     * Puts the event under "obj" and the earlier chosen contacts under "contact". It adds no
     * "type" extra, so type reads as 0 for intents built here unless the caller adds one.
     */
    public static Intent createIntent(Activity activity, ActivityInfo activityInfo, ArrayList<ActivityContact> contact){
        Intent intent = new Intent(activity, ActivityContactActivity.class);
        intent.putExtra("obj", activityInfo);
        intent.putExtra("contact", contact);
        return intent;
    }

    /**
     * Not reassigned after onCreate. Its subtype, ID-code flag, needed-info JSON, assembly JSON
     * and group JSON drive both validation and row layout.
     */
    private ActivityInfo activityInfo;
    /**
     * The contacts passed in, used only as the source of restored selections. It is null when no
     * such extra was given.
     */
    private ArrayList<ActivityContact> contacts;
    /**
     * Parsed in onCreate before the adapter is built, because ContactAdapter's constructor hands
     * it to the schedule picker.
     */
    private ArrayList<ActivityGroupInfo> groupInfos;
    /**
     * Overwritten in onCreate with subtype == 3, so the initial true only holds until then.
     */
    private boolean hideAddress = true;

    /**
     * Walks the adapter's items in display order, so the result keeps list order. An empty result
     * means nothing was ticked.
     */
    private ArrayList<ActivityContact> getSelectedContacts(){
        ArrayList<ActivityContact> result = new ArrayList<>();
        for (ActivityContact contact : adapter.getItems()) {
            if(contact.isSelect()){
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * Posts uid (the logged-in user) and rid (the current role's id) to the contacts endpoint. The
     * content view stays hidden until a successful response arrives, so after a failed or
     * unsuccessful response it stays hidden.
     */
    private void loadContacts(long id,long managerId) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(ApiUrls.activityContacts);
        apiParam.setResponseClazz(ActivityContactResponse.class);
        apiParam.putParam("uid",managerId);
        apiParam.putParam("rid",id);
        ApiRequest request = new ApiRequest(apiParam,new MyResponseListener<ActivityContactResponse>(this){

            public void handleResponse(ActivityContactResponse response) {
                // Calls the base listener's onResponse directly, because onResponse itself is
                // overridden to route here.
                super.onResponse(response);
                if(response.isSuccess()){
                    findViewById(R.id.content).setVisibility(View.VISIBLE);

                    // Must run before setItems so that restored selections, addresses, schedules
                    // and ID numbers appear on the first render.
                    applySavedSelections(response.getContacts());

                    adapter.setItems(response.getContacts());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponse(ActivityContactResponse activityContactResponse) {
                handleResponse(activityContactResponse);
            }
        },new MyResponseErrorListener(this));
        sendRequest(request);
    }

    /**
     * Copies selection, schedule, ID and address from each earlier contact onto the fetched
     * contact with the same id and marks it selected. Fetched contacts without a match keep their
     * server state. For example, passing in contacts with ids 5 and 9 selects exactly the fetched
     * rows 5 and 9. The nested loops cost fetched × saved comparisons, and the break stops at the
     * first id match.
     */
    private void applySavedSelections(List<ActivityContact> remoteContacts) {
        // There is nothing to restore, or nothing to restore onto, when either list is absent.
        if (remoteContacts == null || contacts == null) return;

        for (ActivityContact remote : remoteContacts) {
            for (ActivityContact local : contacts) {
                if (local.getId() == remote.getId()) {
                    remote.setSelect(true);
                    remote.setGroupName(local.getGroupName());
                    remote.setIdentifyId(local.getIdentifyId());
                    remote.setAddress(local.getAddress());
                    break;
                }
            }
        }
    }

    /**
     * Handles results from the add and edit screens. Only RESULT_OK is acted on, and data is
     * expected to carry the contact under "contact".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            ActivityContact contact = (ActivityContact)data.getSerializableExtra("contact");
            // Request 1 comes from the footer's add button, and the returned contact is appended
            // to the end of the list as it arrives.
            if(requestCode==1){
                adapter.add(contact);
                adapter.notifyDataSetChanged();
            }else if(requestCode==2){
                for (ActivityContact activityContact : adapter.getItems()) {
                    if(activityContact.getId()==contact.getId()){
                        activityContact.setIdentifyId(contact.getIdentifyId());
                        activityContact.setNickName(contact.getNickName());
                        activityContact.setSex(contact.getSex());
                        activityContact.setMobile(contact.getMobile());
                        activityContact.setAddress(contact.getAddress());
                        activityContact.setInfos(contact.getInfos());
                        activityContact.setGroupName(contact.getGroupName());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Calls super first so the title bar's own buttons keep working. Only the two footer ids are
     * handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Opens the add screen with request code 1, which onActivityResult treats as a new
            // contact.
            case R.id.tv_add_members:
                Intent intent = AddActivityContactActivity.createIntent(this, activityInfo);
                intent.putExtra("from", type);
                startActivityForResult(intent,1);

                break;
            case R.id.btn_submit:
                // Each selected contact is checked in order. The first failed check shows a toast
                // naming that contact and returns, leaving the screen open.
                ArrayList<ActivityContact> list = getSelectedContacts();
                if(list.size()>0){
                    for (ActivityContact contact : list) {
                        // A missing gathering address blocks submission only when addresses are
                        // shown, that is, when hideAddress is false and type is not 1 or 2.
                        if(TextUtils.isEmpty(contact.getAddress()) && type != 1 && type != 2 && !hideAddress) {
                            AppUtils.showToast(this, "请选择"+contact.getNickName()+"的集合地址");
                            return;
                        }
                        // For subtype 3 events, a schedule must be chosen for every selected
                        // contact.
                        if(AppUtils.safeInteger(activityInfo.getSubType()) == 3 && TextUtils.isEmpty(contact.getGroupName()) && type != 1 && type != 2) {
                            AppUtils.showToast(this, "请选择"+contact.getNickName()+"的活动档期");
                            return;
                        }
                        // When the event's ID-code flag is 1, the contact's ID number must be
                        // filled in through the edit screen.
                        if(activityInfo.getIsNeedIdCode() == 1 && TextUtils.isEmpty(contact.getIdentifyId()) && type != 1 && type != 2) {
                            AppUtils.showToast(this, "请编辑"+contact.getNickName()+"，完善身份证信息");
                            return;
                        }
                        // The event's needed-info JSON is parsed again for each contact. If it
                        // lists no required items, the extra-info check is skipped entirely.
                        if(!TextUtils.isEmpty(activityInfo.getNeedInfos())){
                            ActivityContactInfos needInfo = JsonUtils.fromJson(activityInfo.getNeedInfos(), ActivityContactInfos.class);

                            if(needInfo != null && needInfo.getNeed() != null
                                    && needInfo.getNeed().size() > 0){

                                List<ActivityContactInfos.SubInfo> need = needInfo.getNeed();
                                List<ActivityContactInfos.SubInfo> noNeed = needInfo.getNoneed();
                                // A contact with no stored extra info fails as soon as anything is
                                // required.
                                if(!TextUtils.isEmpty(contact.getInfos())){
                                    ArrayList<ActivityContactInfos.SubInfo> infos = (ArrayList<ActivityContactInfos.SubInfo>)
                                            JsonUtils.fromJson(contact.getInfos(), new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {}.getType());
                                    boolean flag;
                                    ArrayList<ActivityContactInfos.SubInfo> temp = new ArrayList<>();
                                    // Every required item name must appear in the contact's infos.
                                    // Matched entries collect in temp in the order of the required
                                    // list.
                                    for (ActivityContactInfos.SubInfo subInfo : need) {
                                        flag = false;
                                        for (ActivityContactInfos.SubInfo info : infos) {
                                            if(subInfo.getName().equals(info.getName())){
                                                flag = true;
                                                temp.add(info);
                                                break;
                                            }
                                        }
                                        // A single missing required name fails the whole contact.
                                        if(!flag){
                                            temp.clear();
                                            AppUtils.showToast(this, "请编辑"+contact.getNickName()+"，完善信息");
                                            return;
                                        }
                                    }
                                    // Optional entries the contact has are appended after the
                                    // required ones, and names in neither list are dropped.
                                    // Example: required [A, B], optional [C] and contact infos [D,
                                    // C, B, A] give [A, B, C].
                                    if(noNeed != null){
                                        for (ActivityContactInfos.SubInfo subInfo : noNeed) {
                                            for (ActivityContactInfos.SubInfo info : infos) {
                                                if(subInfo.getName().equals(info.getName())){
                                                    temp.add(info);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // The contact's infos are overwritten with the filtered list
                                    // before later contacts are checked. If a later contact then
                                    // fails, the earlier contacts stay trimmed.
                                    contact.setInfos(JsonUtils.toJson(temp));
                                }else{
                                    AppUtils.showToast(this, "请编辑"+contact.getNickName()+"，完善信息");
                                    return;
                                }
                            }
                        }
                    }
                    // Returns the selected list under "contact", the same key createIntent uses,
                    // so the caller can pass it back in to restore these choices.
                    Intent result = new Intent();
                    result.putExtra("contact", list);
                    setResult(Activity.RESULT_OK,result);
                    finish();
                }else{
                    AppUtils.showToast(this,"请选择联系人");
                }
                break;
        }
    }

    /**
     * groupInfos and hideAddress must be set before the adapter is built and rows are drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_join_members);

        activityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");
        type = getIntent().getIntExtra("type", 0);
        setTitle(String.format("%s报名", getString(R.string.company_event_name)));
        ArrayList<ActivityAddress> addresses = (ArrayList<ActivityAddress>)
                JsonUtils.fromJson(activityInfo.getAssembleInfo(), new TypeToken<ArrayList<ActivityAddress>>() {}.getType());
        // The assembly-address and group JSON are parsed into lists. The address list goes
        // straight into the address picker's adapter.
        groupInfos = (ArrayList<ActivityGroupInfo>)
                JsonUtils.fromJson(activityInfo.getEventGroupInfo(), new TypeToken<ArrayList<ActivityGroupInfo>>() {}.getType());
        hideAddress = activityInfo.getSubType() == 3;
        contacts = (ArrayList<ActivityContact>) getIntent().getSerializableExtra("contact");
        ListView listView = (ListView) findViewById(R.id.lv_members);
        // The header and footer take list positions of their own, which is why onItemClick reads
        // items through the list's own adapter.
        View header = getLayoutInflater().inflate(R.layout.header_join_activities_members,listView,false);
        View footer = getLayoutInflater().inflate(R.layout.footer_join_activities_members,listView,false);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        adapter = new ContactAdapter(this,addresses);
        listView.setAdapter(adapter);
        footer.findViewById(R.id.tv_add_members).setOnClickListener(this);
        footer.findViewById(R.id.btn_submit).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Hidden until loadContacts gets a successful response.
        findViewById(R.id.content).setVisibility(View.GONE);
        loadContacts(AppApplication.getCurrentRole(getAppId()).getId(),AppApplication.getLoginUserId());
    }

    /**
     * Toggles selection of the tapped contact. On redraw, selection alone decides whether its
     * address and schedule rows appear.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list wraps the adapter to make room for the header and footer, so positions map to
        // items there. The header and footer yield null, which the check below skips.
        ActivityContact contact = (ActivityContact) parent.getAdapter().getItem(position);
        if(contact!=null){
            contact.setSelect(!contact.isSelect());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views in the convertView tag, so recycled rows skip repeated lookups.
     */
    private static class ViewHolder{
        TextView nameView;
        ImageView selectIcon,editIcon;
        TextView addressView,groupView;
        View divider;
        ViewHolder(View view){
            nameView = (TextView) view.findViewById(R.id.tv_name);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            editIcon = (ImageView) view.findViewById(R.id.iv_edit);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            groupView = (TextView) view.findViewById(R.id.tv_group);
            divider = view.findViewById(R.id.line);
        }
    }

    /**
     * A single address picker and a single schedule picker are shared by all rows. Each row's
     * click re-targets the picker's item listener at that row's contact before the user picks.
     */
    private class ContactAdapter extends BaseListAdapter<ActivityContact>{

        private ChooseAddressDialog.GroupInfoAdapter groupAdapter;
        final ChooseAddressDialog.AddressAdapter addressAdapter;
        private ChooseAddressDialog addressPopup;
        private ChooseAddressDialog groupPopup;

        /**
         * The event's addresses are loaded into the address picker once. The schedule picker
         * receives groupInfos at construction, so reassigning that field later would not reach it.
         */
        public ContactAdapter(Activity activity, ArrayList<ActivityAddress> addressList) {
            super(activity);
            addressAdapter = new ChooseAddressDialog.AddressAdapter(activity);
            addressPopup = new ChooseAddressDialog(activity);
            addressPopup.setAdapter(addressAdapter);
            addressAdapter.setItems(addressList);
            addressAdapter.notifyDataSetChanged();

            groupPopup = new ChooseAddressDialog(activity);
            groupAdapter = new ChooseAddressDialog.GroupInfoAdapter(activity,groupInfos);
            groupPopup.setAdapter(groupAdapter);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets visibility explicitly. Otherwise
            // leftover states from another contact would show.
            if(convertView==null){
                convertView = inflater.inflate(R.layout.list_item_join_activities_member,parent,false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final ActivityContact contact = getItem(position);
            holder.nameView.setText(contact.getNickName());
            if(contact.isSelect()){
                holder.selectIcon.setBackgroundResource(R.drawable.skin_single_choice_click);

                // Type 1 or 2 hides all detail rows, even for selected contacts.
                if(type == 1 || type == 2){
                    holder.addressView.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                    holder.groupView.setVisibility(View.GONE);
                }else{
                    holder.addressView.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);


                    // With exactly one gathering address, that address is assigned to the contact
                    // during rendering, so no pick is needed. A listener is still set just below,
                    // so the row remains clickable.
                    if(addressAdapter.getCount()==1){
                        holder.addressView.setOnClickListener(null);
                        contact.setAddress(addressAdapter.getItem(0).getAddress());
                    }
                    // Marks the contact's current address in the picker and points the picker at
                    // this contact. Choosing an address stores it, redraws both lists and closes
                    // the picker.
                    holder.addressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addressPopup.show();
                            for (ActivityAddress addres : addressAdapter.getItems()) {
                                if(addres.getAddress().equals(contact.getAddress())){
                                    addres.setSelect(true);
                                }else{
                                    addres.setSelect(false);
                                }
                            }
                            addressAdapter.notifyDataSetChanged();
                            addressPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (ActivityAddress addres : addressAdapter.getItems()) {
                                        addres.setSelect(false);
                                    }
                                    ActivityAddress address = (ActivityAddress) parent.getAdapter().getItem(position);
                                    address.setSelect(true);
                                    contact.setAddress(address.getAddress());
                                    addressAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                    addressPopup.dismiss();
                                }
                            });
                        }
                    });

                    // The schedule row appears only for subtype 3 events.
                    if(AppUtils.safeInteger(activityInfo.getSubType()) == 3){
                        holder.groupView.setVisibility(View.VISIBLE);

                        // A single schedule is auto-assigned by its bare name, without the date
                        // range that the picker adds.
                        if(groupAdapter.getCount()==1){
                            holder.groupView.setOnClickListener(null);
                            contact.setGroupName(groupAdapter.getItem(0).getName());
                        }
                        holder.groupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                groupPopup.show();
                                for (ActivityGroupInfo group : groupAdapter.getItems()) {
                                    if(group.getName().equals(contact.getGroupName())){
                                        group.setSelect(true);
                                    }else{
                                        group.setSelect(false);
                                    }
                                }
                                groupAdapter.notifyDataSetChanged();
                                groupPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        for (ActivityGroupInfo group : groupAdapter.getItems()) {
                                            group.setSelect(false);
                                        }
                                        ActivityGroupInfo group = (ActivityGroupInfo) parent.getAdapter().getItem(position);
                                        group.setSelect(true);
                                        String name = group.getName();
                                        // When both the start and end dates are positive, the
                                        // stored name gets them appended in parentheses, joined by
                                        // 至.
                                        if(group.getFdate()>0&&group.getEdate()>0){
                                            name += "("+ DateFormatUtil.formatDate(group.getFdate())+"至"+DateFormatUtil.formatDate(group.getEdate())+")";
                                        }
                                        contact.setGroupName(name);
                                        groupAdapter.notifyDataSetChanged();
                                        notifyDataSetChanged();
                                        groupPopup.dismiss();
                                    }
                                });
                            }
                        });
                    }else{
                        holder.groupView.setVisibility(View.GONE);
                    }

                    // When hideAddress is set, the address row is hidden again, overriding the
                    // VISIBLE above. Its text is refreshed only when the row is shown.
                    if(hideAddress){
                        holder.addressView.setVisibility(View.GONE);
                    }else{
                        if(TextUtils.isEmpty(contact.getAddress())){
                            holder.addressView.setText("选择集合地");
                        }else{
                            holder.addressView.setText(contact.getAddress());
                        }
                    }

                    // Schedule text is set even when the row is hidden, and an empty name shows
                    // the prompt.
                    if(TextUtils.isEmpty(contact.getGroupName())){
                        holder.groupView.setText("选择活动档期");
                    }else{
                        holder.groupView.setText(contact.getGroupName());
                    }
                }
            }else{
                // Unselected rows show no details, whatever the type.
                holder.selectIcon.setBackgroundResource(R.drawable.single_choice_unchecked);
                holder.addressView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.groupView.setVisibility(View.GONE);
            }
            // The edit icon works for selected and unselected rows alike. Request code 2 brings
            // the edited contact back to the activity's onActivityResult.
            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到编辑页面
                    Intent intent = AddActivityContactActivity.createEditIntent((Activity)context, contact, activityInfo);
                    intent.putExtra("from", type);
                    ((Activity)context).startActivityForResult(intent, 2);
                }
            });
            return convertView;
        }
    }
}
