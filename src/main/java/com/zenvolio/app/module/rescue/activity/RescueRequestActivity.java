/*
 * Collects a person's identity, contact and rescue details plus attached photos and audio clips,
 * then posts them as a new rescue request. createIntent passes a RescueDetail as JSON, an address
 * and coordinates, and onCreate uses the detail to prefill the form. Picked images and recorded
 * clips go into mediaList, and renderMediaList redraws the attachment row after each addition. A
 * tap on the title bar's right text runs validateInput and then submitRequest, which starts
 * uploads for local items. Each upload callback records a server url in uploadedUrls and calls
 * submitRequest again once the counts match, and that call builds the media JSON and sends the
 * create call.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.rescue.bean.MediaObj;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.response.RescueRequestResponse;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.compress.ImageCompressor;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.media.picker.MediaPickerPopup;
import com.zenvolio.core.media.record.AudioRecordPopup;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布救援请求
 */

public class RescueRequestActivity extends TitleBarActivity {
    /**
     * Request code given to the image picker and matched again in onActivityResult to read the
     * picked paths.
     */
    private static final int REQUEST_IMAGE = 100;

    private EditText nameInput;
    private Spinner sexSpinner;
    private EditText phoneInput;
    private EditText idNumberInput;
    private EditText emergencyPhoneInput;
    private EditText emergencyNameInput;
    private EditText ageInput;
    private EditText needNumberInput;
    private EditText descInput;
    private TextView addMaterialView;
    private LinearLayout mediaContainer;
    /**
     * Encoded as 1 for spinner position 0 and 2 for any other position, so the default of 1
     * matches the spinner's initial selection.
     */
    private int sex = 1;
    /**
     * Rebuilt from scratch on each final submit from mediaList and uploadedUrls.
     */
    private JSONArray mediaJson = new JSONArray();
    /**
     * Address and coordinates come only from the launch intent; validateInput treats an empty
     * address or a zero coordinate as no location.
     */
    private String address;
    private double longitude;
    private double latitude;

    private List<String> sexItems = new ArrayList<>();
    private ArrayAdapter sexAdapter;

    /**
     * Attachments in the order they were added: type 1 is an image and type 2 is an audio clip
     * with a duration. The url keeps the local path, and server urls live in uploadedUrls.
     */
    private List<MediaObj> mediaList = new ArrayList<>();

    /**
     * One player shared by every audio thumbnail, created on the first tap and released in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Null when the launch intent carried no detail, in which case the form starts empty.
     */
    private RescueDetail rescueDetail;

    // local media path -> uploaded server url
    private Map<String, String> uploadedUrls = new HashMap<>();

    /**
     * The detail travels as JSON text and is parsed back in onCreate, so the extra keys here must
     * match the ones read there.
     */
    public static Intent createIntent(Context context, RescueDetail rescueDetail, String address, double lat, double lng) {
        Intent intent = new Intent(context, RescueRequestActivity.class);
        intent.putExtra("rescue_detail", JsonHelper.toJson(rescueDetail));
        intent.putExtra("address", address);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_request);
        setTitle("");
        setRightTextOnly("");

        Intent intent = getIntent();
        String rescueDetailStr = intent.getStringExtra("rescue_detail");
        // Gson returns null for a null string, which covers launches without the extra.
        this.rescueDetail = JsonHelper.gson.fromJson(rescueDetailStr, RescueDetail.class);
        this.address = intent.getStringExtra("address");
        // Missing coordinates default to 0, which validateInput rejects, so such a launch can
        // never submit.
        this.longitude = intent.getDoubleExtra("lng", 0);
        this.latitude = intent.getDoubleExtra("lat", 0);

