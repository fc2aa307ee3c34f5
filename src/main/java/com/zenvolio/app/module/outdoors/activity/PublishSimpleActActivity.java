/*
 * Lets the user publish a new event or edit an existing one. initViews sets up the form; when the
 * Intent carries the again_edit extra, fillEditData pre-fills it from an ActivityInfo decoded from
 * the JSON obj extra. Pickers started from onClick report back through onActivityResult, which
 * stores their results in shared fields (selectedImagePaths, tags, lat/lng, introduceItems).
 * onRightTextClick validates the form and copies input into title, cost, startTime and address
 * before anything is sent. A newly picked poster goes through compressAndUploadImages, then
 * uploadPoster, then publishEvent; an edit without a new poster calls publishEvent directly with
 * the old poster URL.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.article.ArticleContent.IntroduceItem;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActvityCreateParam;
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
import com.zenvolio.core.log.UserUtil;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class PublishSimpleActActivity extends TitleBarActivity {

    /**
     * Tapping it opens the image picker; it then shows the chosen local image, or the existing
     * poster when editing.
     */
    private ImageView posterView;//封面图片
    private EmojiconEditText titleInput;//话题
    private EmojiconEditText costInput;//费用
    private TextView timeView;//时间
    private EmojiconEditText locationInput;//地点
    /**
     * Not typed into; tapping it opens ArticleWriteActivity, and its label switches between "添加"
     * and "编辑" depending on whether introduceItems has content.
     */
    private EmojiconTextView detailsView;//详情
    private EmojiconTextView organizerNameView;//发起者姓名
    private EditText organizerPhoneInput;//发起者手机
    private CircleImageView organizerAvatar;//发起者头像
    private EmojiconEditText registrationNoteInput;
    private View eventTimeClickView;
  private LinearLayout tagsPanel;
  private TextView tagsHintView;
  private Spinner moneySpinner;
  /**
   * Backs moneySpinner; the position of each entry in moneyUnits decides the feeType value sent to
   * the server.
   */
  private ArrayAdapter moneyAdapter;
  private List<String> moneyUnits;//费用单位类型
  private TextButtonsDialog confirmDialog;//返回确认dialog
  private SwitchButton longEventSwitch;//长期活动switch


  /**
   * Set only by the map picker (request 103) and still 0 otherwise; publishEvent sends coordinates
   * only when this is greater than 0.
   */
  private double lat;//纬度
  private double lng;//经度
  private String address;//地点
  private String title;//话题
  /**
   * Entries may have the form "name#extra"; showSelectedTags displays both parts, while
   * publishEvent sends only the part before '#'.
   */
  private String[] tags;//标签
  /**
   * 0 means a long-running event with no fixed start; otherwise the milliseconds parsed from
   * timeView when the form is submitted.
   */
  private long startTime;//活动开始时间
  private float cost;//费用
  /**
   * 1 for the first spinner entry, 2 for the second; kept in step by the spinner listener.
   */
  private int feeType = 1;//费用类型 默认人名币
  /**
   * Set only when the poster upload starts, so repeated taps on publish don't start a second
   * upload. It is cleared by the upload failure callback and by both publish callbacks.
   */
  private boolean submitting;//发布状态

  /**
   * Holds at most one path, because the request-100 result replaces the list with the single
   * picked image.
   */
  private List<String> selectedImagePaths;//图片
  /**
   * Non-null only in edit mode; publishEvent then sends its id, and onRightTextClick may reuse its
   * poster.
   */
  private ActivityInfo editingActivity;//编辑原先活动传输的对象
  private ArrayList<IntroduceItem> introduceItems;//详情列表

    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activity_pubilsh);
    initViews();
  }

    private void initViews() {
        setTitle(String.format("发布%s", getString(R.string.company_event_name)));
        setRightTextOnly("发布");
        setLeftText("取消", 0, 0);
        posterView = (ImageView) findViewById(R.id.image_show);
        titleInput = (EmojiconEditText) findViewById(R.id.input_event_name);
        costInput = (EmojiconEditText) findViewById(R.id.input_event_cost);
        timeView = (TextView) findViewById(R.id.event_time);
        locationInput = (EmojiconEditText) findViewById(R.id.event_location);
        detailsView = (EmojiconTextView) findViewById(R.id.event_details);
        organizerNameView = (EmojiconTextView) findViewById(R.id.event_loder_name);
        organizerPhoneInput = (EditText) findViewById(R.id.event_loder_phone);
        organizerAvatar = (CircleImageView) findViewById(R.id.event_loder_avatar);
        eventTimeClickView = findViewById(R.id.click_event_time);

        longEventSwitch = (SwitchButton) findViewById(R.id.isLongEventSwitchButton);
        // A long-running event has no start time, so the time row is hidden while the switch is
        // on. fillEditData turns the switch on for events whose start time is 0.
        longEventSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                eventTimeClickView.setVisibility(b ? View.GONE : View.VISIBLE);
            }
        });
        registrationNoteInput = (EmojiconEditText) findViewById(R.id.notes);
        tagsPanel = (LinearLayout) findViewById(R.id.tagsPanel);
        tagsHintView = (TextView)findViewById(R.id.selectTagsHintTv);

        tagsPanel.setOnClickListener(this);
        moneySpinner = (Spinner) findViewById(R.id.spinnerMoney);
        // The currency spinner is shown only when money is enabled for this appId; otherwise its
        // visibility is left as the layout sets it.
        if (UserUtil.isMoneyEnabled(appId))
            moneySpinner.setVisibility(View.VISIBLE);
        moneyUnits = new ArrayList<String>();
        moneyUnits.add("人民币");
        moneyUnits.add("欧元");
        moneyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, moneyUnits);
        moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moneySpinner.setAdapter(moneyAdapter);
        moneySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Spinner position 0 (人民币) maps to feeType 1 and position 1 (欧元) maps to feeType
                // 2. fillEditData relies on the same mapping in reverse.
                feeType = position + 1;
                if (feeType == 1) {
                    costInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.activities_ic_cost), null);
                } else if (feeType == 2) {
                    costInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.activities_ic_cost2), null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // decimalFilter trims typed characters only when the existing text already contains a '.'
        // with digits after it.
        costInput.setFilters(new InputFilter[]{decimalFilter});

        posterView.setOnClickListener(this);
        detailsView.setOnClickListener(this);
        organizerAvatar.setOnClickListener(this);
        findViewById(R.id.click_event_time).setOnClickListener(this);
        findViewById(R.id.click_event_location).setOnClickListener(this);

        // Shows the current role's avatar, resized to 60x60 and drawn as a circle, with a
        // placeholder until it loads.
        Glide.with(this).load(ToastUtil.resizeImageUrl(AppApplication.getUserRole(appId).getImgPath(),
                60.0F, 60.0F)).placeholder(R.drawable.placeholder_me_avatar).centerCrop()
                .transform(new Transformation[]{new CircleTransformation(this)}).into(organizerAvatar);
        organizerNameView.setText(AppApplication.getUserRole(appId).getNickname());
        //组织者手机号码
        String loginUserName = PrefsUtil.getString("login_username", null);
        if (!TextUtils.isEmpty(loginUserName)) {
            organizerPhoneInput.setText(loginUserName);
        }

        // Edit mode: the title changes to "编辑" and the form is pre-filled from the JSON in the obj
        // extra.
        if (getIntent().getBooleanExtra("again_edit", false)) {
            setTitle(String.format("编辑%s", getString(R.string.company_event_name)));
            editingActivity = JsonUtils.fromJson(getIntent().getStringExtra("obj"), ActivityInfo.class);
            fillEditData();
        }
    }

    /**
     * 设置原先输入的值
     */
    public void fillEditData() {
        // Only the on-screen widgets are filled here. The title, address and cost fields are
        // re-read from the inputs on submit, while lat/lng stay 0 unless the map picker is used
        // again.
        if (editingActivity != null) {
            titleInput.setText(editingActivity.getTitle());
            titleInput.setSelection(titleInput.getText().length());
            // A stored start time of 0 marks a long-running event; checking the switch hides the
            // time row through its listener.
            if (editingActivity.getStartTime() == 0) {
                longEventSwitch.setChecked(true);
            }
            timeView.setText(DateFormatUtil.formatTime(editingActivity.getStartTime()));
            locationInput.setText(editingActivity.getAddress());
            // Any fee type other than 1 selects the second spinner entry, which sets feeType to 2
            // when the selection callback runs.
            moneySpinner.setSelection(editingActivity.getFeeType() == 1 ? 0 : 1);
            costInput.setText(String.valueOf(editingActivity.getCost()));
            if (TextUtils.isEmpty(editingActivity.getIntroduce())) {
                detailsView.setText(String.format("添加%s详情", getString(R.string.company_event_name)));
            } else {
                detailsView.setText(String.format("编辑%s详情", getString(R.string.company_event_name)));
                // introduceItems is filled only when the stored introduce text is non-empty, so it
                // stays null for events saved without details.
                introduceItems = ArticleWriteActivity.parseIntroduce(editingActivity.getIntroduce(), false);
            }
            Glide.with(PublishSimpleActActivity.this).load(editingActivity.getPoster())
                    .centerCrop().into(posterView);
            // The comma-joined tags from the server become the tags array that publishEvent later
            // joins again.
            tags = editingActivity.getTags().split(",");
            if (tags.length > 0)
                showSelectedTags(tags);

        }
    }


    private void openImagePicker() {
        // The request code 100 passed here is matched by the first case in onActivityResult.
        ToastUtil.pickImages(this, 5, 3, 100);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        // The activity closes without asking only when title, time, location, tags, details and
        // cost are all empty. The phone and registration note are not checked, and in edit mode
        // the pre-filled fields always lead to the dialog.
        if ((titleInput.getText().toString().trim().equals("") && timeView.getText().toString().trim().equals("")
                && locationInput.getText().toString().trim().equals("") && (tags == null || tags.length <= 0)
                && (introduceItems == null || introduceItems.size() <= 0)
                && costInput.getText().toString().trim().equals(""))) {
            finish();
        } else {
            // The dialog is kept in a field so publishEvent can dismiss it if it is still open
            // when publishing succeeds.
            confirmDialog = new TextButtonsDialog().show(this);
            confirmDialog.setTitle("放弃此次编辑？");
            confirmDialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    finish();
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Only one path is read, so selectedImagePaths always ends up holding exactly
                    // this one entry.
                    String imagesPaths = data.getStringExtra("extra_single_image_path");
                    selectedImagePaths = new ArrayList<String>();
                    selectedImagePaths.add(imagesPaths);
                    String imagePath = imagesPaths;
                    if (!TextUtils.isEmpty(imagePath)) {
                        imagePath = imagePath.startsWith("file") ? imagePath : "file://" + imagePath;
                        Glide.with(PublishSimpleActActivity.this).load(imagePath).centerCrop().into(posterView);
                        //从相册选择照片后将其设置到选照片区域
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Request code 2 is the one passed to TagsSelectActivity.start in onClick.
                    tags = TagsSelectActivity.parseSelectedTags(data);
                    showSelectedTags(tags);
                }
                break;
            /**
             *  地址选择
             */
            case 103:
                if (resultCode == RESULT_OK) {
                    // The coordinates are stored before the address text is checked, so a result
                    // with an empty location still replaces lat/lng.
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    String sd = data.getStringExtra("location");
                    if (TextUtils.isEmpty(sd)) {
                        ToastUtil.showToast(getApplicationContext(),
                                getString(R.string.get_location_failed));
                    } else {
                        locationInput.setText(sd);
                        locationInput.setSelection(sd.length());
                    }

                }
                break;
            //详情获取
            case 3:
                if (resultCode == RESULT_OK) {
                    // An empty or null result switches the label back to "添加", and publishEvent
                    // then leaves the introduce field out.
                    introduceItems = ArticleWriteActivity.getIntroduceItems(data);
                    if (introduceItems != null && introduceItems.size() > 0) {
                        detailsView.setText(String.format("编辑%s详情", getString(R.string.company_event_name)));
                    } else {
                        detailsView.setText(String.format("添加%s详情", getString(R.string.company_event_name)));
                    }
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_show: {
                openImagePicker();
                break;
            }
            case R.id.tagsPanel: {
                TagsSelectActivity.start(this, 2, 3, tags, 13);
                break;
            }
            /**
             * 开始时间选择
             */
            case R.id.click_event_time:
                ToastUtil.hideKeyboard(this);
                String time = timeView.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    // Adds 172,800,000 ms (two days); this product still fits in an int.
                    long now = System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 2);
                    // Integer division drops everything below a whole hour of epoch time, e.g.
                    // 3,725,000 ms becomes 3,600,000 ms.
                    now = now / (60 * 60 * 1000) * (60 * 60 * 1000);
                    time = DateFormatUtil.formatTime(now);
                }
                // The picker starts at the shown time, or the default computed above, and writes
                // its choice back into timeView.
                new DateTimeSelector(this, time, System.currentTimeMillis()).showPicker(timeView);
                break;
            /**
             * 地址选择
             */
            case R.id.click_event_location:
                startActivityForResult(new Intent(this, MapShowActivity.class), 103);
                break;
            /**
             * 添加详情
             */
            case R.id.event_details:
                ArticleWriteActivity.start(this, 3, "返回",
                        String.format("编辑%s", getString(R.string.company_event_name)), "确认", introduceItems);
                break;
            default:
                super.onClick(view);
                break;
        }
    }


    /**
     * 显示已选中的标签
     */
    private void showSelectedTags(String[] selectedTagsString) {
        // Every tag slot is hidden first, so tags from an earlier selection don't stay on screen.
        for (int i = 0; i < tagsPanel.getChildCount(); i++) {
            tagsPanel.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < selectedTagsString.length; i++) {
            // Tags beyond the number of slots in tagsPanel are skipped and not shown.
            if (tagsPanel.getChildCount() > i) {
                LinearLayout tagLayout = (LinearLayout) tagsPanel.getChildAt(i);
                TextView tv = (TextView) tagLayout.getChildAt(0);
                TextView tv2 = (TextView) tagLayout.getChildAt(1);
                // "a#b" shows "a" in the second child and "b" in bold in the first; a plain "a"
                // hides the first child and shows "#a".
                if (selectedTagsString[i].contains("#")) {
                    String[] ss = selectedTagsString[i].split("#");
                    tv2.setText(ss[0]);
                    if (ss.length > 1) {
                        tv.setVisibility(View.VISIBLE);
                        tv.getPaint().setFakeBoldText(true);
                        tv.setText(ss[1]);
                    }
                } else {
                    tv.setVisibility(View.GONE);
                    tv2.setText("#" + selectedTagsString[i]);
                }
                tagLayout.setVisibility(View.VISIBLE);
            }
        }
        // The hint is hidden even when the array is empty.
        tagsHintView.setVisibility(View.GONE);
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // Checks run in on-screen order, and the first failure shows a toast and stops the submit.
        // The values read here go into fields that publishEvent reads later.
        title = titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请输入活动主题");
            return;
        }
        String costStr = costInput.getText().toString();
        if (TextUtils.isEmpty(costStr)) {
            ToastUtil.showToast(this, "请输入活动费用");
            return;
        }
        try {
            // Non-numeric text such as "." throws here and is handled like an empty cost.
            cost = Float.valueOf(costStr);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "请输入活动费用");
            return;
        }
        String time = timeView.getText().toString();
        // A time is required only when the switch is off; a long-running event always uses
        // startTime 0.
        if (longEventSwitch.isChecked() || !TextUtils.isEmpty(time)) {
            if (longEventSwitch.isChecked()) {
                startTime = 0;
            } else {
                startTime = DateFormatUtil.parseTime(time);
            }
        } else {
            ToastUtil.showToast(this, "请设置活动时间");
            return;
        }
        address = locationInput.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(this, "请输入活动地点");
            return;
        }
        if (tags == null || tags.length < 1) {
            ToastUtil.warn(this, "请选择兴趣点");
            return;
        }
        if (introduceItems == null || introduceItems.size() == 0) {
            ToastUtil.showToast(this, "请添加活动详情");
            return;
        }
        if (TextUtils.isEmpty(registrationNoteInput.getText().toString())) {
            // The default notice is written into the field itself so that publishEvent sends it.
            registrationNoteInput.setText("报名后，若无法参加活动，请提前与发起人联系");
        }
        // Only this upload branch checks and sets submitting; the edit branch below calls
        // publishEvent directly.
        if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
            if (!submitting) {
                submitting = true;
                compressAndUploadImages(selectedImagePaths);
            }
        } else {
            // When editing without a new image, the existing poster URL is sent unchanged.
            if (editingActivity != null) {//编辑操作
                publishEvent(editingActivity.getPoster());
            } else {
                ToastUtil.showToast(this, "请选择主题图片");
            }
        }

    }

    InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            if (!"".equals(source.toString())) {
                // dest is the text already in the field; with "12.5" the part after '.' is "5", so
                // i ends at 1.
                String[] destStr = dest.toString().split("\\.");
                if (destStr.length > 1) {
                    int i = destStr[1].length() + 1;
                    i = i - 1;
                    // Returning a shortened subSequence of source, or an empty one, replaces the
                    // typed characters; returning null accepts them as typed.
                    if (i > 0)
                        result = source.subSequence(start, Math.max(start, end - i));
                }
            }
            return result;
        }
    };


    /**
     * 图片压缩上传
     */
    private void compressAndUploadImages(List<String> urls) {
        // The progress shown here is hidden by the upload failure handler or by one of the publish
        // callbacks.
        showProgress();
        String[] urlArray = new String[urls.size()];
        urls.toArray(urlArray);
        ImageCompressor.compress(urlArray, new ImageCompressor.CompressListener() {
            @Override
            public void onCompressed(String[] oldPath, String[] newPath) {
                LogUtil.log("PublishSimpleActActivity", "compress image success");
                // Compression finishes asynchronously, so the activity may already be closing; in
                // that case nothing is uploaded.
                if (isFinishing()) {
                    LogUtil.log("PublishSimpleActActivity", "activity is finishing");
                    return;
                }
                // Only the first image is used. Its compressed path becomes localPath, and the
                // originally picked path is passed as serverUrl, which is what uploadFile
                // receives.
                uploadPoster(newPath[0], oldPath[0]);
            }
        });

    }

    /**
     * 上传封面图片
     */
    private void uploadPoster(final String localPath, final String serverUrl) {

        // The upload is sent through sendVolleyRequest like the other requests in this activity;
        // the type code 2 and the formatted role id go to OSSManager.
        sendVolleyRequest(OSSManager.uploadFile(AppApplication.getLoginUserId(), 2, serverUrl,
                ToastUtil.formatId(AppApplication.getUserRole(appId).getId()), new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String key, String url) {
                        // The loading entry keyed by the upload key is dismissed before the local
                        // record is saved and the event is published.
                        ToastUtil.dismissLoading(key);
                        saveImageRecord(url, localPath);
                        StringBuilder builder = new StringBuilder();
                        // Appending "#" and then trimming one character leaves exactly url, so
                        // publishEvent receives the single uploaded URL.
                        builder.append(url).append("#");
                        if (builder.length() > 0) {
                            builder.setLength(builder.length() - 1);
                        }
                        publishEvent(builder.toString());
                    }

                    @Override
                    public void onFailure(boolean b, PutObjectRequest request, ClientException e, ServiceException e1) {
                        ToastUtil.dismissLoading(serverUrl);
                        submitting = false;
                        if (!b) {
                            hideProgress();
                            ToastUtil.showToast(PublishSimpleActActivity.this, "图片上传失败");
                        }
                    }
                }));
    }

    /**
     * 保存服务器图片链接和本地图片地址的联系
     */
    private void saveImageRecord(final String serverUrl, final String localUrl) {
        // The mapping between the server URL and the local path is written on a background
        // AsyncTask, so the database call doesn't block the UI thread.
        ToastUtil.executeTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localUrl);
                return null;
            }

        }, new Object[0]);
    }

    private void publishEvent(String imgUrls) {
        // Checks isFinishing because both upload callbacks end here, and they may run after the
        // user has left the screen.
        if (!isFinishing()) {
            // The boolean tells the parameter object whether this is an edit; in that case the
            // existing id is added next.
            SimpleActvityCreateParam param = new SimpleActvityCreateParam(AppApplication.getAccessToken(), editingActivity != null);
            if (editingActivity != null) {
                param.setApiId(editingActivity.getId());
            }
            param.setApiDataType(2);
            param.setApiTitle(title);
            param.setApiAddress(address);
            param.setApiIid(AppApplication.getUserRole(appId).getInterestId());
            param.setApiRid(AppApplication.getUserRole(appId).getId());
            param.setApiLeaderName(AppApplication.getUserRole(appId).getNickname());
            param.setApiCost(cost);
            param.setFeeType(feeType);
            param.setApiLeaderPhone(organizerPhoneInput.getText().toString());
            param.setApiStartTime(startTime);
            param.setApiPoster(imgUrls);
            param.setApiRegistNotice(registrationNoteInput.getText().toString());
            if (tags != null && tags.length > 0) {
                StringBuffer sb2 = new StringBuffer();
                for (int i = 0; i < tags.length; i++) {
                    if (tags[i].contains("#")) {
                        sb2.append(tags[i].split("#")[0]).append(",");
                    } else {
                        sb2.append(tags[i]).append(",");
                    }
                }
                // Trims the trailing comma; e.g. ["a#x", "b"] is sent as "a,b".
                sb2.setLength(sb2.length() - 1);
                param.setApiTags(sb2.toString());
            }
            if (introduceItems != null && introduceItems.size() > 0) {
                param.setApiIntroduce(ArticleWriteActivity.introduceToJson(introduceItems, false));
            }
            // Coordinates are sent only when lat is greater than 0, which is never the case unless
            // the map picker returned one.
            if (lat > 0) {
                param.setApiLat(String.valueOf(lat));
                param.setApiLng(String.valueOf(lng));
            }
            ApiRequest<MateCreateResponse> createRequest = new ApiRequest<MateCreateResponse>(param,
                    new MyResponseListener<MateCreateResponse>(this) {
                        @Override
                        public void onResponse(MateCreateResponse response) {
                            super.onResponse(response);
                            PublishSimpleActActivity.this.hideProgress();
                            submitting = false;
                            // On a non-success response, progress is hidden and submitting reset,
                            // but the screen stays open so the form can be resubmitted.
                            if (response.isSuccess()) {
                                ToastUtil.showToast(PublishSimpleActActivity.this, String.format("发布%s成功", getString(R.string.company_event_name)));
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                    confirmDialog = null;
                                }
                                // RESULT_OK tells the caller that an event was published or
                                // updated.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Clearing submitting lets the user tap publish again after a network error.
                    submitting = false;
                    ToastUtil.showToast(PublishSimpleActActivity.this, "发布失败");
                    PublishSimpleActActivity.this.hideProgress();
                }
            });
            sendVolleyRequest(createRequest);
        }
    }
}
