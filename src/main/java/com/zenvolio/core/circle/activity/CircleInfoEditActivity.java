/*
 * Shows one circle's details, taken from a Club JSON passed in the "club" extra, and lets members
 * with club role 1 or 2 edit them. Name, avatar, location and tags are written to the server from
 * this screen. Description and announcement are edited in child activities, and their returned
 * values are only merged into the local club. A new avatar takes two steps: uploadImage sends the
 * file to OSS, then updateAvatar posts the returned URL. Every accepted change mutates the shared
 * club field before publishResult serialises it as this activity's result.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.TagsSelectActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateImgParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateLocationParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateNameParam;
import com.zenvolio.core.view.dialog.InputDialog;

import java.io.File;

/**
 * Detail screen for one circle. Each local change ends with publishResult, so the result handed back
 * always carries the latest Club JSON.
 */
public class CircleInfoEditActivity extends TitleBarActivity {

    /**
     * Request codes matched in onActivityResult; the avatar picker is started with the literal
     * 100, which equals REQUEST_PICK_AVATAR.
     */
    private static final int REQUEST_PICK_AVATAR = 100;
    private static final int REQUEST_EDIT_ANN = 101;
    private static final int REQUEST_EDIT_DESC = 102;
    private static final int REQUEST_EDIT_ADDRESS = 103;   //修改位置
    private static final int REQUEST_EDIT_TAGS = 104;

    private TextView descView;
    private TextView nameView;
    private TextView tagsView;
    private ImageView iconView;
    private TextView announcementView;
    private EditText addressEdit;
    /**
     * Starts as null even when the club already has tags; the tags shown at first come straight
     * from club.getTags(). It is filled only when the tag picker returns, and is then passed back
     * to the picker on the next open.
     */
    private String[] selectedTags;
    /**
     * Single in-memory copy of the circle that every edit writes into and that publishResult
     * serialises.
     */
    private Club club;


