/*
 * Screen for publishing a newly recorded audio clip or editing one already published, chosen by
 * the type extra that createIntent (0) or createEditIntent (1) sets. The publish button runs
 * validateAndSubmit, which checks the title, album and cover in turn. If AppUtils.isRemoteUrl
 * rejects the cover path, the cover is first uploaded through OSSManager, and the upload callback
 * stores the returned URL in thumbPath and calls validateAndSubmit again. New audio is then saved
 * locally as a draft and the user is sent to the drafts tab of MyVoiceActivity, while edits are
 * posted to the server and handed back to the caller as a result. The album is picked in an
 * embedded AlbumListFragment, which reports the choice through a local broadcast.
 */
package com.zenvolio.core.audio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.fragment.AlbumListFragment;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.handler.AudioInfoHandler;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.io.File;

//声音发布
public class AudioPublishActivity extends TitleBarActivity {
    private View albumListLayout;
    private AlbumListFragment albumListFragment;
    private View typeBlankView;
    private ImageView pictureView;
    private EditText titleEdit;
    private TextView albumNameView;
    private View albumChooseView;
    private Button publishButton;
    private View albumCreateView;

    /**
     * These three fields are filled only for type 0, from the extras that createIntent writes, and
     * become the url, size and duration of the draft in saveLocalAudio.
     */
    private String audioUrl;
    private long audioFileLength;
    private int audioDuration;
    /**
     * Holds a local file path right after an image is picked, or the stored thumb when editing;
     * uploadThumb replaces it with the uploaded URL, and validateAndSubmit uses it to decide
     * whether an upload is needed.
     */
    private String thumbPath;
    /**
     * Set only by albumChooseReceiver; required for new audio, optional for edits, where null
     * keeps the album already stored in audioInfo.
     */
    private Album album;
    /**
     * Set only for type 1, parsed from the audio_info extra; if parsing gives null, the edit path
     * in validateAndSubmit does nothing.
     */
    private AudioInfo audioInfo;
    private int type;//途径 0：本地上传 1：修改

