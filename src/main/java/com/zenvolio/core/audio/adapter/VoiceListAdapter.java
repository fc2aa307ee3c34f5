/*
 * Binds saved voice items to rows that can play, publish or edit, and delete them, with mode
 * choosing the behavior: 1 for local drafts, 2 for published items. Publishing an item whose URL
 * is not a server URL first uploads the file through OSSManager. It then stores the
 * server-to-local path mapping off the main thread, swaps the item's URL and calls publishAudio
 * again. A successful post removes the row and broadcasts action_voice_published. Deleting asks
 * for confirmation, then either drops the local record or asks the server. The publish and delete
 * views use this adapter as their click listener, with the row position carried in each view's
 * tag.
 */
package com.zenvolio.core.audio.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.audio.activity.AudioPublishActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.fragment.VoicePublishedListFragment;
import com.zenvolio.core.audio.player2.AudioPlayerHelper;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.handler.AudioInfoHandler;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.text.DecimalFormat;
import java.util.List;

public class VoiceListAdapter extends BaseAdapter implements View.OnClickListener {

    private BaseActivity activity;
    /**
     * Set only by the fragment constructor, so it is null when the activity constructor is used.
     * editAudio dereferences it, and editAudio is reached from the publish button in mode 2.
     */
    private VoicePublishedListFragment fragment;
    private List<AudioInfo> audioList;

    private DecimalFormat sizeFormat = new DecimalFormat("0.00");

    /**
     * onClick acts only for 1 and 2. With any other value, publish and delete clicks do nothing,
     * although getView still labels the button as edit.
     */
    private int mode;
    /**
     * Bound to the looper of the thread that builds the adapter. It is used to delay list
     * refreshes after a play click.
     */
    private Handler handler = new Handler();

    public VoiceListAdapter(BaseActivity activity, List<AudioInfo> audioList, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.audioList = audioList;
    }

    public VoiceListAdapter(VoicePublishedListFragment fragment, List<AudioInfo> audioList, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.activity = fragment.activity;
        this.audioList = audioList;
    }

    static class ViewHolder {

        public View playView;
        public ImageView playStateView;
        public ImageView imageView;
        public TextView titleView;
        public TextView lengthView;
        public TextView sizeView;
        public TextView createTimeView;
        public TextView publishView;
        public TextView deleteView;

        public ViewHolder(View view) {
            view.setTag(this);

            playView = view.findViewById(R.id.rlPlay);
            playStateView = (ImageView) view.findViewById(R.id.ivPlayState);
            imageView = (ImageView) view.findViewById(R.id.ivImage);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            lengthView = (TextView) view.findViewById(R.id.tvVoiceLength);
            sizeView = (TextView) view.findViewById(R.id.tvVoiceSize);
            createTimeView = (TextView) view.findViewById(R.id.tvCreateTime);

            publishView = (TextView) view.findViewById(R.id.tvPublish);
            deleteView = (TextView) view.findViewById(R.id.tvDelete);
        }
    }

    private String formatSize(long size) {
        // Divides bytes by 1024 in integer arithmetic before adding 0.5 and truncating, which
        // yields the floored kilobyte count. For example, 1535 bytes gives 1, then 1.5, which
        // truncates to 1KB.
        long size_kb = (long) ((size / 1024) + 0.5f);
        return size_kb + "KB";
    }