    private void initViews() {
        descView = (TextView) findViewById(R.id.club_des_tv);
        nameView = (TextView) findViewById(R.id.club_name_tv);
        iconView = (ImageView) findViewById(R.id.club_icon_iv);
        addressEdit = (EditText) findViewById(R.id.club_address_tv);
        announcementView = (TextView) findViewById(R.id.club_activity_tv);
        tagsView = (TextView) findViewById(R.id.tvTags);
        String clubInfo = getIntent().getStringExtra("club");
        club = JsonUtils.codec.fromJson(clubInfo, Club.class);

        // club roles 1 and 2 may edit the circle info
        boolean isManager = club.getUseRoleClubRole() == 1|club.getUseRoleClubRole() == 2;
        if (isManager) {
            findViewById(R.id.club_des_v).setOnClickListener(this);
            findViewById(R.id.club_name_v).setOnClickListener(this);
            findViewById(R.id.goto_2).setOnClickListener(this);
            findViewById(R.id.club_activity_v).setOnClickListener(this);
        } else {
            findViewById(R.id.go_iv).setVisibility(View.GONE);
            findViewById(R.id.goto_1).setVisibility(View.GONE);
            findViewById(R.id.goto_2).setVisibility(View.GONE);
            findViewById(R.id.go_iv).setClickable(false);
            findViewById(R.id.goto_1).setClickable(false);
            findViewById(R.id.goto_2).setClickable(false);
        }
        // The avatar panel is clickable for every role; onClick then chooses between picking a new
        // image and previewing the current one.
        findViewById(R.id.avatarPanel).setOnClickListener(this);
        Glide.with(this).load(AppUtils.getImageUrl(club.getImgPath(),
                getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                getResources().getDimensionPixelSize(R.dimen.avatar_size_normal))).placeholder(R.drawable.placeholder_club_icon)
                .bitmapTransform(new Transformation[]{new CircleTransformation(this)}).into(iconView);
        // The field is filled before the watcher is attached below, so loading the initial
        // location does not send an update.
        addressEdit.setText(club.getLoc());
        addressEdit.setSelection(addressEdit.length());
        descView.setText(club.getClubDesc());
        nameView.setText(club.getClubName());
        announcementView.setText(club.getAnnouncement());
        tagsView.setText(TextUtils.isEmpty(club.getTags())?"":club.getTags());
        tagsView.setOnClickListener(this);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves the field non-empty calls updateLocation, one request per
                // change: typing "ab" sends "a" and then "ab". Clearing the field sends nothing,
                // so club keeps its last non-empty location.
                if (s.length() != 0) {
                    updateLocation(s.toString());
                }
            }

        });
    }

    /**
     * Builds a generic update request that carries only the fields set on clubInfo. A Club holding
     * just an id and tags, as the tag branch of onActivityResult builds, therefore sends only cid,
     * interestId and tags. interestId comes from the inherited appId.
     */
    private void updateClub(final Club clubInfo) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(ApiUrls.updateClubUrl);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("cid", clubInfo.getId());
        apiParam.putParam("interestId", appId);
        if (!TextUtils.isEmpty(clubInfo.getClubName())) {
            apiParam.putParam("clubName", clubInfo.getClubName());
        }
        if (!TextUtils.isEmpty(clubInfo.getImgPath())) {
            apiParam.putParam("imgPath", clubInfo.getImgPath());
        }
        if (clubInfo.getLatitude() != 0) {
            apiParam.putParam("lng", clubInfo.getLongitude());
        }
        if (clubInfo.getLongitude() != 0) {
            apiParam.putParam("lat", clubInfo.getLatitude());
        }
        if (!TextUtils.isEmpty(clubInfo.getLoc())) {
            apiParam.putParam("loc", clubInfo.getLoc());
        }
        if (!TextUtils.isEmpty(clubInfo.getClubDesc())) {
            apiParam.putParam("clubDesc", clubInfo.getClubDesc());
        }
        if (!TextUtils.isEmpty(clubInfo.getAnnouncement())) {
            apiParam.putParam("announcement", clubInfo.getAnnouncement());
        }
        if (!TextUtils.isEmpty(clubInfo.getTags())) {
            apiParam.putParam("tags", clubInfo.getTags());
        }
        if(!TextUtils.isEmpty(clubInfo.getNoticeImg())){
            apiParam.putParam("noticeImg", clubInfo.getNoticeImg());
        }
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse resp) {
                super.onResponse(resp);
                if (resp.isSuccess()) {
                    // Local tags and the success toast both depend on the request having carried
                    // tags. publishResult runs on every success.
                    if (!TextUtils.isEmpty(clubInfo.getTags())) {
                        club.setTags(clubInfo.getTags());
                        AppUtils.showToast(getApplicationContext(), "修改成功");
                    }
                    publishResult();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        sendGsonRequest(request);
    }

    /**
     * The location is stored locally and published through publishResult before the server answers. The
     * request runs without a progress indicator, and its outcome is not checked.
     */
    private void updateLocation(final String message) {
        club.setLoc(message);
        publishResult();
        ClubsUpdateLocationParam param = new ClubsUpdateLocationParam(BaseApplication.getLoginToken());
        param.setApiLoc(message);
        param.setApiCid(club.getId());
        // The coordinates are whatever club already holds; typing in the address field never
        // changes them.
        param.setApiLat(club.getLatitude());
        param.setApiLng(club.getLongitude());
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);

            }
        }), false);
    }

    /**
     * Runs only after a successful OSS upload. On server success it redraws the avatar from the
     * local file instead of downloading the URL, and records the URL in club so the published JSON
     * points at the uploaded image.
     */
    private void updateAvatar(final String localPath, final String imgUrl) {
        ClubsUpdateImgParam param = new ClubsUpdateImgParam(BaseApplication.getLoginToken());
        param.setApiCid(club.getId());
        param.setApiImgPath(imgUrl);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess()) {
                    Glide.with(CircleInfoEditActivity.this).load(new File(localPath)).placeholder(R.drawable.placeholder_club_icon)
                            .bitmapTransform(new Transformation[]{new CircleTransformation(CircleInfoEditActivity.this)}).into(iconView);
                    club.setImgPath(imgUrl);
                    publishResult();
                } else {
                    AppUtils.showToast(getApplicationContext(), "修改头像失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }


    /**
     * Each call replaces the pending result, so the latest state wins whenever the user leaves. If
     * no edit ever calls it, the activity keeps the default cancelled result.
     */
    private void publishResult() {
        Intent intent = new Intent();
        intent.putExtra("club", JsonUtils.codec.toJson(club));
        setResult(RESULT_OK, intent);
    }

    /**
     * The label and club change only after the server reports success, so a failed rename leaves
     * the old name shown and published.
     */
    private void updateName(final String name) {
        ClubsUpdateNameParam param = new ClubsUpdateNameParam(BaseApplication.getLoginToken());
        param.setApiCid(club.getId());
        param.setApiClubName(name);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess()) {
                    club.setClubName(name);
                    nameView.setText(name);
                    AppUtils.showToast(getApplicationContext(), "修改成功");
                    publishResult();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Shows a progress indicator, then uploads the picked file through OSSManager. On success it
     * chains into updateAvatar with the resulting URL. On failure, the toast and hideProgress run
     * only when the first flag is false.
     */
    private void uploadImage(final String imagePath) {
        showProgress();
        sendVolleyRequest(OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, imagePath,
                AppUtils.formatId(BaseApplication.findUserRole(appId).getId()),
                new OSSManager.UploadCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {

                    @Override
                    public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest request, com.alibaba.sdk.android.oss.model.PutObjectResult result, String objectKey, String url) {
                        updateAvatar(imagePath, url);
                    }

                    @Override
                    public void onFailure(boolean clientExcepion, com.alibaba.sdk.android.oss.model.PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException serviceException, com.alibaba.sdk.android.oss.ServiceException onFailure) {
                        if (!clientExcepion) {
                            Toast.makeText(CircleInfoEditActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    }
                }));

    }

    /**
     * Renders tags as "#" prefixes joined by two spaces: ["run", "swim"] becomes "#run  #swim". A
     * null or empty array clears the view.
     */
    private void refreshTagsView(){
        String text = "";
        if(selectedTags!=null&&selectedTags.length>0){
            for(int i=0;i<selectedTags.length;i++){
                text += "#" +selectedTags[i];
                if(i!=selectedTags.length-1){
                    text += "  ";
                }
            }
        }
        tagsView.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each branch reads its extra from data without a
        // null check.
        if (resultCode == RESULT_OK) {
            String name;
            Club clubInfoUpdate;
            switch (requestCode) {
                case REQUEST_PICK_AVATAR:
                    String path = data.getStringExtra("extra_single_image_path");
                    uploadImage(path);
                    break;
                // An empty announcement is ignored and the old one is kept.
                case REQUEST_EDIT_ANN:
                    name = data.getStringExtra("club_ANN");
                    if (!TextUtils.isEmpty(name)) {
                        announcementView.setText(name);
                        club.setAnnouncement(name);
                        publishResult();
                    }
                    break;
                // Unlike the announcement branch, an empty value is applied here.
                // CircleDescEditActivity returns "" after clearing the description, so that empty
                // value reaches the label and club.
                case REQUEST_EDIT_DESC:
                    String desc = data.getStringExtra("club_desc");
                    descView.setText(desc);
                    club.setClubDesc(desc);
                    publishResult();
                    break;
                // Setting the text fires the address watcher from initViews, which calls
                // updateLocation. A picked address is therefore also sent to the server and
                // published before the lines below store it again.
                case REQUEST_EDIT_ADDRESS:
                    String address = data.getStringExtra("location");
                    if (!TextUtils.isEmpty(address)) {
                        addressEdit.setText(address);
                        addressEdit.setSelection(addressEdit.length());
                        club.setLoc(address);
                        publishResult();
                    }
                    break;
                case REQUEST_EDIT_TAGS:
                    // The chosen tags are joined with commas for the server, so ["run", "swim"]
                    // becomes "run,swim". The view is refreshed immediately, while club.tags
                    // changes only once updateClub succeeds. An empty selection still overwrites
                    // selectedTags but sends nothing and leaves the view unchanged.
                    selectedTags = TagsSelectActivity.parseSelectedTags(data);
                    if(selectedTags!=null&&selectedTags.length>0) {
                        clubInfoUpdate = new Club();
                        clubInfoUpdate.setId(club.getId());
                        String tempTags = "";
                        for(int i=0;i<selectedTags.length;i++){
                            tempTags += selectedTags[i];
                            if(i!=selectedTags.length-1){
                                tempTags += ",";
                            }
                        }
                        clubInfoUpdate.setTags(tempTags);
                        updateClub(clubInfoUpdate);
                        refreshTagsView();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.avatarPanel) {
            if (club.getUseRoleClubRole() == 1 || club.getUseRoleClubRole() == 2) {
                AppUtils.pickImage(this, 1, 1, 100);
            } else {
                // Other roles get a read-only preview of the current avatar instead of the picker.
                AppUtils.showImagePreview(this, AppUtils.getImageUrl(club.getImgPath(), 60.0F, 60.0F),club.getImgPath(),true);
            }
        } else if (i == R.id.club_des_v) {
            // The description editor saves to the server itself; this screen only merges the text
            // it returns under "club_desc".
            Intent intent = new Intent(this, CircleDescEditActivity.class);
            intent.putExtra("apiCid", club.getId());
            intent.putExtra("club_desc", club.getClubDesc());
            startActivityForResult(intent, REQUEST_EDIT_DESC);
        } else if (i == R.id.club_activity_v) {
            Intent intent = new Intent(CircleInfoEditActivity.this, CircleAdPublishActivity.class);
            intent.putExtra("apiCid", club.getId());
            startActivityForResult(intent, REQUEST_EDIT_ANN);
        } else if (i == R.id.goto_2) {
            // The map screen receives the circle id and returns the chosen address under
            // "location".
            Intent intent = new Intent(this, MapShowActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("apiCid", club.getId());
            startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
        } else if (i == R.id.club_name_v) {
            final InputDialog inputDialog = new InputDialog(this);
            inputDialog.setTitleText("名称");
            inputDialog.setMaxLength(10);
            inputDialog.setHint("输入圈子的名称");
            inputDialog.setInputText(club.getClubName());
            inputDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputDialog.dismiss();
                }
            });
            inputDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: empty, then whitespace-only, then longer than 10. For
                    // example, "   " passes the first check but stops at the second.
                    if (inputDialog.getInputText().isEmpty()) {
                        AppUtils.showTip(CircleInfoEditActivity.this, "请输入圈子名称");
                        return;
                    }
                    if (inputDialog.getInputText().trim().equals("")) {
                        AppUtils.showTip(CircleInfoEditActivity.this, "请输入圈子名称");
                        return;
                    }
                    // Mirrors the dialog's setMaxLength(10) limit; a name that passes is sent as
                    // typed, untrimmed, so " ab " keeps its spaces.
                    if (inputDialog.getInputText().length() > 10) {
                        AppUtils.showTip(CircleInfoEditActivity.this, "昵称输入过长");
                        return;
                    }
                    inputDialog.dismiss();
                    updateName(inputDialog.getInputText());
                }
            });
            inputDialog.addLengthWatcher();
            inputDialog.show();
        }else if(v.getId() == R.id.tvTags){
            // The tag picker opens for every role, because this listener is set regardless of
            // role, with the current selectedTags as its starting state.
            TagsSelectActivity.start(this, REQUEST_EDIT_TAGS, 2, selectedTags, 202);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_club_info);
        setTitle("详情");
        // Must run after setContentView, because initViews looks up views in this layout and reads
        // the "club" extra.
        initViews();
    }
}
