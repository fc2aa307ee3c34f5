/*
 * Reads the feed's source, attachments and target club from the launching intent, shows previews,
 * and on the title bar action builds a type-specific JSON content and sends it to the create API.
 * Images and video are uploaded one at a time through OSSManager. Each success callback appends
 * the returned URL to uploadedUrls and starts the next upload, and only after the last one is the
 * post made. The publishing flag is set when work starts and cleared on upload failure or on any
 * create response, so taps in between do nothing.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCreateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes and publishes a feed. The "from" extra says what it holds: "from_main_activity" text
 * only; "from_photo_choose" the picked images ("paths"), uploaded first; "from_video_choose" a
 * video ("url", its cover "imageUrl", its length "时长"), both uploaded first; "from_card_share"
 * a shared card ("card_obj"); "from_club_repost" another feed ("feed_string") reposted into a
 * club ("apiCid"). The feed goes into club "club_id" (or "apiCid") and topic "extra_subject" when
 * given. On success it finishes with RESULT_OK and the new feed as "feed_string".
 */
public class FeedPublishActivity extends TitleBarActivity {

    /**
     * Source marker from the intent; it picks both the previews and the branch in onRightTextClick
     * that builds the content.
     */
    private String from;
    private EditText contentEdit;
    private String[] paths;
    private String videoPath;
    private String videoImage;
    /**
     * Copied unchanged from the intent extra into the video content's duration.
     */
    private int videoTime;
    /**
     * Zero when neither "club_id" nor "apiCid" is present, and still sent as the club id.
     */
    private long clubId;
    private String subject;
    private CommonCard card;
    private Feed repostFeed;
    /**
     * URLs in upload order. For a video, index 0 is the video and index 1 the cover, which
     * uploadAt relies on when it builds the content.
     */
    private final List<String> uploadedUrls = new ArrayList<>();
    /**
     * True from the first upload or the post until a failure or a response.
     */
    private boolean publishing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_publish);
        setTitle("发布动态");
        setRightTextOnly("发布");
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // The inner lookup is only the default, so "apiCid" is used only when "club_id" is absent.
        clubId = intent.getLongExtra("club_id", intent.getLongExtra("apiCid", 0));
        subject = intent.getStringExtra("extra_subject");
        paths = intent.getStringArrayExtra("paths");
        videoPath = intent.getStringExtra("url");
        videoImage = intent.getStringExtra("imageUrl");
        videoTime = intent.getIntExtra("时长", 0);
        if (intent.hasExtra("card_obj")) {
            // Left null when the extra is absent; onRightTextClick checks for null before using
            // the card or repost branch.
            card = JsonUtils.codec.fromJson(intent.getStringExtra("card_obj"), CommonCard.class);
        }
        if (intent.hasExtra("feed_string")) {
            repostFeed = JsonUtils.codec.fromJson(intent.getStringExtra("feed_string"), Feed.class);
        }
        contentEdit = (EditText) findViewById(R.id.etContent);
        bindAttachments();
    }

    /** Shows what goes with the text: the images, the video's cover, or the card. */
    private void bindAttachments() {
        LinearLayout imagesView = (LinearLayout) findViewById(R.id.llImages);
        if ("from_photo_choose".equals(from) && paths != null) {
            // Each thumbnail is a square of the medium avatar size with a right gap of one eighth
            // of it; for example, a size of 80 px gives a 10 px margin.
            int size = getResources().getDimensionPixelSize(R.dimen.avatar_size_medium);
            for (String path : paths) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = size / 8;
                imagesView.addView(imageView, params);
                Glide.with(this).load(new File(path)).placeholder(R.mipmap.default_img).centerCrop().into(imageView);
            }
        } else if ("from_video_choose".equals(from) && videoImage != null) {
            ImageView imageView = new ImageView(this);
            int size = getResources().getDimensionPixelSize(R.dimen.avatar_size_medium);
            // The cover preview is twice as wide as it is high.
            imagesView.addView(imageView, new LinearLayout.LayoutParams(size * 2, size));
            Glide.with(this).load(new File(videoImage)).placeholder(R.mipmap.default_img).centerCrop().into(imageView);
        }
        TextView cardView = (TextView) findViewById(R.id.tvCard);
        if ("from_card_share".equals(from) && card != null) {
            cardView.setVisibility(View.VISIBLE);
            cardView.setText(card.getCardTitle());
        } else if ("from_club_repost".equals(from) && repostFeed != null) {
            cardView.setVisibility(View.VISIBLE);
            cardView.setText(repostFeed.getSenderName() + "的动态");
        }
    }

    @Override
    public void onRightTextClick() {
        // Ignores taps while an upload chain or a post is running.
        if (publishing) {
            return;
        }
        // Text is trimmed, so whitespace-only input counts as empty in the text-only branch; the
        // other types accept empty text.
        String text = contentEdit.getText().toString().trim();
        if ("from_photo_choose".equals(from)) {
            if (paths == null || paths.length == 0) {
                AppUtils.showToast(this, "请选择图片");
                return;
            }
            // Set before the first upload so the flag covers the whole chain.
            publishing = true;
            showProgress();
            uploadedUrls.clear();
            // Starts the chain at index 0 with feed type 2, so the URLs collect in the order of
            // paths.
            uploadAt(0, paths, 2);
        } else if ("from_video_choose".equals(from)) {
            if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoImage)) {
                AppUtils.showToast(this, "视频不存在");
                return;
            }
            publishing = true;
            showProgress();
            uploadedUrls.clear();
            // The video goes first and then the cover, so uploadedUrls ends as [video URL, cover
            // URL].
            uploadAt(0, new String[]{videoPath, videoImage}, 3);
        } else if ("from_card_share".equals(from) && card != null) {
            FeedContentCard content = new FeedContentCard();
            content.setText(text);
            content.setType(card.getCardType());
            content.setTitle(card.getCardTitle());
            content.setDescr(card.getCardDescr());
            content.setImage(card.getCardImage());
            content.setClick(card.getCardClick());
            post(8, JsonUtils.toJson(content));
        } else if ("from_club_repost".equals(from) && repostFeed != null) {
            // The repost keeps the feed's type and content; text written here replaces its text.
            JsonObject content = new JsonParser().parse(repostFeed.getFeedContent()).getAsJsonObject();
            // Empty text leaves the original "text" property unchanged.
            if (!TextUtils.isEmpty(text)) {
                content.addProperty("text", text);
            }
            // Posted with the original feed's type, so the content keeps that type's JSON layout.
            post(repostFeed.getFeedType(), content.toString());
        } else {
            // Also reached for an unknown or missing "from" value and for card or repost sources
            // whose object was not loaded.
            if (TextUtils.isEmpty(text)) {
                AppUtils.showToast(this, "请输入内容");
                return;
            }
            FeedContentText content = new FeedContentText();
            content.setText(text);
            post(1, JsonUtils.toJson(content));
        }
    }

    /**
     * Uploads files[index] and then the following ones, one after another: images (feed type 2)
     * to the image store; for a video (feed type 3) the video first, then its cover as an image.
     * When all are up the feed is posted with their URLs.
     */
    private void uploadAt(final int index, final String[] files, final int feedType) {
        // End of the chain, reached once after the last file succeeds. The text is read again
        // here, so edits made during the upload are included.
        if (index >= files.length) {
            String text = contentEdit.getText().toString().trim();
            if (feedType == 2) {
                FeedContentImage content = new FeedContentImage();
                content.setText(text);
                content.setImages(uploadedUrls.toArray(new String[uploadedUrls.size()]));
                post(2, JsonUtils.toJson(content));
            } else {
                FeedContentVideo content = new FeedContentVideo();
                content.setText(text);
                // The video chain always uploads exactly two files before reaching here, so
                // indexes 0 and 1 exist for type 3.
                content.setVideoUrl(uploadedUrls.get(0));
                content.setVideoImage(uploadedUrls.get(1));
                content.setDuration(videoTime);
                post(3, JsonUtils.toJson(content));
            }
            return;
        }
        // OSSManager file type is 3 only for the video itself (feed type 3, index 0) and 2 for
        // every image, including the cover; the video chain therefore uploads with 3 and then 2.
        int fileType = feedType == 3 && index == 0 ? 3 : 2;
        // Uploads go under a path built from the current role's id, while the login user id is
        // passed separately.
        sendVolleyRequest(OSSManager.uploadFile(BaseApplication.getLoginUserId(), fileType, files[index],
                AppUtils.buildUploadPath(BaseApplication.findUserRole(appId).getId()),
                new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String filePath, String fullUrl) {
                        uploadedUrls.add(fullUrl);
                        // The next upload starts only from this callback, after this file's URL is
                        // recorded, which keeps the uploads in order.
                        uploadAt(index + 1, files, feedType);
                    }

                    @Override
                    public void onFailure(boolean canceled, PutObjectRequest request,
                                          ClientException clientException, ServiceException serviceException) {
                        // Any failure ends the chain. URLs already collected stay until the next
                        // attempt clears uploadedUrls. A canceled upload ends without a toast.
                        publishing = false;
                        hideProgress();
                        if (!canceled) {
                            AppUtils.showToast(FeedPublishActivity.this, "上传失败");
                        }
                    }
                }));
    }

    private void post(int feedType, String feedContent) {
        // Set here as well because the card, repost and text branches call post directly, without
        // the upload path.
        publishing = true;
        FeedsCreateParam param = new FeedsCreateParam(BaseApplication.getLoginToken());
        param.setApiFeedType(feedType);
        param.setApiFeedContent(feedContent);
        // The club id is always sent, including 0 when the intent had none.
        param.setApiCid(clubId);
        // The topic is added only when it is non-empty.
        if (!TextUtils.isEmpty(subject)) {
            param.setApiSubject(subject);
        }
        ApiRequest<FeedsCreateResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FeedsCreateResponse>(this) {
                    @Override
                    public void onResponse(FeedsCreateResponse response) {
                        super.onResponse(response);
                        // Cleared on any response. On a non-success response the screen stays open
                        // and publishing can be tried again.
                        publishing = false;
                        if (response.isSuccess()) {
                            AppUtils.showToast(FeedPublishActivity.this, "发布成功");
                            Intent data = new Intent();
                            // The created feed is returned serialized as JSON under "feed_string",
                            // for the caller to read.
                            data.putExtra("feed_string", JsonUtils.toJson(response.getFeed()));
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // An error also clears the flag so publishing can be tried again.
                publishing = false;
            }
        });
        sendGsonRequest(request);
    }
}
