/*
 * Shows one rescue task's details and lets the current user act on it according to mode. The host
 * must call setMode and setRescueDetail before onActivityCreated. At that point refreshView fills
 * the views bound in onCreateView and appends image and audio tiles parsed from the detail's ext
 * JSON. The send button goes through onClick to acceptTask for a member whose member status is 0,
 * or to submitConfirm(1) for the center when status is 1. Both post to the server and update the
 * screen on success. The first audio tap creates a MediaPlayer that every audio tile shares, and
 * onDestroy releases it.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.bean.MediaObj;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class RescueDetailFragment extends BaseFragment {
    private TextView nameView;
    private TextView sexView;
    private TextView phoneView;
    private TextView bornDateView;
    private TextView idNumberView;
    private TextView emergencyNameView;
    private TextView emergencyPhoneView;
    private TextView needNumberView;
    private TextView descView;

    private LinearLayout mediaContainer;

    private EditText extraDescEdit;

    private Button sendButton;
    private LinearLayout sendLayout;

    /**
     * Must be set through setRescueDetail before onActivityCreated, since refreshView and every
     * action read it without a null check.
     */
    private RescueDetail rescueDetail;

    /**
     * Shared by every audio tile in mediaContainer, so tapping any tile while another plays stops
     * that playback. It is null until the first tap and again after onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Compared with RescueTaskActivity.roleCenter and roleMember; any other value leaves the send
     * row untouched and makes the send button do nothing.
     */
    private int mode;

    private View centerView;
    private View centerDescView;
    private TextView centerRemarkView;

    /**
     * Parses ext as a JSON array and appends one 68 dp tile per image or audio element to
     * mediaContainer, without removing tiles already there. A null or empty string, a parse
     * failure or an empty array adds nothing.
     */
    private void addMediaViews(String ext) {
        JSONArray array = null;
        if (!TextUtils.isEmpty(ext)) {
            try {
                array = new JSONArray(ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // optString gives each element's JSON text, which JsonHelper maps onto MediaObj.
            // Elements of any type other than 1 or 2 get no tile.
            final MediaObj media = JsonHelper.instance.fromJson(array.optString(i), MediaObj.class);
            // 1: image, 2: audio
            if (media.getType() == 1) {
                ImageView imageView = new ImageView(activity);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview is given the same 68 dp sized URL used for the thumbnail,
                        // plus the raw media URL.
                        ToastUtil.previewImage(activity, ToastUtil.buildImageUrl(media.getUrl(), 68.0F, 68.0F), media.getUrl(), false);
                    }
                });
                // The view is added before its LayoutParams are read because a freshly built view
                // has none until its parent supplies them. The cast holds because mediaContainer
                // is a LinearLayout.
                mediaContainer.addView(imageView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Each tile is 68 by 68 dp with a 13.33 dp right margin; the audio tiles below use
                // the same sizes.
                params.width = ScreenUtils.dpToPx(68.0F);
                params.height = ScreenUtils.dpToPx(68.0F);
                params.rightMargin = ScreenUtils.dpToPx(13.33F);
                Glide.with(this).load(ToastUtil.buildImageUrl(media.getUrl(), 68.0F, 68.0F)).placeholder(R.color.default_img).centerCrop().into(imageView);
            } else if (media.getType() == 2) {
                // Inflated with no parent, so like the image tile it only has LayoutParams after
                // addView.
                View audioLayout = inflater.inflate(R.layout.layout_show_audio, null);
                mediaContainer.addView(audioLayout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioLayout.getLayoutParams();
                params.width = ScreenUtils.dpToPx(68.0F);
                params.height = ScreenUtils.dpToPx(68.0F);
                params.rightMargin = ScreenUtils.dpToPx(13.33F);
                audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while anything is playing only stops it. A tap while idle resets
                        // the player, loads this tile's URL and starts playback asynchronously.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            } else {
                                mediaPlayer.reset();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(media.getUrl());
                                // prepareAsync returns at once, so start follows when the
                                // player reports it is prepared.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                    }
                                });
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not go on to call the completion listener.
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        return true;
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            }
                        } catch (IOException e) {
                            // If setDataSource throws, prepareAsync is skipped and nothing plays
                            // for this tap.
                            e.printStackTrace();
                        }
                        // Set on every tap, replacing the previous listener. Stopping at
                        // completion leaves isPlaying false, so the next tap takes the reset path
                        // and plays again.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.stop();
                            }
                        });
                    }
                });
                TextView tvDuration = (TextView) audioLayout.findViewById(R.id.tvDuration);
                int duration = media.getDuration();
                // The duration gets a trailing double quote, so 15 is shown as 15".
                tvDuration.setText(duration + "\"");
            }
        }
    }

    /**
     * Chooses the send row's visibility and label from mode and the detail's status values, fills
     * the text fields with fallbacks for empty values, then appends media tiles. It only ever
     * makes the send row visible, so a role or status that matches no branch leaves the row as
     * inflated.
     */
    public void refreshView() {
        if (mode == RescueTaskActivity.roleCenter) {
            // Status 1 shows the center panel with its description panel hidden. Status 2 shows
            // the row with another label, but onClick only acts on status 1.
            if (rescueDetail.getStatus() == 1) {
                sendLayout.setVisibility(View.VISIBLE);
                centerView.setVisibility(View.VISIBLE);
                centerDescView.setVisibility(View.GONE);
                sendButton.setText("发送全员");
            } else if (rescueDetail.getStatus() == 2) {
                sendLayout.setVisibility(View.VISIBLE);
                sendButton.setText("已取消");
            }
        } else if (mode == RescueTaskActivity.roleMember) {
            // Only a member whose member status is 0 gets the button; acceptTask sets it to 1 and
            // hides the row.
            if (rescueDetail.getMemberStatus() == 0) {
                sendLayout.setVisibility(View.VISIBLE);
                sendButton.setText("接受任务");
            }
        }


        nameView.setText(rescueDetail.getName());
        // 1 picks one label; any other value, including 0, picks the other.
        sexView.setText(rescueDetail.getSex() == 1 ? "男" : "女");
        phoneView.setText(rescueDetail.getPhone());
        // bornDateView is given the age number as text.
        bornDateView.setText(rescueDetail.getAge() + "");
        idNumberView.setText(rescueDetail.getIdCode());
        if (!TextUtils.isEmpty(rescueDetail.getEphone())) {
            emergencyPhoneView.setText(rescueDetail.getEphone());
        } else {
            // Hiding the emergency phone when it is empty also keeps its click from dialling an
            // empty number.
            emergencyPhoneView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rescueDetail.getEname())) {
            emergencyNameView.setText(rescueDetail.getEname() + "");
        } else {
            emergencyNameView.setText(" ");
        }
        needNumberView.setText(rescueDetail.getRescueNum() + "");
        // The description and the center remark fall back to the same placeholder label when
        // empty.
        if (!TextUtils.isEmpty(rescueDetail.getDesc())) {
            descView.setText(rescueDetail.getDesc());
        } else {
            descView.setText("无");
        }
        if (!TextUtils.isEmpty(rescueDetail.getRemark())) {
            centerRemarkView.setText(rescueDetail.getRemark());
        } else {
            centerRemarkView.setText("无");
        }
        addMediaViews(rescueDetail.getExt());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRescueDetail(RescueDetail rescueDetail) {
        this.rescueDetail = rescueDetail;
    }

    /**
     * Reports that the member accepted this task with status 1, sending the host's address and
     * position when the host is a RescueTaskActivity. lnglat puts longitude first, so longitude
     * 116.4 and latitude 39.9 give 116.4,39.9. Without a position fix, lnglat stays an empty
     * string, and loc does too when the host is another activity.
     */
    public void acceptTask() {
        String loc = "";
        String lnglat = "";
        if (activity instanceof RescueTaskActivity) {
            loc = ((RescueTaskActivity) activity).getAddress();
            LatLng latLng = ((RescueTaskActivity) activity).getMyLatLng();
            if (latLng != null)
                lnglat = latLng.longitude + "," + latLng.latitude;
        }
        ApiParam param = new ApiParam(ApiUrls.rescueMemberUpdateStatus, AbstractResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", AppApplication.getCurrentRole(activity.getAppId()).getId());
        param.putParam("id", rescueDetail.getId());
        param.putParam("loc", loc);
        param.putParam("lnglat", lnglat);
        param.putParam("status", 1);
        sendRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    ToastUtil.showToast(activity, "任务接受成功");
                    // Updating the local member status makes onClick ignore further taps even if
                    // the row were shown again.
                    rescueDetail.setMemberStatus(1);
                    sendLayout.setVisibility(View.GONE);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Sends the center's decision op along with the remark typed in extraDescEdit. On success, op
     * 1 opens the task screen for this rescue id and finishes the host activity, while any other
     * op only shows a toast. onClick here only ever passes 1.
     */
    public void submitConfirm(final int op) {
        ApiParam param = new ApiParam(ApiUrls.rescueCenterConfirm, AbstractResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", AppApplication.getCurrentRole(activity.getAppId()).getId());
        param.putParam("id", rescueDetail.getId());
        param.putParam("op", op);
        param.putParam("remark", extraDescEdit.getText().toString());
        sendRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (op == 1) {
                        ToastUtil.showToast(activity, "救援确认成功");
                        startActivity(RescueTaskActivity.createRescueIntent(activity,rescueDetail.getId()));
                        RescueDetailFragment.this.activity.finish();
                    } else {
                        ToastUtil.showToast(activity, "取消成功");
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * refreshView runs here, after onCreateView has bound every view it writes to, so mode and
     * rescueDetail must already be set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap does nothing unless the state that showed the button still holds; a center tap
            // at status 2, for example, is ignored.
            case R.id.btnSend:
                if (mode == RescueTaskActivity.roleMember) {
                    if (rescueDetail.getMemberStatus() == 0) {
                        acceptTask();
                    }
                } else if (mode == RescueTaskActivity.roleCenter) {
                    if (rescueDetail.getStatus() == 1) {
                        submitConfirm(1);
                    }
                }
                break;
            case R.id.tvPhone:
                // Both call actions dial the numbers from rescueDetail, not the text currently
                // shown.
                ToastUtil.callPhone(activity, rescueDetail.getPhone());
                break;
            case R.id.tvEmergencyContact:
                ToastUtil.callPhone(activity, rescueDetail.getEphone());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binds every view that refreshView writes to. The two phone views and the send button
        // send their taps to onClick, with this fragment as listener.
        rootView = inflater.inflate(R.layout.fragment_rescue_detail, container, false);
        nameView = (TextView) rootView.findViewById(R.id.tvName);
        sexView = (TextView) rootView.findViewById(R.id.tvSex);
        phoneView = (TextView) rootView.findViewById(R.id.tvPhone);
        phoneView.setOnClickListener(this);
        bornDateView = (TextView) rootView.findViewById(R.id.tvBornDate);
        idNumberView = (TextView) rootView.findViewById(R.id.tvIdNumber);
        emergencyNameView = (TextView) rootView.findViewById(R.id.tvEmergencyContactName);
        emergencyPhoneView = (TextView) rootView.findViewById(R.id.tvEmergencyContact);
        emergencyPhoneView.setOnClickListener(this);
        needNumberView = (TextView) rootView.findViewById(R.id.tvNeedNumber);
        descView = (TextView) rootView.findViewById(R.id.tvDesc);
        mediaContainer = (LinearLayout) rootView.findViewById(R.id.llMediaContainer);
        extraDescEdit = (EditText) rootView.findViewById(R.id.etExtraDesc);
        centerView = rootView.findViewById(R.id.llCenter);
        centerDescView = rootView.findViewById(R.id.llCenterDesc);
        centerRemarkView = (TextView) rootView.findViewById(R.id.tvCenterDesc);
        sendLayout = (LinearLayout) rootView.findViewById(R.id.llSend);
        sendButton = (Button) rootView.findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Released so the native player does not outlive the fragment. It is nulled so the click
        // handler would create a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
