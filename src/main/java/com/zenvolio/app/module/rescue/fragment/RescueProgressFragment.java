/*
 * Shows the progress of one rescue task and lets the current user advance it, as a dispatch center
 * or as a rescue member. The host supplies the role, rescue id and RescueDetail through the
 * setters; the views are bound in onCreateView and first drawn in onActivityCreated by
 * updateStatusViews, which turns the detail's status fields into visible sections and a single
 * action button. Taps on the chooser rows open picker activities whose results come back through
 * onActivityResult and refresh the matching row. A tap on the action button dispatches on
 * actionStep to one of three requests; on success each writes a new status into the shared detail
 * and redraws.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.activity.RescueToolsChooseActivity;
import com.zenvolio.app.module.rescue.activity.RescuerChooseActivity;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RescueProgressFragment extends BaseFragment{

    /**
     * Role codes compared against the value passed to setRole; updateStatusViews only acts on the
     * center and member values, and any other value leaves all controls hidden.
     */
    private static int ROLE_NONE = 1;
    private static int ROLE_CENTER = 2;//调度中心
    private static int ROLE_MEMBER = 3;//救援人员

    private TextView tvChooseRescuers;
    private TextView tvChooseLeader;
    private TextView tvChooseTools;
    private View layoutChooseSuccess;
    private View layoutArrive;
    private View layoutRescueSuccess;
    private TextView tvCreateTime;
    private TextView tvConfirmTime;
    private TextView tvGroupTime;
    private TextView tvArriveTime;
    private TextView tvFinishTime;
    private Button btnAction;
    private View llAction;
    private View llChoose;
    /**
     * Set by updateStatusViews and read by onClick for the action button: 1 submits the group, 2
     * finishes the rescue as center, 3 reports arrival (member status 5), 4 reports completion
     * (member status 6).
     */
    private int actionStep;
    private TextView tvNeedToCarry;

    /**
     * Id of the rescue, sent by submitGroup and passed to the picker activities; finishRescue and
     * updateMemberStatus send detail.getId() instead.
     */
    private long rescueId;
    private int role;
    /**
     * Must be set before onActivityCreated runs, since updateStatusViews reads it without a null
     * check; the request callbacks change its status fields in place.
     */
    private RescueDetail detail;
    /**
     * Current picker selections; they start empty, are replaced wholesale in onActivityResult, are
     * handed back to the pickers so earlier choices appear preselected, and are sent by
     * submitGroup.
     */
    private List<Rescuer> rescuers = new ArrayList<>();
    private Rescuer leader;
    private List<RescueTool> tools = new ArrayList<>();


    /**
     * Rebuilds the whole status display from detail and role; it is safe to call again after any
     * status change because every optional view is hidden first and only the ones that apply are
     * shown again.
     */
    private void updateStatusViews(){
        tvNeedToCarry.setVisibility(View.GONE);
        llChoose.setVisibility(View.GONE);
        llAction.setVisibility(View.GONE);
        layoutChooseSuccess.setVisibility(View.GONE);
        layoutArrive.setVisibility(View.GONE);
        layoutRescueSuccess.setVisibility(View.GONE);


        // A time of 0 means the step has not happened; in that case the text view keeps whatever
        // text it already holds.
        if(detail.getCreateTime() != 0){
            tvCreateTime.setText(TimeUtil.DATE_TIME_FORMAT.format(detail.getCreateTime()));
        }
        if(detail.getConfirmTime() != 0){
            tvConfirmTime.setText(TimeUtil.DATE_TIME_FORMAT.format(detail.getConfirmTime()));
        }
        if(detail.getGroupTime() != 0){
            tvGroupTime.setText(TimeUtil.DATE_TIME_FORMAT.format(detail.getGroupTime()));
        }
        if(detail.getArriveTime() != 0){
            tvArriveTime.setText(TimeUtil.DATE_TIME_FORMAT.format(detail.getArriveTime()));
        }
        if(detail.getFinishTime() != 0){
            tvFinishTime.setText(TimeUtil.DATE_TIME_FORMAT.format(detail.getFinishTime()));
        }

        // The status selects which progress sections are visible, and each later status keeps the
        // earlier sections on: 4 to 6 shows only the choose-success section, 7 adds the arrive
        // section, and 8 adds the rescue-success section as well. Status values below 4 show none
        // of them.
        switch (detail.getStatus()){
            case 4:
            case 5:
            case 6:
            {
                layoutChooseSuccess.setVisibility(View.VISIBLE);
                break;
            }
            case 7:{
                layoutChooseSuccess.setVisibility(View.VISIBLE);
                layoutArrive.setVisibility(View.VISIBLE);
                break;
            }
            case 8:{
                layoutChooseSuccess.setVisibility(View.VISIBLE);
                layoutArrive.setVisibility(View.VISIBLE);
                layoutRescueSuccess.setVisibility(View.VISIBLE);
                break;
            }

        }

        // For example, status 5 with a tools string of "rope,pump" shows the carry line followed
        // by "rope,pump"; an empty or null tools string leaves the line hidden.
        if(detail.getStatus() >= 4 && !TextUtils.isEmpty(detail.getTools())) {
            tvNeedToCarry.setVisibility(View.VISIBLE);
            tvNeedToCarry.setText("需要携带：" + detail.getTools());
        }

        // Only the center whose role id matches detail's centerRid gets controls; any other center
        // user returns here with a read-only view.
        if(role == ROLE_CENTER){
            if(detail.getCenterRid() != AppApplication.getUserRole(activity.getAppId()).getId()){
                return;
            }
            switch (detail.getStatus()){
                // Status 3 shows the chooser rows and a confirm button; statuses 5 to 7 show a
                // finish button. Other statuses leave llAction hidden, so a stale actionStep
                // cannot be triggered.
                case 3:{
                    llChoose.setVisibility(View.VISIBLE);
                    llAction.setVisibility(View.VISIBLE);
                    btnAction.setText("确认");
                    actionStep = 1;
                    break;
                }

                case 5:
                case 6:
                case 7:{
                    llAction.setVisibility(View.VISIBLE);
                    btnAction.setText("完成救援");
                    actionStep = 2;
                    break;
                }
            }
        }else if(role == ROLE_MEMBER){
            // Members are driven by memberStatus, not the task status: 3 or 4 offers the arrival
            // button and 5 offers the completion button.
            switch (detail.getMemberStatus()){
                case 3:
                case 4:{
                    llAction.setVisibility(View.VISIBLE);
                    btnAction.setText("我已到达");
                    actionStep = 3;
                    break;
                }
                case 5:{
                    llAction.setVisibility(View.VISIBLE);
                    btnAction.setText("完成救援");
                    actionStep = 4;
                    break;
                }
            }
        }
    }

    public void setRole(int role){
        this.role = role;

    }

    public void setRescueId(long rescueId){
        this.rescueId = rescueId;
    }

    public void setDetail(RescueDetail detail){
        this.detail = detail;
    }

    /**
     * Reports a member status to the server together with the current address and position, then
     * on success stores the status locally and redraws. The status argument is 5 for arrival or 6
     * for completion, as chosen in onClick.
     */
    public void updateMemberStatus(final int status){
        // Both location fields stay empty strings when the host is not a RescueTaskActivity or has
        // no position yet.
        String loc = "";
        String lnglat = "";
        if(activity instanceof RescueTaskActivity) {
            loc = ((RescueTaskActivity) activity).getAddress();
            LatLng latLng = ((RescueTaskActivity) activity).getMyLatLng();
            if(latLng != null) {
                // Longitude comes first, so a point at longitude 116.40 and latitude 39.90 is sent
                // as "116.40,39.90".
                lnglat = latLng.longitude + "," + latLng.latitude;
            }
        }

        ApiParam param = new ApiParam(ApiUrls.rescueMemberUpdateStatus, AbstractResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", AppApplication.getUserRole(activity.getAppId()).getId());
        param.putParam("id", detail.getId());
        param.putParam("loc", loc);
        param.putParam("lnglat", lnglat);
        param.putParam("status", status);
        ApiRequest request = new ApiRequest(param
                , new MyResponseListener<AbstractResponse>(activity){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // A finished member sets the host activity's rescue status to 8 before the
                    // local redraw below.
                    if(status == 6){
                        ((RescueTaskActivity) activity).setRescueStatus(8);
                    }
                    // Only 5 and 6 update memberStatus; after that updateStatusViews maps 5 to the
                    // completion button and 6 to no button.
                    switch (status){
                        case 5:{
                            detail.setMemberStatus(5);
                            updateStatusViews();
                            ToastUtil.show(activity, "成功到达");
                            break;
                        }
                        case 6:{
                            detail.setMemberStatus(6);
                            updateStatusViews();
                            ToastUtil.show(activity, "救援任务完成");
                            break;
                        }
                    }

                }
            }
        },new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendRequest(request);
    }

    /**
     * Center-side finish: asks the server to close the rescue and, on success, moves the status to
     * 8 so all three progress sections show and the action button is hidden.
     */
    private void finishRescue(){
        ApiParam param = new ApiParam(ApiUrls.rescueCenterFinish,AbstractResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", AppApplication.getUserRole(activity.getAppId()).getId());
        param.putParam("id", detail.getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    detail.setStatus(8);
                    updateStatusViews();
                    ToastUtil.show(activity, "救援完成");
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendRequest(request);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateStatusViews();
    }

    /**
     * Request codes 100, 101 and 102 match the ones used in onClick for the rescuer, leader and
     * tools pickers; results other than RESULT_OK leave the current selection unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 100:{
                    // A result that cannot be parsed resets the selection to an empty list, so the
                    // row falls back to its prompt text.
                    try {
                        rescuers = JsonHelper.gson.fromJson(data.
                                getStringExtra("selected_list"),new TypeToken<List<Rescuer>>(){}.getType());
                    } catch (Exception e) {
                        rescuers = new ArrayList<>();
                    }
                    refreshRescuersText();
                    break;
                }
                case 101:{
                    // The leader is taken as parsed, with no fallback; a null leader makes the row
                    // show its prompt and blocks the confirm step in onClick.
                    leader = JsonHelper.gson.fromJson(data.getStringExtra("leader"),Rescuer.class);
                    refreshLeaderText();
                    break;
                }
                case 102:{
                    try {
                        tools = JsonHelper.gson.fromJson(data.
                                getStringExtra("tools_selected_list"),new TypeToken<List<RescueTool>>(){}.getType());
                    } catch (Exception e) {
                        tools = new ArrayList<>();
                    }
                    refreshToolsText();
                }

            }
        }
    }

    /**
     * Chooser taps start the pickers with the current selection, and the action button runs
     * whatever step updateStatusViews last set.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvChooseRescuers:{
                Intent intent = RescuerChooseActivity.
                        createSelectedIntent(activity,rescueId, rescuers);
                startActivityForResult(intent, 100);
                break;
            }
            case R.id.tvChooseLeader:{
                Intent intent = RescuerChooseActivity.
                        createLeaderIntent(activity,rescueId,leader);
                startActivityForResult(intent, 101);
                break;
            }
            case R.id.tvChooseTools:{
                startActivityForResult(RescueToolsChooseActivity.
                        createIntent(activity,rescueId, tools),102);
                break;
            }
            case R.id.btnAction:{
                if(actionStep == 1){
                    // Confirming without a leader only shows a prompt asking for one and sends
                    // nothing; rescuers and tools may still be empty.
                    if(leader == null) {
                        ToastUtil.show(activity, "请选择领队");
                        return;
                    }
                    submitGroup();
                }else if(actionStep == 2){
                    finishRescue();
                }else if(actionStep == 3){
                    updateMemberStatus(5);
                }else if(actionStep == 4){
                    updateMemberStatus(6);
                }
                break;
            }

        }
    }

    /**
     * Joins the nicknames with commas and no spaces, so nicknames A, B and C become "A,B,C"; a
     * null or empty list shows the prompt text instead.
     */
    private void refreshRescuersText(){
        if(rescuers == null || rescuers.size() == 0){
            tvChooseRescuers.setText("选择救援人员");
        }else{
            String str = "";
            for (int i = 0; i < rescuers.size(); i++) {
                str += rescuers.get(i).getNickname();
                if(i != rescuers.size() -1 ){
                    str += ",";
                }
            }
            tvChooseRescuers.setText(str);
        }
    }

    /**
     * Same joining as refreshRescuersText but on tool names, with its own prompt text when nothing
     * is chosen.
     */
    private void refreshToolsText(){
        if(tools == null || tools.size() == 0){
            tvChooseTools.setText("选择救援所需物品");
        }else{
            String str = "";
            for (int i = 0; i < tools.size(); i++) {
                str += tools.get(i).getName();
                if(i != tools.size() -1 ){
                    str += ",";
                }
            }
            tvChooseTools.setText(str);
        }
    }

    private void refreshLeaderText(){
        if(leader == null){
            tvChooseLeader.setText("指定领队");
        }else{
            tvChooseLeader.setText("领队：" + leader.getNickname());
        }
    }

    /**
     * Sends the chosen leader, members and tools to form the rescue group; leader must be
     * non-null, which onClick checks before calling this.
     */
    private void submitGroup(){
        ApiParam param = new ApiParam(ApiUrls.rescueCenterGroup, AbstractResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", AppApplication.getUserRole(activity.getAppId()).getId());
        param.putParam("id", rescueId);
        param.putParam("leaderRid", leader.getRid());
        // Member rids are joined with commas, so rids 12 and 15 give "12,15"; an empty selection
        // sends an empty string.
        String rids = "";
        for (int i = 0; i < rescuers.size(); i++){
            rids += rescuers.get(i).getRid();
            if(i != rescuers.size() - 1){
                rids += ",";
            }
        }
        param.putParam("memberRids", rids);

        String toolNames = "";
        for (int i = 0; i < this.tools.size(); i++){
            toolNames += this.tools.get(i).getName();
            if(i != this.tools.size() - 1){
                toolNames += ",";
            }
        }
        param.putParam("tools", toolNames);

        ApiRequest request = new ApiRequest(param
                , new MyResponseListener<AbstractResponse>(activity){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // Status 4 shows the choose-success section and, for the owning center, hides
                    // the chooser rows and the action button, since updateStatusViews offers no
                    // center action at status 4.
                    detail.setStatus(4);
                    updateStatusViews();
                    ToastUtil.show(activity, "组队成功");
                }
            }
        },new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendRequest(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and binds views here; drawing is left to onActivityCreated because detail
        // and role are needed and the views must already exist.
        rootView = inflater.inflate(R.layout.fragment_rescue_progress,container,false);

        tvChooseRescuers = (TextView) rootView.findViewById(R.id.tvChooseRescuers);
        tvChooseLeader = (TextView) rootView.findViewById(R.id.tvChooseLeader);
        tvChooseTools = (TextView) rootView.findViewById(R.id.tvChooseTools);
        layoutChooseSuccess = rootView.findViewById(R.id.llStatusChooseSuccess);
        layoutArrive = rootView.findViewById(R.id.llStatusArrive);
        layoutRescueSuccess = rootView.findViewById(R.id.llStatusRescueSuccess);
        tvCreateTime = (TextView) rootView.findViewById(R.id.tvTime);
        tvConfirmTime = (TextView) rootView.findViewById(R.id.tvTime2);
        tvGroupTime = (TextView) rootView.findViewById(R.id.tvTime3);
        tvArriveTime = (TextView) rootView.findViewById(R.id.tvTime4);
        tvFinishTime = (TextView) rootView.findViewById(R.id.tvTime5);
        btnAction = (Button) rootView.findViewById(R.id.btnAction);
        llAction = rootView.findViewById(R.id.llAction);
        llChoose = rootView.findViewById(R.id.llChoose);
        tvNeedToCarry = (TextView) rootView.findViewById(R.id.tvNeeToCarry);

        // The fragment itself handles all four clicks, and onClick tells them apart by view id.
        tvChooseRescuers.setOnClickListener(this);
        tvChooseLeader.setOnClickListener(this);
        tvChooseTools.setOnClickListener(this);
        btnAction.setOnClickListener(this);

        return rootView;
    }
}
