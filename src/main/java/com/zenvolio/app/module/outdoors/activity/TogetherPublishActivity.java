/*
 * Lets the user create a new companion event, or edit an existing one, and send it to the server.
 * initViews picks the default options, and when the intent carries "again_edit" it loads a JSON
 * MateInfo and fills the form from it. Tags, introduction sections, map location and poster image
 * come back from other screens through onActivityResult. Publishing first checks the form. It then
 * either compresses and uploads a new poster and calls createMate or updateMate, or, when editing
 * with no new image, calls updateMate with the stored poster. The fields these steps share are the
 * three selected option views, tags, introduceArticles, lat/lng, mateInfo and the submitting flag.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.article.ArticleContent;
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateParam;
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateUpdateAppParam;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.view.card.DateTimeSelector;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.TagsSelectActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.compress.ImageCompressor;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.DateFormatUtil;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class TogetherPublishActivity extends TitleBarActivity{

    /**
     * Request code for the introduction editor; startActivityForResult in onClick and the matching
     * case in onActivityResult both use it.
     */
    private static final int INSTROUCE_OPERATION = 3;

    //1:两人结伴 2:多人成行
    private TextView twoIcon, peopleIcon;
    /**
     * The three people-type options and the three cost options each act as a single-choice group;
     * the Integer tags set in initViews are the codes sent to the server.
     */
    private TextView manIcon, womanIcon, allIcon;
    private TextView aaIcon, iIcon, hisIcon;
    private LinearLayout eventTimePanel;
    private TextView eventTime;
    private ImageView locationButton;
    private EditText eventName;
    private EmojiconEditText eventLocation;
    private EditText leaderPhoneInput;
    private EmojiconTextView eventDetails;
    private LinearLayout tagsPanel;
    private TextView selectTagsHint;
    private ImageView posterImage;
    private CircleImageView loaderAvatar;
    private EmojiconTextView loaderName;

    /**
     * The currently selected view in each of the three option groups. Each publish request reads
     * these, so each must be non-null and carry its Integer tag by then.
     */
    private View mateNumView,mateTypeView,costTypeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togerther_publish);
        initViews();
        bindClickListeners();
    }

    /**
     * The views are looked up and tagged first, then each group gets its default selection
     * (twoIcon, manIcon, aaIcon). In edit mode fillEditData overrides these defaults. This must run
     * before bindClickListeners, which uses the fields assigned here.
     */
    private void initViews(){
        twoIcon = findViewById(R.id.publish_icon_two);
        twoIcon.setTag(1);
        peopleIcon = findViewById(R.id.publish_icon_people);
        peopleIcon.setTag(2);
        selectMateNumView(twoIcon);

        manIcon = findViewById(R.id.publish_icon_man);
        manIcon.setTag(2);
        womanIcon= findViewById(R.id.publish_icon_woman);
        womanIcon.setTag(3);
        allIcon = findViewById(R.id.publish_icon_all);
        allIcon.setTag(1);
        selectMateTypeView(manIcon);

        aaIcon = findViewById(R.id.publish_icon_aa);
        aaIcon.setTag(2);
        iIcon = findViewById(R.id.publish_icon_i);
        iIcon.setTag(3);
        hisIcon = findViewById(R.id.publish_icon_his);
        hisIcon.setTag(4);
        selectCostTypeView(aaIcon);

        eventName = (EditText)findViewById(R.id.input_event_name);
        eventTime = (TextView)findViewById(R.id.event_time);
        eventTimePanel = (LinearLayout)findViewById(R.id.click_event_time);
        eventLocation = (EmojiconEditText)findViewById(R.id.event_location);
        locationButton = (ImageView)findViewById(R.id.click_event_location);
        eventDetails = (EmojiconTextView)findViewById(R.id.event_details);
        loaderAvatar = (CircleImageView)findViewById(R.id.event_loder_avatar);
        loaderName = (EmojiconTextView)findViewById(R.id.event_loder_name);
        leaderPhoneInput = findViewById(R.id.event_loder_phone);
        eventDetails.setOnClickListener(this);
        posterImage = (ImageView)findViewById(R.id.iamge_show);
        posterImage.setOnClickListener(this);

        // Loads the current role's avatar at 60x60 as a circle, with a placeholder shown until it
        // arrives.
        Glide.with(TogetherPublishActivity.this).load(ToastUtil.resizeImageUrl(AppApplication.getCurrentRole(appId).getImgPath(),60,60))
                .placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(new Transformation[]{new CircleTransformation(TogetherPublishActivity.this)}).into(loaderAvatar);
        loaderName.setText(AppApplication.getCurrentRole(appId).getNickname());

        // The leader phone defaults to the saved login name. In edit mode fillEditData replaces it
        // with the stored phone.
        String loginName = PrefsUtil.getString("login_username", null);
        if (!TextUtils.isEmpty(loginName)) {
            leaderPhoneInput.setText(loginName);
        }
        // The title bar uses a text "cancel" on the left instead of the back icon and a text
        // "publish" on the right, which calls onRightTextClick.
        setLeftIconVisible(false);
        setLeftText("取消", 0, 0);
        setTitle(String.format("发起%s",getString(R.string.company_meet_name)));
        setRightEnabled(true);
        setRightTextOnly("发布");
        tagsPanel = (LinearLayout) findViewById(R.id.tagsPanel);
        selectTagsHint = (TextView) findViewById(R.id.selectTagsHintTv);
        tagsPanel.setOnClickListener(this);

        // Edit mode is turned on by a boolean extra; the event itself arrives as JSON under "obj"
        // and sets mateInfo, which later sends publishing to updateMate instead of createMate.
        if (getIntent().getBooleanExtra("again_edit", false)){
            setTitle(String.format("编辑%s",getString(R.string.company_meet_name)));
            mateInfo = JsonUtils.fromJson(getIntent().getStringExtra("obj"),MateInfo.class);
            fillEditData();
        }
    }

    /**
     * Copies a loaded MateInfo into the form: option groups, title, time, address, introduction,
     * phone, poster and tags. With mateInfo null it does nothing.
     */
    public void fillEditData(){
        if (mateInfo != null){
            int dataType =  mateInfo.getDataType();
            // The stored numeric codes map back to the tagged views set in initViews. hisIcon is
            // enabled only for the two-person option, matching onClick.
            if (ToastUtil.toSafeInteger(Integer.valueOf(mateInfo.getMateNum())).intValue() == 1){
                selectMateNumView(twoIcon);
                findViewById(R.id.publish_icon_his).setEnabled(true);
            }else {
                selectMateNumView(peopleIcon);
                findViewById(R.id.publish_icon_his).setEnabled(false);
                // A stored multi-person event cannot keep hisIcon selected, so it is cleared here
                // before the stored cost type is applied below.
                if (findViewById(R.id.publish_icon_his).isSelected()){
                    findViewById(R.id.publish_icon_his).setSelected(false);
                    costTypeView = null;
                }
            }

            if (ToastUtil.toSafeInteger(Integer.valueOf(mateInfo.getMateType())).intValue() == 1){
                selectMateTypeView(allIcon);
            }else if (ToastUtil.toSafeInteger(Integer.valueOf(mateInfo.getMateType())).intValue() == 2){
                selectMateTypeView(manIcon);
            }else {
                selectMateTypeView(womanIcon);
            }

            // A stored cost type other than 2, 3 or 4 selects nothing here, so whatever
            // costTypeView already holds stays selected.
            if (ToastUtil.toSafeInteger(Integer.valueOf(mateInfo.getCostType())).intValue() == 2){
                selectCostTypeView(aaIcon);
            }else if(ToastUtil.toSafeInteger(Integer.valueOf(mateInfo.getCostType())).intValue() == 3){
                selectCostTypeView(iIcon);
            }else if(ToastUtil.toSafeInteger(Integer.valueOf(mateInfo.getCostType())).intValue() == 4){
                selectCostTypeView(hisIcon);
            }

            eventName.setText(mateInfo.getTitle());
            eventTime.setText(DateFormatUtil.format(mateInfo.getStartTime()));
            eventLocation.setText(mateInfo.getAddress());
            // Data type 1 shows the introduction as fixed text: the drawables are removed and the
            // view is disabled, so tapping it no longer opens the article editor. Data type 2
            // parses the text into sections so the editor can reopen them.
            if (dataType == 1){
                eventDetails.setText(mateInfo.getIntroduce());
                eventDetails.setCompoundDrawables(null, null, null, null);
                eventDetails.setEnabled(false);
            }else if (dataType == 2){
                if (TextUtils.isEmpty(mateInfo.getIntroduce())){
                    eventDetails.setText(String.format("添加%s详情",getString(R.string.company_meet_name)));
                }else {
                    eventDetails.setText(String.format("编辑%s详情",getString(R.string.company_meet_name)));
                    Log.e("hello",mateInfo.getIntroduce());
                    introduceArticles = ArticleWriteActivity.parseArticles(mateInfo.getIntroduce(),false);
                }
            }
            leaderPhoneInput.setText(mateInfo.getLeaderPhone());
            Glide.with(TogetherPublishActivity.this).load(mateInfo.getPoster()).centerCrop().into(posterImage);
            // Stored tags form one comma-joined string; for example "a,b" becomes two tags and
            // fills two rows of the tags panel.
            tags = mateInfo.getTags().split(",");
            showTags(tags);
        }
    }

    private void bindClickListeners(){
        twoIcon.setOnClickListener(this);
        peopleIcon.setOnClickListener(this);
        manIcon.setOnClickListener(this);
        womanIcon.setOnClickListener(this);
        allIcon.setOnClickListener(this);
        aaIcon.setOnClickListener(this);
        iIcon.setOnClickListener(this);
        hisIcon.setOnClickListener(this);
        eventTimePanel.setOnClickListener(this);
        locationButton.setOnClickListener(this);
    }

    /**
     * Finishes at once only when name, time and location are all blank after trimming. Otherwise
     * it asks first, and the dialog is kept in the field so a later successful publish can dismiss
     * it.
     */
    private void confirmDiscard() {
        if(eventName.getText().toString().trim().equals("") && eventTime.getText().toString().trim().equals("") && eventLocation.getText().toString().trim().equals("")){
            finish();
        }else{
            dialog = new TextButtonsDialog().show(this);
            dialog.setTitle("放弃此次编辑？");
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
                    finish();
                }
            });
        }
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // Checks run in this order: tags, title, time, then address. The first missing value shows
        // its message and stops publishing.
        if (tags == null || tags.length< 1){
            ToastUtil.showMessage(this, "请选择兴趣点");
            return;
        }
        title = eventName.getText().toString();
        if (TextUtils.isEmpty(title)){
            ToastUtil.showToast(this, "请输入约伴主题");
            return;
        }

        String time = eventTime.getText().toString();
        if (TextUtils.isEmpty(time)){
            ToastUtil.showToast(this, "请设置约伴时间");
            return;
        }
        // The displayed time string is parsed back into milliseconds here; createMate and
        // updateMate send this startTime.
        startTime = DateFormatUtil.parse(time);

        address = eventLocation.getText().toString();
        if (TextUtils.isEmpty(address)){
            ToastUtil.showToast(this, "请输入约伴地点");
            return;
        }

        // A newly picked image goes through compress, upload, then create or update. The
        // submitting flag blocks a second tap from starting another upload while one is running.
        if (selectedImages != null && selectedImages.size()>0){
            if (!submitting) {
                submitting = true;
                compressImages(selectedImages);
            }
        }else {
            // When editing with no new image, the event is updated with the poster URL it already
            // has, so no upload happens.
            if (mateInfo != null){
                updateMate(mateInfo.getPoster());
                return;
            }
            ToastUtil.showToast(this, "请选择主题图片");
            return;
        }
    }
    private List<String> selectedImages;
    private boolean submitting;
    private String title,address;
    private long startTime;
    /**
     * Builds the create request from the fields set in onRightTextClick and the current form
     * state. It runs after a successful upload, and returns early if the activity is already
     * finishing.
     */
    private void createMate(String posterImageUrl){
        if (isFinishing()){
            return;
        }
        MateCreateParam param = new MateCreateParam(AppApplication.getToken());
        // New events are always sent with data type 2, the value fillEditData treats as an
        // introduction stored as article sections.
        param.setApiDataType(2);
            param.setApiTitle(title);
            param.setApiAddress(address);
            param.setApiIid(AppApplication.getCurrentRole(appId).getInterestId());
            param.setApiRid(AppApplication.getCurrentRole(appId).getId());
            param.setApiLeaderName(AppApplication.getCurrentRole(appId).getNickname());
            param.setApiLeaderPhone(leaderPhoneInput.getText().toString());
            param.setApiStartTime(startTime);
            param.setApiPoster(posterImageUrl);
            // The tags set in initViews are the API codes. Cost type is 2 for aaIcon, 3 for iIcon and
            // 4 for hisIcon. The cast requires costTypeView to be non-null and tagged with an
            // Integer.
            param.setApiCostType((Integer) costTypeView.getTag());
            param.setApiMateType((Integer) mateTypeView.getTag());
            param.setApiMateNum((Integer) mateNumView.getTag());
            // 只提交标签名，去掉#后面的部分
            StringBuffer sb = new StringBuffer();
            // Each tag may look like "name#type". Only the part before the first "#" is sent, and
            // each part is followed by a comma that is removed below.
            for (int i =0; i < tags.length; i++){
                if (tags[i].contains("#")){
                    sb.append(tags[i].split("#")[0]);
                    sb.append(",");
                }else {
                    sb.append(tags[i]);
                    sb.append(",");
                }
            }
            // Removes the last comma; this relies on tags holding at least one entry, which
            // onRightTextClick has checked.
            sb.setLength(sb.length() - 1);
            param.setApiTags(sb.toString());
            if (introduceArticles != null && introduceArticles.size() > 0){
                param.setApiIntroduce(ArticleWriteActivity.serializeArticles(introduceArticles,false));
            }
            // Coordinates are sent only when a positive latitude was returned from the map screen;
            // lat stays 0 until then.
            if (lat > 0) {
                param.setApiLat(String.valueOf(lat));
                param.setApiLng(String.valueOf(lng));
            }

            // On success it clears submitting, closes any discard dialog and finishes with
            // RESULT_OK. On error it clears submitting so the user can publish again.
            sendVolleyRequest(new ApiRequest(param, new MyResponseListener<MateCreateResponse>(this) {
                @Override
                public void onResponse(MateCreateResponse response) {
                    super.onResponse(response);
                    hideProgress();
                    submitting = false;
                    if (response.isSuccess()) {
                        ToastUtil.showToast(TogetherPublishActivity.this, String.format("发布%s成功",getString(R.string.company_meet_name)));
                        if (dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                            dialog = null;
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }, new MyResponseErrorListener(this){
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    submitting = false;
                    ToastUtil.showToast(TogetherPublishActivity.this,"发布相约失败");
                    hideProgress();
                }
            }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches the screen that was opened: 2 tag selection,
        // INSTROUCE_OPERATION the introduction editor, 103 the map, 100 the image picker.
        switch (requestCode){
            case 2:{
                if (resultCode == Activity.RESULT_OK){
                    // The returned tags replace the whole set, and the panel is redrawn from them.
                    tags = TagsSelectActivity.parseSelectedTags(data);
                    showTags(tags);
                }
            }
            break;
            case INSTROUCE_OPERATION:
                if (resultCode == Activity.RESULT_OK) {
                    // Whether the returned sections list is empty decides the label: "edit
                    // details" when it has content, "add details" otherwise.
                    introduceArticles = ArticleWriteActivity.getResultArticles(data);
                    if (introduceArticles != null && introduceArticles.size() > 0){
                        eventDetails.setText(String.format("编辑%s详情",getString(R.string.company_meet_name)));
                    }else {
                        eventDetails.setText(String.format("添加%s详情",getString(R.string.company_meet_name)));
                    }
                    Log.e("hello",ArticleWriteActivity.serializeArticles(introduceArticles,false));
                }
                break;
            case 103:{
                if (resultCode == Activity.RESULT_OK){
                    // The map result sets lat/lng to 0 when they are missing. They are stored even
                    // when the location text is empty, though that case then returns without
                    // filling the address field.
                    lat = data.getDoubleExtra("lat",0);
                    lng = data.getDoubleExtra("lng",0);
                    String location = data.getStringExtra("location");
                    if (TextUtils.isEmpty(location)){
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.get_location_failed));
                        return;
                    }
                    eventLocation.setText(location);
                    eventLocation.setSelection(location.length());
                }
            }
            break;
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("extra_single_image_path");
                    // Only one poster is supported, so the list is replaced by a new one-item list
                    // on each pick.
                    selectedImages = new ArrayList<>();
                    selectedImages.add(path);
                    if (!TextUtils.isEmpty(path)) {
                        if (!path.startsWith("file")){
                            path = "file://" + path;
                        }
                        Glide.with(TogetherPublishActivity.this).load(path).centerCrop().into(posterImage);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        confirmDiscard();
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    private String[] tags;
    /**
     * Assumes each child of tagsPanel is a LinearLayout whose first child shows the type and
     * second the name. All rows are hidden first, then one row is filled for each tag that has a
     * row.
     */
    private void showTags(String tags[]) {
        for (int i = 0; i < tagsPanel.getChildCount(); i++) {
            tagsPanel.getChildAt(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < tags.length; i++) {
            // Tags beyond the number of prepared rows are kept in the array and sent, but they are
            // not shown.
            if (tagsPanel.getChildCount() > i) {
                LinearLayout ll = (LinearLayout) tagsPanel.getChildAt(i);
                TextView typeView = (TextView) ll.getChildAt(0);
                TextView nameView = (TextView) ll.getChildAt(1);

                // For "hiking#sport" the name row shows "hiking" and the type shows "sport" in
                // bold. A plain "hiking" shows "#hiking" with the type hidden.
                if (tags[i].contains("#")){
                    String sa[] = tags[i].split("#");
                    nameView.setText(sa[0]);
                    if (sa.length > 1){
                        typeView.setVisibility(View.VISIBLE);
                        typeView.getPaint().setFakeBoldText(true);
                        typeView.setText(sa[1]);
                    }
                }else{
                    typeView.setVisibility(View.GONE);
                    nameView.setText("#" + tags[i]);
                }
                ll.setVisibility(View.VISIBLE);
            }
        }
        // The "select tags" hint is hidden after any call, even one with an empty array.
        selectTagsHint.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tagsPanel:
                TagsSelectActivity.start(this, 2, 2, tags, 10);
                break;
            case R.id.publish_icon_two:
                selectMateNumView(v);
                // The his-cost option is allowed only for two-person events, so choosing two
                // people enables it again.
                findViewById(R.id.publish_icon_his).setEnabled(true);
                break;
            case R.id.publish_icon_people:
                selectMateNumView(v);
                // Choosing several people disables hisIcon. If it was the current cost choice, the
                // cost moves to aaIcon, so costTypeView is never left empty here.
                findViewById(R.id.publish_icon_his).setEnabled(false);
                if (findViewById(R.id.publish_icon_his).isSelected()){
                    findViewById(R.id.publish_icon_his).setSelected(false);
                    costTypeView = null;
                    // 保证始终选中一种费用方式
                    selectCostTypeView(aaIcon);
                }
                break;
            case R.id.publish_icon_man:
                selectMateTypeView(v);
                break;
            case R.id.publish_icon_woman:
                selectMateTypeView(v);
                break;
            case R.id.publish_icon_all:
                selectMateTypeView(v);
                break;
            case R.id.publish_icon_aa:
                selectCostTypeView(v);
                break;
            case R.id.publish_icon_i:
                selectCostTypeView(v);
                break;
            case R.id.publish_icon_his:
                selectCostTypeView(v);
                break;
            case R.id.click_event_time:
                ToastUtil.hideSoftInput(TogetherPublishActivity.this);
                String curDate = eventTime.getText().toString();
                // An empty time field opens the picker at a default time. 3600000 ms is one hour,
                // so the integer division drops minutes and seconds; for example 10:37 becomes
                // 10:00, then 172800000 ms (two days) is added.
                if (TextUtils.isEmpty(curDate)){
                    // 默认为两天后的整点
                    curDate = DateFormatUtil.format(System.currentTimeMillis() / 3600000 * 3600000 + 2 * 24 * 3600000);
                }
                new DateTimeSelector(TogetherPublishActivity.this, curDate, System.currentTimeMillis()).showPicker(eventTime);
                break;
            case R.id.click_event_location:
                Intent it = new Intent(TogetherPublishActivity.this, MapShowActivity.class);
                startActivityForResult(it, 103);
                break;
            case R.id.iamge_show:
                pickImage();
                break;
            case R.id.event_details:
                // The current sections are passed in so the editor reopens with what was written
                // before; the result comes back under INSTROUCE_OPERATION.
                ArticleWriteActivity.start(TogetherPublishActivity.this, INSTROUCE_OPERATION, "返回", String.format("编辑%s",getString(R.string.company_meet_name)),
                        "确认", introduceArticles);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Set only from the map result; both stay 0 until a location is picked.
     */
    private double lat, lng;

    private void pickImage() {
        // Request code 100 here is the one onActivityResult reads for the picked poster path.
        ToastUtil.startImagePicker(this, 2, 1, 100);
    }

    /**
     * Shows progress, then compresses the paths on the library's callback. Only the first original
     * and compressed paths are used, matching the single poster.
     */
    private void compressImages(List<String> selectedImages) {
        showProgress();
        String paths[] = new String[selectedImages.size()];
        selectedImages.toArray(paths);
        ImageCompressor.compress(paths, new ImageCompressor.Callback() {
            @Override
            public void onCompressed(String[] originFilePaths, String[] compressedFilePaths) {
                LogUtil.log("TogetherPublishActivity", "compress image success");
                // If the screen has closed by the time compression ends, the upload is skipped.
                if (isFinishing()) {
                    LogUtil.log("TogetherPublishActivity", "activity is finishing");
                    return;
                }
                String localPath = originFilePaths[0];
                uploadImage(compressedFilePaths[0], localPath);
            }
        });
    }

    /**
     * Uploads the poster file through OSSManager under a name built from the current role id. On
     * success the upload continues to createMate or updateMate, and on failure the submitting flag
     * is cleared.
     */
    private void uploadImage(final String compressedPath, final String localPath) {
        sendVolleyRequest(OSSManager.uploadFile(AppApplication.getLoginUserId().longValue(), 2,
                localPath, ToastUtil.buildUploadName(AppApplication.getCurrentRole(appId).getId()),
                new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, String downloadUrl) {
                        ToastUtil.cleanUp(objectKey);
                        saveLocalRecord(downloadUrl, compressedPath);
                        // A "#" is appended and then removed, so the poster value passed on is
                        // exactly downloadUrl.
                        StringBuilder sb = new StringBuilder();
                        sb.append(downloadUrl).append("#");
                        if (sb.length() > 0){
                            sb.setLength(sb.length() - 1);
                        }
                        // mateInfo is set only in edit mode, so it decides between updating the
                        // existing event and creating a new one.
                        if (mateInfo != null){
                            updateMate(sb.toString());
                        }else {
                            createMate(sb.toString());
                        }
                    }

                    @Override
                    public void onFailure(boolean clientException, PutObjectRequest request, ClientException error, ServiceException serviceException) {
                        ToastUtil.cleanUp(localPath);
                        submitting = false;
                        // Progress is hidden and a toast shown only when the failure is not a
                        // client exception.
                        if (!clientException) {
                            hideProgress();
                            ToastUtil.showToast(TogetherPublishActivity.this,"图片上传失败");
                        }
                    }
                }));
    }

    /**
     * Records the link between the server URL and the compressed local file on a background task,
     * so the database write stays off the main thread.
     */
    private void saveLocalRecord(final String downloadUrl, final String compressedPath) {
        ToastUtil.executeTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(downloadUrl, compressedPath);
                return null;
            }
        }, new Object[0]);
    }

    /**
     * Set only in edit mode, from the intent JSON; a non-null value makes publishing update this
     * event by its id.
     */
    private MateInfo mateInfo;
    /**
     * Sends the same fields as createMate plus the event id. Unlike createMate it does not check
     * isFinishing, and the caller passes either the new upload URL or the stored poster.
     */
    private void updateMate(String posterImageUrl){
        MateUpdateAppParam param = new MateUpdateAppParam(AppApplication.getToken());
        param.setApiMateId(mateInfo.getId());
            param.setApiTitle(title);
            param.setApiAddress(address);
            param.setApiIid(AppApplication.getCurrentRole(appId).getInterestId());
            param.setApiRid(AppApplication.getCurrentRole(appId).getId());
            param.setApiLeaderName(AppApplication.getCurrentRole(appId).getNickname());
            param.setApiLeaderPhone(leaderPhoneInput.getText().toString());
            param.setApiStartTime(startTime);
            param.setApiPoster(posterImageUrl);
            param.setApiCostType((Integer) costTypeView.getTag());
            param.setApiMateType((Integer) mateTypeView.getTag());
            param.setApiMateNum((Integer) mateNumView.getTag());
            // 只提交标签名，去掉#后面的部分
            StringBuffer sb = new StringBuffer();
            for (int i =0; i < tags.length; i++){
                if (tags[i].contains("#")){
                    sb.append(tags[i].split("#")[0]);
                    sb.append(",");
                }else {
                    sb.append(tags[i]);
                    sb.append(",");
                }
            }
            // Drops the trailing comma, as in createMate. For example, ["hiking#sport",
            // "camp"] is sent as "hiking,camp".
            sb.setLength(sb.length() - 1);
            param.setApiTags(sb.toString());
            if (introduceArticles != null && introduceArticles.size() > 0){
                param.setApiIntroduce(ArticleWriteActivity.serializeArticles(introduceArticles,false));
            }
            if (lat > 0) {
                param.setApiLat(String.valueOf(lat));
                param.setApiLng(String.valueOf(lng));
            }else{
                param.setApiLat(mateInfo.getLat());
                param.setApiLng(mateInfo.getLng());
            }
            sendVolleyRequest(new ApiRequest(param, new MyResponseListener<MateCreateResponse>(this) {
                @Override
                public void onResponse(MateCreateResponse response) {
                    super.onResponse(response);
                    hideProgress();
                    submitting = false;
                    if (response.isSuccess()) {
                        ToastUtil.showToast(TogetherPublishActivity.this, String.format("发布%s成功",getString(R.string.company_meet_name)));
                        if (dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                            dialog = null;
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }, new MyResponseErrorListener(this){
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    submitting = false;
                    ToastUtil.showToast(TogetherPublishActivity.this,"发布相约失败");
                    hideProgress();
                }
            }));
    }
    /**
     * Introduction sections from the article editor, or parsed from a data-type-2 event; sent only
     * when non-empty.
     */
    private ArrayList<ArticleContent.Section> introduceArticles;
    /**
     * The discard-confirmation dialog; a successful publish dismisses it if it is still showing.
     */
    private TextButtonsDialog dialog;

    /**
     * Keeps one selected view per group. Picking the view already selected does nothing, and
     * tapping again never clears the choice, so once set the group always has a selection.
     */
    private void selectMateNumView(View view) {
        if (view != mateNumView) {
            if (mateNumView != null) {
                mateNumView.setSelected(false);
            }
            mateNumView = view;
            mateNumView.setSelected(true);
        }
    }

    private void selectMateTypeView(View view) {
        if (view != mateTypeView) {
            if (mateTypeView != null) {
                mateTypeView.setSelected(false);
            }
            mateTypeView = view;
            mateTypeView.setSelected(true);
        }
    }
    /**
     * Same single-choice rule for the cost group. Setting costTypeView to null first, as onClick
     * does, makes the next call select without clearing an old view.
     */
    private void selectCostTypeView(View view) {
        if (view != costTypeView) {
            if (costTypeView != null) {
                costTypeView.setSelected(false);
            }
            costTypeView = view;
            costTypeView.setSelected(true);
        }
    }
}
