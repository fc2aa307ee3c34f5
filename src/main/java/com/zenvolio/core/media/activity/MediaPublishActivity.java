/*
 * Lets the user attach a text note, images, a video or an audio clip to a related record and post
 * it to the media-add API. onCreate reads the intent to choose the mode: publishType 1 is text
 * only, 2 images, 3 video and 4 audio. It then builds the matching preview inside the container.
 * The confirm button validates the input, disables itself and calls submitByType. That method
 * uploads any local files to OSS first and, through chained callbacks, ends in submitMedia with a
 * JSON detail string. The images list is shared by the grid adapter, the picker result and the
 * submit path, and it carries an "addPhoto" placeholder entry that each of them has to add or
 * strip.
 */
package com.zenvolio.core.media.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.compress.ImageCompressor;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ImageFileUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.video.util.VideoThumbnailUtils;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPublishActivity extends TitleBarActivity {
    private EditText editText;
    private FrameLayout container;
    private ImageView picture;
    private MyGridView gridView;

    private String videoUrl;
    private String imageUrl;
    private int videoDuration;
    private int audioDuration;
    private String audioUrl;

    private PublishImageAdapter imageAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * Holds local file paths and http URLs in display order, plus the "addPhoto" placeholder,
     * which is always re-appended at the end whenever it is added.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Filled by submitByType with the entries that already start with http; they are appended
     * after the freshly uploaded URLs.
     */
    private List<String> remoteImages = new ArrayList<>();
    /**
     * publishType selects the mode and is sent to the server as dataType, while dataType is sent
     * as type.
     */
    private int publishType;
    private int dataType;
    private String relateId;
    private String subRelateId;

    /**
     * publishType is stored under "data_type" and dataType under "type", and onCreate reads the
     * same keys, so the pair round-trips. Callers for modes 2, 3 and 4 must also add the extras
     * that onCreate reads for that mode: "paths", "url"/"imageUrl"/duration, or
     * "audio_url"/"audio_duration".
     */
    public static Intent createIntent(Context context, int publishType, int dataType, String relateId, String subRelateId) {
        Intent intent = new Intent(context, MediaPublishActivity.class);
        intent.putExtra("data_type", publishType);

        intent.putExtra("type", dataType);
        intent.putExtra("relate_id", relateId);
        intent.putExtra("sub_relate_id", subRelateId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_publish);

        setTitle("添加标记");
        setRightTextOnly("确认");

        publishType = getIntent().getIntExtra("data_type", 0);
        dataType = getIntent().getIntExtra("type", 0);
        relateId = getIntent().getStringExtra("relate_id");
        subRelateId = getIntent().getStringExtra("sub_relate_id");

        editText = (EditText) findViewById(R.id.etText);
        container = (FrameLayout) findViewById(R.id.flMediaContainer);

        // The grid must exist before addImages, because addImages notifies imageAdapter.
        // Arrays.asList on a null array throws, so the "paths" extra must be present in this mode.
        if (publishType == 2) {
            String[] paths = getIntent().getStringArrayExtra("paths");
            initGridView();
            addImages(Arrays.asList(paths));
        } else if (publishType == 3) {
            videoUrl = getIntent().getStringExtra("url");
            imageUrl = getIntent().getStringExtra("imageUrl");
            // The duration extra is read under this literal key, so the sender must use exactly
            // the same string.
            videoDuration = getIntent().getIntExtra("时长", 0);
            showVideo(videoUrl, imageUrl);
        } else if (publishType == 4) {
            audioDuration = getIntent().getIntExtra("audio_duration", 0);
            audioUrl = getIntent().getStringExtra("audio_url");
            showAudio(audioUrl, audioDuration);
        }

    }

    /**
     * In text mode with an empty box there is nothing to lose, so the activity closes at once.
     * Every other case asks for confirmation first, and only the confirm button finishes the
     * activity.
     */
    private void confirmExit() {
        if (this.publishType == 1 && TextUtils.isEmpty(editText.getText())) {
            finish();
            return;
        }

        final TextButtonsDialog dialog = new TextButtonsDialog();
        dialog.show(this).setTitle("放弃此次编辑？").addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }).addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Hides the delete badges by clearing the adapter flag and redrawing; it does nothing when no
     * grid was built.
     */
    private void exitEditMode() {
        if (imageAdapter != null && imageAdapter.editMode) {
            imageAdapter.editMode = false;
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();

        AppUtils.hideSoftKeyboard(this);
        // Only text mode demands non-blank text; the other modes may be posted with an empty
        // caption.
        if (this.publishType == 1 && TextUtils.isEmpty(editText.getText().toString().trim())) {
            AppUtils.showToast(this, "动态不能为空");
            return;
        }

        // The placeholder sits in the list, so a size of 1 means only the add button is left and
        // no photo has been chosen.
        if (this.publishType == 2 && images.size() <= 1) {
            AppUtils.showToast(this, "至少选择一张图片");
            return;
        }

        // Kept disabled while the submit runs; the audio and video upload failure callbacks turn
        // it back on.
        setRightEnabled(false);
        submitByType();
    }

    @Override
    public void onBackClick() {
        confirmExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // 100 is the request code that pickImages passes to the image picker.
                if (requestCode == 100) {
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    addImages(Arrays.asList(paths));
                    if (images.size() > 0) {
                        setRightEnabled(true);
                    }
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View view) {
        // Tapping the video cover opens the player with the current video and cover values and the
        // stored duration; all other clicks go to the title bar handling.
        if (view.getId() == R.id.ivPicture) {
            AppUtils.startVideoPlayer(this, videoUrl, imageUrl, videoDuration, false);
            return;
        }

        super.onClick(view);
    }

    /**
     * 提交动态
     */
    public void submitMedia(String param) {
        // Every submit path ends here with a JSON string as dataDetail. On a successful response
        // it returns RESULT_OK to the caller and closes; errors are left to the shared error
        // listener.
        ApiParam apiParam = new ApiParam(ApiUrls.mediaAddUrl, AbstractResponse.class);
        apiParam.putParam("iid", appId);
        apiParam.putParam("rid", BaseApplication.findUserRole(appId).getId());
        apiParam.putParam("relateId", relateId);
        apiParam.putParam("subRelateId", subRelateId);
        // These two are deliberately crossed, mirroring the intent keys: dataType goes out as
        // "type" and publishType as "dataType".
        apiParam.putParam("type", dataType);
        apiParam.putParam("dataType", publishType);
        apiParam.putParam("dataDetail",param);
        sendVolleyRequest(new ApiRequest(apiParam, new MyResponseListener<AbstractResponse>(MediaPublishActivity.this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    MediaPublishActivity.this.setResult(RESULT_OK);
                    MediaPublishActivity.this.finish();
                    AppUtils.showToast(activity, "发布成功");
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * By the time this runs, audioUrl is a remote URL, either from the intent or set by
     * uploadAudio just before.
     */
    private void submitAudio() {
        JSONObject add = new JSONObject();
        try {
            add.put("text", editText.getText().toString());
            add.put("audioUrl", audioUrl);
            add.put("duration", audioDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitMedia(add.toString());

    }

    /**
     * Uploads the local recording, links the returned URL to the local file and submits. On
     * failure it restores the confirm button so the user can retry.
     */
    private void uploadAudio(final String filePath) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1
                , filePath, AppUtils.getUploadDir(BaseApplication
                        .findUserRole(getAppId()).getId()), new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                  String localPath, String serverUrl) {
                hideProgress();
                cacheAsync(serverUrl, filePath);
                audioUrl = serverUrl;
                submitAudio();
            }

            @Override
            public void onFailure(boolean isClientError, PutObjectRequest request, ClientException ossClientException, ServiceException
                    serviceException) {
                hideProgress();
                AppUtils.showToast(MediaPublishActivity.this, "音频上传失败");
                setRightEnabled(true);
            }
        });
    }

    /**
     * Caps the total at the picker's request. For example, three photos plus the placeholder give
     * a size of 4, so the picker may return 7 - 4 = 3 more.
     */
    private void pickImages() {
        if (images.size() <= 6) {
            AppUtils.startImagePicker(MediaPublishActivity.this, 7 - images.size(), 100);
        }
    }

    /**
     * Builds the grid once on top of the shared images list; a later call only refreshes it.
     */
    private void initGridView() {
        if (gridView == null) {
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            container.addView(gridView);

            imageAdapter = new PublishImageAdapter(MediaPublishActivity.this, 0, images);
            gridView.setAdapter(imageAdapter);

        } else {
            imageAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Compresses all local images in one batch, then starts the sequential upload chain at index 0
     * with an empty result array.
     */
    private void compressAndUpload(List<String> filePaths) {
        LogUtil.log(simpleName, "uploadImage");
        showProgress();
        String[] originalPaths = new String[filePaths.size()];
        filePaths.toArray(originalPaths);
        ImageCompressor.compress(originalPaths, new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressed(String[] compressedPaths, String[] originalPaths) {
                LogUtil.log(simpleName, "compress image success");
                uploadImages(originalPaths, compressedPaths, 0, new JSONArray());
            }
        });
    }

    /**
     * Uploads compressedPaths[index] and recurses from the success callback, so uploads run one at
     * a time in list order and the next one starts only after the previous succeeds.
     */
    private void uploadImages(final String[] originalPaths, final String[] compressedPaths, final int index, final JSONArray jsonArray) {
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2
                , compressedPaths[index], AppUtils.getUploadDir(BaseApplication
                        .findUserRole(appId).getId()), new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                  String localPath, String serverUrl) {
                // The compressed copy is only a temporary upload file, so it is deleted once it
                // has been sent. The cache link uses the original path instead.
                AppUtils.deleteFile(localPath);
                cacheAsync(serverUrl, originalPaths[index]);
                jsonArray.put(serverUrl);
                if (index + 1 < compressedPaths.length) {
                    uploadImages(originalPaths, compressedPaths, index + 1, jsonArray);
                } else {
                    // Remote images go after the uploaded ones. For example, local [a, b] and
                    // remote [u] give [urlA, urlB, u].
                    for (String url : remoteImages) {
                        jsonArray.put(url);
                    }
                    String[] urls = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        urls[i] = jsonArray.optString(i);
                    }
                    submitImages(urls);
                }
            }

            @Override
            public void onFailure(boolean isClientError, PutObjectRequest request,
                                  ClientException ossClientException,
                                  ServiceException serviceException) {
                // A failed upload deletes its temporary file and hides the progress; the chain
                // stops there and nothing is submitted.
                AppUtils.deleteFile(compressedPaths[index]);
                hideProgress();
            }
        });
    }

    /**
     * Records the server URL to original file mapping in the local database off the main thread,
     * so the file can later be found from its URL.
     */
    private void cacheAsync(final String serverUrl, final String originalPath) {
        AppUtils.executeTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
				/*
				 * 上传之后让服务器Url和原始文件路径相联系
				 */
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, originalPath);
                return null;
            }
        }, new Object[0]);
    }


    /**
     * A null or empty array yields an empty "images" JSON array next to the text.
     */
    private void submitImages(String[] urls) {
        JSONObject add = new JSONObject();
        try {
            List<String> list = new ArrayList<>();
            if (urls != null && urls.length > 0) {
                for (int i = 0; i < urls.length; i++) {
                    list.add(urls[i]);
                }
            }
            add.put("text", editText.getText().toString());
            add.put("images", new JSONArray(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitMedia(add.toString());

    }

    /**
     * Appends the new paths and then moves the placeholder to the end. A null or empty list only
     * refreshes the grid.
     */
    private void addImages(List<String> paths) {
        if (paths != null && paths.size() > 0) {
            images.addAll(paths);
            // "addPhoto" 是列表末尾添加图片按钮的占位项
            if (images.contains("addPhoto")) {
                images.remove("addPhoto");
            }

            // The add button appears only while fewer than six entries are present. With five
            // photos the placeholder is added, making six; with six photos none is added.
            if (images.size() < 6) {
                images.add("addPhoto");
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    private void showVideo(String url, String imageUrl) {
        container.removeAllViews();
        View view = layoutInflater.inflate(R.layout.layout_publish_feed_video, null);
        container.addView(view);
        // The cover view is looked up through the activity after the inflated layout is attached
        // to the container; imageUrl must be non-null for the check below.
        picture = (ImageView) findViewById(R.id.ivPicture);
        picture.setOnClickListener(this);

        picture.setTag(url);

        // Remote covers load by URL, while local covers load from the file on disk.
        if (imageUrl.startsWith("http")) {
            Glide.with(this).load(imageUrl).placeholder(R.mipmap.default_img).centerCrop().into(picture);
        } else {
            Glide.with(this).load(new File(imageUrl)).placeholder(R.mipmap.default_img).centerCrop().into(picture);
        }


    }

    /**
     * The first argument is stored under "videoImage" and the second under "videoUrl"; both
     * callers pass the cover URL first and the video URL second.
     */
    private void submitVideo(String url, String imageUrl, int duration) {
        JSONObject add = new JSONObject();
        try {
            add.put("text", editText.getText().toString());
            add.put("videoImage", url);
            add.put("videoUrl", imageUrl);
            add.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitMedia(add.toString());
    }

    /**
     * Uploads the cover image first. On success it stores the cover's URL in the imageUrl field,
     * then uploads the video itself; either failure re-enables the confirm button.
     */
    private void uploadVideo(final long roleId, final String videoUrl, final String imagePath, final int duration) {
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2
                , imagePath, AppUtils.getUploadDir(roleId), new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                  String localPath, final String serverUrl) {
                imageUrl = serverUrl;
                uploadVideoFile(roleId, videoUrl, serverUrl, duration);
            }

            @Override
            public void onFailure(boolean isClientError, PutObjectRequest request, ClientException ossClientException, ServiceException
                    serviceException) {
                AppUtils.showToast(MediaPublishActivity.this, "视频上传失败");
                setRightEnabled(true);
            }
        });
    }

    private void uploadVideoFile(final long roleId, final String videoUrl, final String imageUrl, final int duration) {
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 3
                , videoUrl, AppUtils.getUploadDir(roleId), new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                  String localPath, String serverUrl) {
                // Unlike the other uploads, this link is written directly in the callback and not
                // through cacheAsync.
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                MediaPublishActivity.this.videoUrl = serverUrl;
                submitVideo(imageUrl, serverUrl, duration);
            }

            @Override
            public void onFailure(boolean isClientError, PutObjectRequest request, ClientException ossClientException, ServiceException
                    serviceException) {
                AppUtils.showToast(MediaPublishActivity.this, "视频上传失败");
                setRightEnabled(true);
            }
        });
    }

    private void submitByType() {
        switch (publishType) {
            case 1:
                JSONObject object = new JSONObject();
                try {
                    object.put("text", editText.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitMedia(object.toString());
                break;

            case 2:
                List<String> notUrlList = new ArrayList<>();
                // The placeholder is removed first so it is neither uploaded nor submitted.
                images.remove("addPhoto");
                for (String path : images) {
                    if (path.startsWith("http")) {
                        remoteImages.add(path);
                    } else notUrlList.add(path);
                }
                if (notUrlList.size() > 0) {
                    compressAndUpload(notUrlList);
                } else {
                    // When every entry is already remote, the list is submitted as it stands, with
                    // no upload.
                    String[] urls = new String[images.size()];
                    for (int i = 0; i < images.size(); i++) {
                        urls[i] = images.get(i);
                    }
                    submitImages(urls);
                }
                break;

            case 3:
                String imagePath = null;
                // A local video gets a generated thumbnail saved under a name built from the
                // current time. The cover and then the video are uploaded before submitting; a
                // remote video is submitted directly.
                if (!videoUrl.startsWith("http")) {
                    Bitmap bitmap = VideoThumbnailUtils.createThumbnail(videoUrl, 1);
                    imagePath = ImageFileUtils.saveBitmap("" + TimeUtil.now(), bitmap);
                    uploadVideo(BaseApplication
                            .findUserRole(appId).getId(), videoUrl, imagePath, videoDuration);
                } else {
                    submitVideo(imageUrl, videoUrl, videoDuration);
                }
                break;

            case 4:
                // Only a local recording is uploaded; a remote URL goes straight to submitAudio.
                if (!AppUtils.isRemoteUrl(audioUrl)) {
                    uploadAudio(audioUrl);
                } else {
                    submitAudio();
                }
                break;
        }
    }

    /**
     * Each tap on the audio card toggles playback of audioUrl and its animation; the duration
     * label shows the seconds followed by a quote mark.
     */
    private void showAudio(String audioUrl, final int duration) {
        container.removeAllViews();
        View view = layoutInflater.inflate(R.layout.layout_publish_audio, null);
        container.addView(view);
        final VoiceImageView voiceImageView = (VoiceImageView) view.findViewById(R.id.voiceImageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is created lazily on the first tap, reused for later taps and
                // released in onDestroy.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                try {
                    if (mediaPlayer.isPlaying()) {
                        voiceImageView.stopPlaying();
                        mediaPlayer.stop();
                    } else {
                        voiceImageView.startPlaying();
                        // reset returns the player to idle, which setDataSource requires after an
                        // earlier play or stop.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(audioUrl);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e) {
                    voiceImageView.stopPlaying();
                    e.printStackTrace();
                }
                // When playback finishes, the player is stopped and the animation cleared, so
                // isPlaying is false and the next tap replays from the start.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.stop();
                        voiceImageView.stopPlaying();
                    }
                });
            }
        });
        TextView tvDuration = (TextView) view.findViewById(R.id.tvDuration);
        tvDuration.setText(duration + "\"");
    }

    @Override
    protected void onDestroy() {
        // Frees the player if audio was ever played, so it does not outlive the screen.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Renders the shared images list; editMode is shared by every cell and decides whether taps
     * delete or preview.
     */
    private class PublishImageAdapter extends ArrayAdapter<String> {
        boolean editMode = false;

        public PublishImageAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String item = getItem(position);
            // A fresh cell is inflated on every call, and convertView is never reused.
            final View view = layoutInflater.inflate(R.layout.list_item_publish_circle, null);
            final ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
            final View ivDelete = view.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);

            // A long press switches every cell into delete mode and redraws the grid.
            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!editMode) {
                        editMode = true;
                    }
                    imageAdapter.notifyDataSetChanged();
                    return false;
                }
            });

            final String value = item;
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the add button leaves delete mode first and then opens the picker.
                    if ("addPhoto".endsWith(value)) {
                        exitEditMode();
                        pickImages();
                    } else {
                        if (editMode) {
                            // Deleting always leaves an add button at the end. If only the
                            // placeholder remains and the text is empty, the confirm button is
                            // disabled; otherwise it is enabled.
                            images.remove(value);
                            if (!images.contains("addPhoto")) {
                                images.add("addPhoto");
                            }

                            imageAdapter.notifyDataSetChanged();
                            if (images.size() == 1 && editText.getEditableText().length() == 0) {
                                setRightEnabled(false);
                            } else {
                                setRightEnabled(true);
                            }
                        } else {
                            // Builds the preview list without the placeholder, prefixing local
                            // paths with the file path head string.
                            String[] list;
                            String start = getString(R.string.file_path_head);
                            ArrayList<String> temp = new ArrayList<String>();
                            for (String path : images) {
                                if (path.equals("addPhoto")) {
                                    continue;
                                }

                                if (path.startsWith("http")) {
                                    temp.add(path);
                                } else {
                                    temp.add(start + path);
                                }
                            }

                            list = temp.toArray(new String[temp.size()]);
                            // Because the placeholder is kept last and skipped here, the tapped
                            // position still points at the same photo in the browser list.
                            AppUtils.startImageBrowser(MediaPublishActivity.this, null, list, position);
                        }
                    }
                }
            });

            if ("addPhoto".equals(item)) {
                Glide.with(MediaPublishActivity.this).load("").placeholder(R.drawable.ic_add_image).fitCenter().into(ivImage);
                ivDelete.setVisibility(View.GONE);
            } else {
                if (item.startsWith("http")) {
                    Glide.with(MediaPublishActivity.this).load(item).placeholder(R.mipmap.default_img).centerCrop().into(ivImage);
                } else {
                    String path = item;
                    if (!item.startsWith("file")) {
                        path = "file://" + item;
                    }
                    Glide.with(MediaPublishActivity.this).load(path).placeholder(R.mipmap.default_img).centerCrop().into(ivImage);
                }
            }
            return view;
        }
    }
}
