/*
 * Shows one feed list whose content and title-bar behavior depend on the type extra: 1 for one
 * user's feeds, 2 for a club's feeds, 4 for feeds under a topic subject. setupByType reads the
 * extras for that type, decides whether a right icon appears, wires the publish view for types 2
 * and 4, and adds a FeedListFragment of the same type. Publishing moves through request codes 100,
 * 101 and 102, and the club id, club logo and subject are passed on to FeedPublishActivity. For
 * clubs, a result intent carries a count computed from feedCount and the fragment's remaining
 * count. The getters expose the parsed extras.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedPublishView;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ImageFileUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.video.util.VideoThumbnailUtils;

public class FeedListActivity extends TitleBarActivity implements FeedPublishView.PublishClickListener {

    private FeedListFragment listFragment;
    private FeedPublishView publishView;

    /**
     * Read once in onCreate from the type extra, defaulting to 0. Types other than 1, 2 and 4 get
     * no title or right icon but still get a list fragment.
     */
    private int type;
    private String subject;
    private long clubId;
    /**
     * Defaults to 4 when the extra is absent. For clubs, 4 hides the publish icon and role 1 turns
     * on auto refresh.
     */
    private int clubRole;
    private String clubLogo;

    /**
     * Starts at 0 and is incremented on each successful request-100 result. It feeds the count
     * that returnFeedCount puts in the result.
     */
    private int feedCount;

    /**
     * Set only for type 1, from the id extra.
     */
    private long targetUserId;

    private void setupByType() {
        switch (type) {
            case 1: // a user's feeds
                targetUserId = getIntent().getLongExtra("id", 0);
                setTitle(getIntent().getStringExtra("extra_title"));
                // The message icon appears only when the listed user is the current user found
                // through appId, so other users' feed pages have no right icon.
                if(targetUserId == BaseApplication.findUserRole(appId).getId()) {
                    setRightIcon(R.drawable.appbar_message_selector);
                }
                break;
            case 2: // a club's feeds
                clubId = getIntent().getLongExtra("club_id", 0);
                clubLogo = getIntent().getStringExtra("club_logo");
                clubRole = getIntent().getIntExtra("club_role", 4);
                setTitle("动态");
                if (clubRole != 4) {
                    setRightIcon(R.drawable.appbar_publish_selector);
                }
                // The publish view is looked up only for types 2 and 4, so publishView stays null
                // for other types. onRightTextClick touches it only in those branches.
                publishView = (FeedPublishView) findViewById(R.id.cv_feed);
                publishView.setOnItemClick(this);
                break;
            case 4: // feeds of a topic
                subject = getIntent().getStringExtra("subject");
                setTitle("#"+subject+"#");

                clubId = getIntent().getLongExtra("club_id", 0);
                clubLogo = getIntent().getStringExtra("club_logo");
                clubRole = getIntent().getIntExtra("club_role", 4);
                // For a topic, publishing is offered when no club is given (clubId 0) or when the
                // club role is not 4.
                if (clubId == 0 || clubRole != 4) {
                    setRightIcon(R.drawable.appbar_publish_selector);
                }
                publishView = (FeedPublishView) findViewById(R.id.cv_feed);
                publishView.setOnItemClick(this);

                break;
        }
        listFragment = new FeedListFragment();
        listFragment.setType(type);
        // commit only schedules the transaction, so the setAutoRefresh call below still reaches
        // the fragment before the transaction has run.
        getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment).commit();
        if (type == 2 && clubRole == 1) {
            listFragment.setAutoRefresh(true);
        }
    }

    private void returnFeedCount() {
        Intent intent = new Intent();
        // Example: feedCount 2 and getRemainingCount 1 give a count of 1. setResult replaces any
        // earlier result, so the latest call wins when the activity finishes.
        intent.putExtra("count", feedCount - listFragment.getRemainingCount());
        setResult(RESULT_OK, intent);
    }

    /**
     * Together with ignoreClick, this detects a double tap on the top bar. The first tap sets the
     * flag and posts a reset 500 ms later, and a second tap inside that window scrolls the list to
     * the top.
     */
    private Handler handler = new Handler();
    private boolean ignoreClick;

    @Override
    public void publishText() {
        // Starts a text post and passes club and subject context. For types that never set them,
        // these are 0 or null. The result returns as request 100.
        Intent intent1 = new Intent(FeedListActivity.this, FeedPublishActivity.class);
        intent1.putExtra("from", "from_main_activity");
        intent1.putExtra("club_id", clubId);
        intent1.putExtra("club_logo", clubLogo);
        intent1.putExtra("extra_subject", subject);
        startActivityForResult(intent1, 100);
    }

    @Override
    public void pickPhotos() {
        AppUtils.openImagePicker(this, 6, 101);
    }

    @Override
    public void onRightTextClick() {
        if (type==4){
            if (publishView.isShowing()) {
                publishView.hide();
            } else {
                publishView.show();
            }
        }else if (type == 2) {
            // A club click also rewrites the returned count before toggling the publish view.
            returnFeedCount();
            if (publishView.isShowing()) {
                publishView.hide();
            } else {
                publishView.show();
            }
        } else if (type == 1) {
            // The local broadcast with the read action is sent before the notification center
            // opens with from set to 2.
            Intent intent2 = new Intent("com.zenvolio.app.FeedListFragment.read");
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent2);
            Intent intent = new Intent(this, FeedNotifyCenterActivity.class);
            intent.putExtra("from", 2);
            startActivity(intent);
        }
    }

    @Override
    public void pickVideo() {
        AppUtils.openVideoPicker(this, false, 102);
    }


    @Override
    public void onTopViewClick() {
        if (ignoreClick) {
            listFragment.scrollToTop();
        } else {
            ignoreClick = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreClick = false;
                }
            }, 500);
        }
    }

    public String getSubject() {
        return subject;
    }

    public String getClubLogo() {
        return clubLogo;
    }

    public int getClubRole() {
        return clubRole;
    }

    public long getClubId() {
        return clubId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                if(resultCode==RESULT_OK) {
                    // feedCount grows on every successful publish, including the case where the
                    // result has no feed_string and the list is only refreshed.
                    feedCount++;
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_string")) {
                        MyFeed feed = JsonUtils.codec.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                        listFragment.addFeed(feed);
                    } else {
                        listFragment.refresh();
                    }
                    if (type == 2) {
                        // For clubs, the result intent is updated right after each publish, so the
                        // caller receives the new count even if the activity is closed with back.
                        returnFeedCount();
                    }
                }
            } break;
            case 101:
                if(resultCode==RESULT_OK){
                    // Photo paths from the picker go to FeedPublishActivity together with the club
                    // and subject context, and that activity's result returns here as request 100.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent intent1 = new Intent(this, FeedPublishActivity.class);
                    intent1.putExtra("paths", paths);
                    intent1.putExtra("from", "from_photo_choose");
                    intent1.putExtra("club_id", clubId);
                    intent1.putExtra("club_logo", clubLogo);
                    intent1.putExtra("extra_subject", subject);
                    startActivityForResult(intent1, 100);
                }break;
            case 102: {
                if(resultCode==RESULT_OK){
                    String path = data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time", 0);
                    // Grabs one frame of the chosen video and saves it under a time-based name.
                    // The bitmap is recycled only after it has been saved, and the null check
                    // covers a failed extraction.
                    Bitmap bitMap = VideoThumbnailUtils.extractFrame(path, 640, 480, 1);
                    String imagePath = ImageFileUtils.saveBitmap("" + TimeUtil.now(), bitMap);
                    if(bitMap!=null) bitMap.recycle();

                    //下一个界面
                    Intent intent1 = new Intent(FeedListActivity.this, FeedPublishActivity.class);
                    intent1.putExtra("url", path);
                    intent1.putExtra("imageUrl",  imagePath );
                    intent1.putExtra("时长", time );
                    intent1.putExtra("from", "from_video_choose");
                    intent1.putExtra("club_id", clubId);
                    intent1.putExtra("club_logo", clubLogo);
                    intent1.putExtra("extra_subject", subject);
                    startActivityForResult(intent1, 100);
                }
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_list);
        // type must be read before setupByType, which switches on it.
        type = getIntent().getIntExtra("type", 0);
        setupByType();
    }
}