    private LocalBroadcastManager broadcastManager;
    /**
     * Hides the album list and replaces album with the parsed extra; if the extra does not parse,
     * album becomes null and the label keeps its previous text.
     */
    private BroadcastReceiver albumChooseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_album_choose".equals(intent.getAction())) {
                albumListLayout.setVisibility(View.GONE);
                album = JsonUtils.fromJson(intent.getStringExtra("data_album"), Album.class);
                if (album != null) {
                    albumNameView.setText(album.getTitle());
                }
            }
        }
    };

    /**
     * onCreate reads these extras back, with 0 as the default for type, length and duration.
     */
    public static Intent createIntent(Context context, String audioUrl, long fileLength, int duration) {
        Intent intent = new Intent(context, AudioPublishActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("localAudioUrl", audioUrl);
        intent.putExtra("local_audio_file_length", fileLength);
        intent.putExtra("local_audio_duration", duration);
        return intent;
    }

    /**
     * The AudioInfo travels as JSON, and once updateAudio succeeds the edited copy comes back in
     * the result intent under the same audio_info key.
     */
    public static Intent createEditIntent(Context context, AudioInfo audioInfo) {
        Intent intent = new Intent(context, AudioPublishActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("audio_info", JsonUtils.toJson(audioInfo));
        return intent;
    }

    //修改时填充已有音频信息
    private void fillAudioInfo() {
        titleEdit.setText(audioInfo.getName());
        // Keeping the stored thumb means an unchanged cover is not uploaded again, provided
        // AppUtils.isRemoteUrl accepts it.
        thumbPath = audioInfo.getThumb();
        Glide.with(this)
                .load(AppUtils.getThumbUrl(thumbPath, 88.67f, 88.67f))
                .placeholder(R.drawable.broadcast_icon_add_voice)
                .bitmapTransform(new Transformation[]{new CircleTransformation(this)})
                .into(pictureView);
        albumNameView.setText(audioInfo.getAlbumName());
    }

    private void initViews() {
        albumListFragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        albumListFragment.setListType(2);
        albumListLayout = findViewById(R.id.llAlbumsLayout);
        typeBlankView = findViewById(R.id.layoutTypeBlank);
        typeBlankView.setOnClickListener(this);
        pictureView = (ImageView) findViewById(R.id.ivPicture);
        pictureView.setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        albumNameView = (TextView) findViewById(R.id.tvAlbumName);
        albumChooseView = findViewById(R.id.rlAlbumChoose);
        albumChooseView.setOnClickListener(this);
        publishButton = (Button) findViewById(R.id.btnAudioPublish);
        publishButton.setOnClickListener(this);
        albumCreateView = findViewById(R.id.llAlbumCreate);
        albumCreateView.setOnClickListener(this);
        // Tapping the background hides the keyboard through onClick.
        findViewById(R.id.rlRoot).setOnClickListener(this);
    }

    /**
     * Posts the edited fields along with the current interest id and the user's role in it. Only a
     * successful response closes the screen, returning editedInfo with RESULT_OK; an error or a
     * non-success response leaves the screen open so publish can be pressed again.
     */
    private void updateAudio(final AudioInfo editedInfo) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(ApiUrls.radioUpdateUrl);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("id", editedInfo.getId());
        apiParam.putParam("iid", BaseApplication.getInterestId());
        apiParam.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        apiParam.putParam("albumId", editedInfo.getAlbumId());
        apiParam.putParam("url", editedInfo.getUrl());
        apiParam.putParam("size", editedInfo.getSize());
        apiParam.putParam("thumb", editedInfo.getThumb());
        apiParam.putParam("name", editedInfo.getName());
        apiParam.putParam("desc", editedInfo.getDesc());
        apiParam.putParam("dur", editedInfo.getDur());
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<AbstractResponse>(this) {
                    @Override
                    public void onResponse(AbstractResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            AppUtils.showToast(AudioPublishActivity.this, "音频修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("audio_info", JsonUtils.toJson(editedInfo));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        sendVolleyRequest(apiRequest);
    }

    //上传封面图片，成功后继续发布
    private void uploadThumb(String thumbPath) {
        // The progress indicator stays visible until one of the two callbacks hides it.
        showProgress();
        String fileKey = AppUtils.getFileKey(AppUtils.getStorageDir(this));
        sendVolleyRequest(OSSManager.uploadFile(1L, 2, thumbPath, fileKey, new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest ossRequest, PutObjectResult ossResult, String md5, String url) {
                hideProgress();
                // Storing the remote URL before calling validateAndSubmit again lets the cover
                // check pass this time, so the flow continues to saveLocalAudio or updateAudio.
                AudioPublishActivity.this.thumbPath = url;
                validateAndSubmit();
            }

            @Override
            public void onFailure(boolean flag, PutObjectRequest ossRequest, ClientException clientError, ServiceException serviceError) {
                // On failure thumbPath keeps the local path, so the next press of publish tries
                // the upload again.
                hideProgress();
            }
        }));
    }

    //校验输入，需要时先上传图片，再保存或修改
    private void validateAndSubmit() {
        // The checks run in order and stop at the first that fails: title, then album (new audio
        // only), then cover. Example: a new upload with a title, an album and a freshly picked
        // cover goes to uploadThumb first, and once its callback calls this method again it
        // reaches saveLocalAudio.
        if (TextUtils.isEmpty(titleEdit.getText())) {
            AppUtils.showToast(this, "请输入标题");
        } else if (type == 0 && (album == null || album.getId() == 0)) {
            AppUtils.showToast(this, "请选择专辑");
        } else if (TextUtils.isEmpty(thumbPath)) {
            AppUtils.showToast(this, "请选择图片");
        } else if (!AppUtils.isRemoteUrl(thumbPath)) {
            uploadThumb(thumbPath);
        } else if (type == 0) {
            saveLocalAudio();
        } else if (type == 1 && audioInfo != null) {
            // Edits change audioInfo in place before the request is sent, so if the update fails
            // the edited values stay in memory.
            if (album != null) {
                audioInfo.setAlbumId(album.getId());
                audioInfo.setAlbumName(album.getTitle());
            }
            audioInfo.setName(titleEdit.getText().toString());
            audioInfo.setThumb(thumbPath);
            updateAudio(audioInfo);
        }
    }

    /**
     * validateAndSubmit has already made sure album is non-null with a non-zero id and that thumbPath is
     * remote.
     */
    private void saveLocalAudio() {
        // The draft goes only into local storage through AudioInfoHandler, with no id set; nothing
        // is sent to the server here.
        AudioInfo draft = new AudioInfo();
        draft.setAlbumId(album.getId());
        draft.setAlbumName(album.getTitle());
        draft.setName(titleEdit.getText().toString());
        draft.setSize(this.audioFileLength);
        draft.setDur(this.audioDuration);
        draft.setUpdateTime(System.currentTimeMillis());
        draft.setThumb(thumbPath);
        draft.setUrl(this.audioUrl);
        AudioInfoHandler.addAudioInfo(draft);

        // Page 1 of MyVoiceActivity is the 草稿箱 tab, backed by VoiceDraftListFragment.
        Intent intent = MyVoiceActivity.createIntent(this, 1);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 101 is the image picker started in onClick; the picked local path replaces thumbPath
            // and is shown as a circle, and the upload waits for the next press of publish.
            if (requestCode == 101){
                thumbPath = data.getStringExtra("extra_single_image_path");
                Glide.with(this)
                        .load(new File(thumbPath))
                        .bitmapTransform(new Transformation[]{new CircleTransformation(this)})
                        .into(pictureView);
            }else if (requestCode == 102){
                // 102 is AlbumCreateActivity; the new album is only added to the embedded list,
                // and the local variable shadows the field, so the selected album stays unchanged.
                String str = data.getStringExtra("create_album");
                Album album = JsonUtils.fromJson(str, Album.class);
                albumListFragment.addAlbum(album);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_publish);
        setTitle("发布声音");
        // The receiver is registered here and removed in onDestroy, so it lives exactly as long as
        // the activity.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_album_choose");
        broadcastManager.registerReceiver(albumChooseReceiver, filter);
        // A missing extra defaults to 0, so an intent without a type is treated as a new upload.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            audioUrl = getIntent().getStringExtra("localAudioUrl");
            audioFileLength = getIntent().getLongExtra("local_audio_file_length", 0);
            audioDuration = getIntent().getIntExtra("local_audio_duration", 0);
        } else if (type == 1) {
            audioInfo = JsonUtils.fromJson(getIntent().getStringExtra("audio_info"), AudioInfo.class);
        }
        initViews();
        // Must run after initViews, because fillAudioInfo writes into the views.
        if (type == 1 && audioInfo != null) {
            fillAudioInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering drops the broadcast manager's reference to this activity.
        if (broadcastManager != null && albumChooseReceiver != null) {
            broadcastManager.unregisterReceiver(albumChooseReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; any other click falls through to TitleBarActivity.
        if (v.getId() == R.id.rlAlbumChoose) {
            albumListLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btnAudioPublish) {
            validateAndSubmit();
        } else if (v.getId() == R.id.ivPicture) {
            // onActivityResult matches request code 101 to handle the picked image.
            AppUtils.pickImage(AudioPublishActivity.this, 1, 1, 101);
        } else if (v.getId() == R.id.layoutTypeBlank) {
            // Tapping layoutTypeBlank closes the album list without changing album.
            albumListLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.llAlbumCreate) {
            startActivityForResult(AlbumCreateActivity.createIntent(this), 102);
        } else if (v.getId() == R.id.rlRoot) {
            AppUtils.hideKeyboard(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only 确定 runs the default back handling, which closes
        // the screen, while 取消 just dismisses the dialog.
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setTitle("确定退出？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addColoredButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AudioPublishActivity.super.onBackPressed();
            }
        }, getResources().getColor(R.color.red));
    }
}