        nameInput = (EditText) findViewById(R.id.etName);
        sexSpinner = (Spinner) findViewById(R.id.spinnerSex);
        phoneInput = (EditText) findViewById(R.id.etPhone);
        idNumberInput = (EditText) findViewById(R.id.etIdNumber);
        ageInput = (EditText) findViewById(R.id.etAge);
        emergencyPhoneInput = (EditText) findViewById(R.id.etEmergencyContact);
        emergencyNameInput = (EditText) findViewById(R.id.etEmergencyContactName);
        needNumberInput = (EditText) findViewById(R.id.etNeedNumber);
        descInput = (EditText) findViewById(R.id.etDesc);
        addMaterialView = (TextView) findViewById(R.id.tvAddMaterial);
        // Routes the tap to this activity's onClick, where the tvAddMaterial case opens the media
        // picker popup.
        addMaterialView.setOnClickListener(this);
        mediaContainer = (LinearLayout) findViewById(R.id.llMediaContainer);

        // Exactly two entries, matching the two branches of the listener below and the 1-to-2
        // range checked in fillRescueDetail.
        sexItems.add("");
        sexItems.add("");
        sexAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sexItems);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(sexAdapter);
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to sex 1 and any other position to 2.
                if (position == 0) {
                    sex = 1;
                } else {
                    sex = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (rescueDetail != null) {
            fillRescueDetail();
        }
    }

    /**
     * Copies only the non-empty or positive fields so that the layout's own hints stay where data
     * is missing. Sex 1 or 2 selects position 0 or 1, and that selection fires the listener, which
     * sets sex back to the same value. For example, sex 2 leads to setSelection(1) and then sex =
     * 2. Any other value leaves the default. An age of 0 or less is not shown.
     */
    private void fillRescueDetail() {
        if (!TextUtils.isEmpty(rescueDetail.getName())) {
            nameInput.setText(rescueDetail.getName());
        }

        if (rescueDetail.getSex() > 0 && rescueDetail.getSex() < 3) {
            sexSpinner.setSelection(rescueDetail.getSex() - 1);
        }

        if (!TextUtils.isEmpty(rescueDetail.getPhone())) {
            phoneInput.setText(rescueDetail.getPhone());
        }

        if (!TextUtils.isEmpty(rescueDetail.getIdCode())) {
            idNumberInput.setText(rescueDetail.getIdCode());
        }

        if (rescueDetail.getAge() > 0) {
            ageInput.setText(rescueDetail.getAge() + "");
        }

        if (!TextUtils.isEmpty(rescueDetail.getEname())) {
            emergencyNameInput.setText(rescueDetail.getEname());
        }

        if (!TextUtils.isEmpty(rescueDetail.getEphone())) {
            emergencyPhoneInput.setText(rescueDetail.getEphone());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the list and view unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // Each returned path becomes a type 1 item holding the local path. A null or
                    // empty array skips the redraw.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    if (paths != null && paths.length > 0) {
                        for (int i = 0; i < paths.length; i++) {
                            MediaObj mediaObj = new MediaObj();
                            mediaObj.setType(1);
                            mediaObj.setUrl(paths[i]);
                            mediaList.add(mediaObj);
                        }
                        renderMediaList();
                    }
                    break;
            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddMaterial:
                MediaPickerPopup.show(layoutInflater, addMaterialView, new MediaPickerPopup.MediaPickerListener() {

                    @Override
                    public void onImageClick() {
                        ToastUtil.pickImages(RescueRequestActivity.this, 6, REQUEST_IMAGE);
                    }

                    @Override
                    public void onVideoClick() {

                    }

                    @Override
                    public void onTextClick() {

                    }

                    @Override
                    public void onAudioClick() {
                        // A finished recording becomes a type 2 item with its file path and
                        // duration, then the row is redrawn.
                        AudioRecordPopup audioRecordPopup = AudioRecordPopup.create();
                        audioRecordPopup.show(RescueRequestActivity.this, new AudioRecordPopup.RecordCallback() {
                            @Override
                            public void onRecordComplete(String path, int duration) {
                                MediaObj mediaObj = new MediaObj();
                                mediaObj.setType(2);
                                mediaObj.setUrl(path);
                                mediaObj.setDuration(duration);
                                mediaList.add(mediaObj);
                                renderMediaList();
                            }
                        }).showAtLocation(addMaterialView, Gravity.BOTTOM, 0, 0);

                    }

                    @Override
                    public void onBusinessClick() {

                    }
                }, false, true, true, false);
                break;

            default:
                // Clicks on any other view fall through to the base title bar handling.
                super.onClick(v);
                break;
        }
    }

    // Rebuilds the row of attached images and audio clips, keeping the add button last
    private void renderMediaList() {
        // The add button is re-added first and each media view is inserted at childCount - 1, just
        // before it, so the button always stays last. With two items, the first goes in at index 0
        // and the second at index 1, and the button ends up at index 2.
        mediaContainer.removeAllViews();
        mediaContainer.addView(addMaterialView);
        LinearLayout.LayoutParams addMaterPara = (LinearLayout.LayoutParams) addMaterialView.getLayoutParams();
        addMaterPara.rightMargin = ScreenUtils.dpToPx(13.33f);

        if (mediaList.size() > 0) {
            // The button is hidden only when more than 10 items exist, so with exactly 10 it is
            // still shown.
            if (mediaList.size() > 10) {
                addMaterialView.setVisibility(View.GONE);
            } else {
                addMaterialView.setVisibility(View.VISIBLE);
                addMaterialView.setText("");
            }
            for (int i = 0; i < mediaList.size(); i++) {
                final MediaObj media = mediaList.get(i);
                if (media.getType() == 1) {
                    ImageView imageView = new ImageView(this);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showImagePreview(RescueRequestActivity.this, media.getUrl(), media.getUrl(), false);
                        }
                    });
                    // The view must be added before getLayoutParams, because a new view has no
                    // params until LinearLayout assigns default ones on addView.
                    mediaContainer.addView(imageView, mediaContainer.getChildCount() - 1);

                    LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    imageParam.width = ScreenUtils.dpToPx(68);
                    imageParam.height = ScreenUtils.dpToPx(68);
                    imageParam.rightMargin = ScreenUtils.dpToPx(13.33f);
                    // Loads the thumbnail from the local file path, since items keep their local
                    // path even after upload.
                    Glide.with(this).load(new File(media.getUrl())).centerCrop().into(imageView);
                } else if (media.getType() == 2) {
                    // Inflated without a parent, so its layout params are assigned by the addView
                    // below before they are resized.
                    View audioView = layoutInflater.inflate(R.layout.layout_show_audio, null);
                    mediaContainer.addView(audioView, mediaContainer.getChildCount() - 1);
                    LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) audioView.getLayoutParams();
                    imageParam.width = ScreenUtils.dpToPx(68);
                    imageParam.height = ScreenUtils.dpToPx(68);
                    imageParam.rightMargin = ScreenUtils.dpToPx(13.33f);
                    audioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mediaPlayer == null) {
                                mediaPlayer = new MediaPlayer();
                            }
                            try {

                                // A tap while any clip is playing stops it instead of switching
                                // clips. Otherwise the player is reset first, because a stopped or
                                // used player cannot take a new data source.
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                } else {
                                    mediaPlayer.reset();
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setDataSource(media.getUrl());
                                    // Synchronous prepare on the UI thread, reading the local
                                    // recording file.
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                }
                            } catch (IOException e) {
                                // I/O failures are only logged, and the tap then does nothing
                                // audible.
                                e.printStackTrace();
                            }


                            // Registered again on every tap. When playback completes the player is
                            // stopped, so the next tap finds isPlaying false and takes the reset
                            // branch.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mediaPlayer.stop();
                                }
                            });
                        }
                    });

                    TextView durationView = (TextView) audioView.findViewById(R.id.tvDuration);
                    // The duration is followed by a double-quote mark, so a duration of 5 shows as
                    // 5".
                    durationView.setText(media.getDuration() + "\"");
                }
            }
        } else {
            addMaterialView.setVisibility(View.VISIBLE);
            addMaterialView.setText("");
        }
    }

    /**
     * Uploads one recorded file. On success it stores the server-url-to-local-path relation in the
     * background and records path → server url in uploadedUrls. Uploads finish independently, so
     * whichever callback brings the map up to mediaList's size calls submitRequest, which then
     * takes the posting branch.
     */
    private void uploadAudio(final String path) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getLoginUserId().longValue(), 1, path, ToastUtil.getUploadPath(BaseApplication.findUserRole(getAppId()).getId()), new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localUrl, String serverUrl) {

                hideProgress();
                cacheMedia(serverUrl, localUrl);
                uploadedUrls.put(path, serverUrl);
                if (uploadedUrls.size() == mediaList.size()) {
                    submitRequest();
                }
            }

            @Override
            public void onFailure(boolean isLocal, PutObjectRequest request, ClientException error, ServiceException serviceError) {
                // A failed upload leaves uploadedUrls short of mediaList, so no post is sent from
                // these callbacks. The user has to tap submit again.
                ToastUtil.showToast(RescueRequestActivity.this, "音频上传失败");
                hideProgress();
            }
        });
    }

    /**
     * Name, phone, id number, age, need count, address and both coordinates are required;
     * emergency contact and description are optional. On failure, the first missing item in the
     * order checked below picks the toast message.
     */
    private boolean validateInput() {
        boolean flag = false;
        if (!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(phoneInput.getText())
                && !TextUtils.isEmpty(idNumberInput.getText()) && !TextUtils.isEmpty(ageInput.getText())
                && !TextUtils.isEmpty(needNumberInput.getText()) && !TextUtils.isEmpty(address)
                && latitude != 0 && longitude != 0) {
            flag = true;
        } else {
            String msg = "";
            if (TextUtils.isEmpty(nameInput.getText())) {
                msg = "";
            } else if (TextUtils.isEmpty(phoneInput.getText())) {
                msg = "";
            } else if (TextUtils.isEmpty(idNumberInput.getText())) {
                msg = "";
            } else if (TextUtils.isEmpty(ageInput.getText())) {
                msg = "";
            } else if (TextUtils.isEmpty(needNumberInput.getText())) {
                msg = "";
            } else if (TextUtils.isEmpty(address) || latitude == 0 || longitude == 0) {
                msg = "";
            }
            ToastUtil.showToast(this, msg);
        }
        return flag;
    }

    /**
     * Starts one upload for each item whose url is not already remote. All of them run at once,
     * and each shows the progress indicator.
     */
    private void uploadPendingMedia() {
        if (mediaList != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); i++) {
                final MediaObj mediaObj = mediaList.get(i);
                if (mediaObj.getType() == 1) {
                    if (!ToastUtil.isRemoteUrl(mediaObj.getUrl())) {
                        uploadImage(mediaObj.getUrl());
                    }
                } else if (mediaObj.getType() == 2) {
                    if (!ToastUtil.isRemoteUrl(mediaObj.getUrl())) {
                        uploadAudio(mediaObj.getUrl());
                    }
                }
            }
        }
    }

    /**
     * The title bar's right text acts as the submit button, and the base handling runs first.
     */
    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        if (validateInput()) {
            submitRequest();
        }

    }

    // Uploads the remaining media first; once every item has a server url, posts the request
    private void submitRequest() {
        // With no attachments both sizes are 0, so the request is posted straight away. Otherwise
        // uploads start, and their callbacks come back here.
        if (uploadedUrls.size() < mediaList.size()) {
            uploadPendingMedia();
        } else {
            // Rebuilt on every posting pass so that entries from an earlier attempt are not
            // repeated.
            mediaJson = new JSONArray();
            for (int i = 0; i < mediaList.size(); i++) {
                final MediaObj mediaObj = mediaList.get(i);
                try {
                    if (mediaObj.getType() == 1) {
                        JSONObject object = new JSONObject();
                        object.put("type", 1);
                        // Looks up the server url by the item's own path. When no entry exists,
                        // org.json's put with a null value leaves the url key out.
                        object.put("url", uploadedUrls.get(mediaObj.getUrl()));
                        mediaJson.put(object);
                    } else if (mediaObj.getType() == 2) {
                        JSONObject object = new JSONObject();
                        object.put("type", 2);
                        object.put("url", uploadedUrls.get(mediaObj.getUrl()));
                        // Audio entries also carry the recorded duration taken from the item.
                        object.put("duration", mediaObj.getDuration());
                        mediaJson.put(object);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ApiParam apiParam = new ApiParam(ApiUrls.rescueCreate, RescueRequestResponse.class);
            apiParam.putParam("", appId);
            apiParam.putParam("senderRid", AppApplication.getUserRole(appId).getId());
            apiParam.putParam("name", nameInput.getText().toString());
            apiParam.putParam("", sex);
            apiParam.putParam("phone", phoneInput.getText().toString());
            apiParam.putParam("idCode", idNumberInput.getText().toString());
            apiParam.putParam("ename", emergencyNameInput.getText().toString());
            apiParam.putParam("ephone", emergencyPhoneInput.getText().toString());
            apiParam.putParam("age", ageInput.getText().toString());
            apiParam.putParam("desc", descInput.getText().toString());
            apiParam.putParam("rescueNum", needNumberInput.getText().toString());
            // The media parameter is sent only when at least one entry was built.
            if (mediaJson.length() > 0) {
                apiParam.putParam("", mediaJson.toString());
            }
            apiParam.putParam("", address);
            // Longitude comes first, so longitude 10.5 and latitude 20.25 give "10.5,20.25".
            apiParam.putParam("lnglat", longitude + "," + latitude);
            sendGsonRequest(new ApiRequest(apiParam, new MyResponseListener<RescueRequestResponse>(this) {
                @Override
                public void onResponse(RescueRequestResponse response) {
                    super.onResponse(response);
                    // On success the returned id opens the waiting screen, and this form is
                    // finished so Back does not return to it.
                    if (response.isSuccess()) {
                        ToastUtil.showToast(RescueRequestActivity.this, "救援请求发布成功");
                        Intent intent = new Intent(RescueRequestActivity.this, WaitRescueActivity.class);
                        intent.putExtra("id", response.getData());
                        startActivity(intent);
                        finish();
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors get only the base listener's handling, and the form stays open for
                    // another try.
                    super.onErrorResponse(error);
                }
            }));
        }
    }

    /**
     * Compresses the single image and then uploads it. The arrays passed on hold one element, so
     * uploadImageToOss handles index 0 only.
     */
    private void uploadImage(final String url) {
        LogUtil.log(simpleName, "uploadImage");
        showProgress();
        ImageCompressor.compress(new String[]{url}, new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressComplete(final String[] photos, final String[] compressUrls) {
                LogUtil.log(simpleName, "compress image success");
                uploadImageToOss(compressUrls, photos, 0, new JSONArray());
            }
        });
    }

    /**
     * Saves the server url to local path relation through CommonHandler on an AsyncTask, keeping
     * the database write off the UI thread.
     */
    private void cacheMedia(final String serverUrl, final String localPhoto) {
        ToastUtil.executeTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPhoto);
                return null;
            }
        }, new Object[0]);
    }

    /**
     * Uploads photos[index]. On success it deletes the local file reported by the upload and
     * records compressUrls[index] → server url in both the cache and uploadedUrls. Like the audio
     * path, it calls submitRequest once the map reaches mediaList's size.
     */
    private void uploadImageToOss(final String[] compressUrls, final String[] photos, final int index, final JSONArray photoArr) {
        OSSManager.uploadFile(BaseApplication.getLoginUserId().longValue(), 2, photos[index], ToastUtil.getUploadPath(BaseApplication.findUserRole(appId).getId()), new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localUrl, String serverUrl) {
                ToastUtil.deleteFile(localUrl);
                cacheMedia(serverUrl, compressUrls[index]);
                uploadedUrls.put(compressUrls[index], serverUrl);
                if (uploadedUrls.size() == mediaList.size()) {
                    submitRequest();
                }
            }

            @Override
            public void onFailure(boolean isLocal, PutObjectRequest request, ClientException error, ServiceException serviceError) {
                // On failure the source file photos[index] is deleted and progress hidden. Nothing
                // is retried and no post is sent.
                ToastUtil.deleteFile(photos[index]);
                hideProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the shared player's native resources before the screen is destroyed.
        // Clearing the field keeps any later tap from reusing a released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();

    }
}