    /**
     * Shows progress while uploading the file at info.getUrl() to a path built from the role of
     * activity.getAppId(). On success the old local path is passed to updateAudioUrl before setUrl
     * overwrites it; this order is what keeps the mapping. publishAudio is then called again with
     * the OSS URL set. Failure only toasts and hides progress, leaving the item unchanged.
     */
    private void uploadAudio(final AudioInfo info) {
        activity.showProgress();
        long id = BaseApplication.getLoginUserId();
        OSSManager.uploadFile(id, 1, info.getUrl(),
                AppUtils.buildOssPath(BaseApplication.findUserRole(activity.getAppId()).getId()),
                new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, String ossUrl) {
                        activity.hideProgress();
                        updateAudioUrl(ossUrl, info.getUrl());
                        info.setUrl(ossUrl);
                        publishAudio(info);
                    }

                    @Override
                    public void onFailure(boolean isClientError, PutObjectRequest request,
                                          com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                        AppUtils.showToast(activity, "音频上传失败");
                        activity.hideProgress();
                    }
                });
    }

    /**
     * Records the row position on the fragment, then starts the edit screen from the fragment with
     * request code 100. Because the fragment starts it, the result is delivered to the fragment
     * rather than to the activity.
     */
    private void editAudio(AudioInfo info, int position) {
        fragment.setPosition(position);
        Intent intent = AudioPublishActivity.createEditIntent(activity, info);
        fragment.startActivityForResult(intent, 100);
    }

    private void updateAudioUrl(final String serverUrl, final String localPath) {
        // The database write runs on a background task. The task takes no arguments, hence the
        // empty array.
        AppUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... objs) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        }, new Object[0]);
    }

    /**
     * Only an item whose URL is already a server URL is posted. Any other item is uploaded first
     * and comes back here. Both iid and the role lookup use getInterestId.
     */
    private void publishAudio(final AudioInfo info) {
        if (AppUtils.isServerUrl(info.getUrl())) {
            ApiParam param = new ApiParam();
            param.setUrl(ApiUrls.radioAddUrl);
            param.setResponseClazz(AbstractResponse.class);
            param.putParam("iid", BaseApplication.getInterestId());
            param.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
            param.putParam("albumId", info.getAlbumId());
            param.putParam("url", info.getUrl());
            param.putParam("size", info.getSize());
            param.putParam("thumb", info.getThumb());
            param.putParam("name", info.getName());
            param.putParam("desc", info.getDesc());
            param.putParam("dur", info.getDur());

            ApiRequest<AbstractResponse> request =
                    new ApiRequest<AbstractResponse>(param, new MyResponseListener(activity) {
                        public void handleResponse(AbstractResponse response) {
                            super.onResponse(response);
                            if (response.isSuccess()) {
                                AppUtils.showToast(activity, "音频发布成功");
                                // On success the local database record and the row are both
                                // removed, and the publish is announced through a local broadcast
                                // named action_voice_published. A failed response changes nothing.
                                AudioInfoHandler.deleteAudioInfo(info.getId());
                                // Removes by object rather than by the clicked position, so the
                                // index the row had when publish was pressed does not matter.
                                audioList.remove(info);
                                notifyDataSetChanged();

                                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                    new Intent("action_voice_published"));
                            }
                        }

                        @Override
                        public void onResponse(Object o) {
                            handleResponse((AbstractResponse) o);
                        }
                    }, new MyResponseErrorListener(activity){
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }
                    });
            activity.sendVolleyRequest(request);
        } else {
            uploadAudio(info);
        }
    }

    /**
     * Used for drafts. It deletes the database record and the row directly, with no server
     * request.
     */
    private void deleteLocalAudio(AudioInfo info) {
        AudioInfoHandler.deleteAudioInfo(info.getId());
        audioList.remove(info);
        notifyDataSetChanged();
    }

    /**
     * Used for published items. The row is removed only after the server reports success, and this
     * path never touches the local database.
     */
    private void deleteAudio(final AudioInfo info) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioDeleteUrl);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        param.putParam("id", info.getId());

        ApiRequest<AbstractResponse> request =
                new ApiRequest<AbstractResponse>(param, new MyResponseListener(activity) {
                    public void handleResponse(AbstractResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            audioList.remove(info);
                            notifyDataSetChanged();
                            AppUtils.showToast(activity, "音频已删除");
                        }
                    }

                    @Override
                    public void onResponse(Object o) {
                        handleResponse((AbstractResponse) o);
                    }
                }, new MyResponseErrorListener(activity){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        activity.sendVolleyRequest(request);
    }

    public AudioInfo getAudio(int position) {
        return audioList.get(position);
    }

    @Override
    public int getCount() {
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_voice_published_list, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AudioInfo info = getAudio(position);

        viewHolder.titleView.setText(info.getName());

        viewHolder.lengthView.setText(TimeUtil.formatDuration(info.getDur()));
        viewHolder.sizeView.setText(formatSize(info.getSize()));

        viewHolder.createTimeView.setText("创建时间 " + TimeUtil.dateFormat.format(info.getUpdateTime()));

        // The icon follows the player's current item, matched by both id and type. Any rebind
        // after notifyDataSetChanged therefore shows the player's real state.
        if (AudioPlayerHelper.isCurrentPlaying(info.getId(), info.getType())) {
            viewHolder.playStateView.setImageResource(R.drawable.broadcast_icon_list_pause);
        } else {
            viewHolder.playStateView.setImageResource(R.drawable.broadcast_icon_play);
        }
        // A final copy lets the click listener reach this row's views.
        final ViewHolder holder = viewHolder;
        viewHolder.playView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When this item is the current one, the click sends control code 292. Otherwise
                // it starts playback over the whole list from this position. The icon flips at
                // once, and 700 ms later the whole list is rebound, so every row, including one
                // that was playing before, reads the player's state again.
                if (AudioPlayerHelper.isCurrentPlaying(info.getId(), info.getType())) {
                    AudioPlayerHelper.sendControlBroadcast(activity, 292);
                    holder.playStateView.setImageResource(R.drawable.broadcast_icon_play);
                } else {
                    AudioPlayerHelper.startPlayback(activity, audioList, position);
                    holder.playStateView.setImageResource(R.drawable.broadcast_icon_list_pause);
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 700);
            }
        });

        // Requests a thumbnail sized to 56dp square in pixels. It is cropped, drawn as a circle,
        // and shows a placeholder until it loads.
        String logoUrl = AppUtils.buildThumbUrl(info.getThumb(), ScreenUtils.dpToPx(56), ScreenUtils.dpToPx(56));

        Glide.with(activity)
            .load(logoUrl)
            .placeholder(R.drawable.default_circle_img)
            .centerCrop()
            .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
            .into(viewHolder.imageView);
        // The position tag is rewritten on every bind because a recycled view still carries the
        // position of its previous row, and onClick reads the item from this tag.
        viewHolder.publishView.setOnClickListener(this);
        viewHolder.publishView.setTag(position);

        viewHolder.deleteView.setOnClickListener(this);
        viewHolder.deleteView.setTag(position);

        if (mode == 1) {    //草稿列表页
            viewHolder.publishView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.skin_broadcast_icon_publish_selector, 0, 0, 0);
            viewHolder.publishView.setText("发布");
        } else {    //已发布语音列表页
            viewHolder.publishView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.broadcast_icon_compile, 0, 0, 0);
            viewHolder.publishView.setText("编辑");
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView supplies the position. For delete, the item itself is looked up
        // again with getAudio only when the confirm button is pressed.
        final int position = (Integer) v.getTag();
        if (v.getId() == R.id.tvPublish) {
            if (mode == 2) {  //已发布语音列表页
                editAudio(getAudio(position), position);
            } else if (mode == 1) { //草稿列表页
                publishAudio(getAudio(position));
            }
        } else if (v.getId() == R.id.tvDelete) {
            // Deletion always goes through this dialog. The cancel button only dismisses it, and
            // the confirm button dismisses it before acting according to mode.
            final TextButtonsDialog dialog = new TextButtonsDialog().show(activity);
            dialog.setTitle("确定删除？");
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
                    if (mode == 2) {    //已发布语音
                        deleteAudio(getAudio(position));
                    } else if (mode == 1) { //草稿列表页
                         deleteLocalAudio(getAudio(position));
                    }
                }
            }, activity.getResources().getColor(R.color.red));
        }
    }
}
