/*
 * Hosts a FeedContainerFragment of type 2 and a FeedPublishView that the title bar's right icon
 * shows and hides. Each publish choice starts FeedPublishActivity directly or opens a picker under
 * request codes 100, 101 or 102. Picker results are passed on to FeedPublishActivity again under
 * 100, so every publishing flow ends in the request-100 branch. That branch inserts the returned
 * feed into the container's list fragment, or refreshes the list when no feed was returned.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedPublishView;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ImageFileUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.video.util.VideoThumbnailUtils;

public class FeedContainerActivity extends TitleBarActivity {

    /**
     * Created in onCreate. onActivityResult asks it for its list fragment, which may be null, so
     * that result is checked before use.
     */
    private FeedContainerFragment fragment;
    private FeedPublishView publishView;

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // Toggles the publish menu, so a second tap on the icon hides it again.
        if (publishView.isShowing()) {
            publishView.hide();
        } else {
            publishView.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                if(resultCode==RESULT_OK) {
                    FeedListFragment listFragment = fragment.getListFragment();
                    if (listFragment != null) {
                        // When the result carries the serialized feed under feed_string, the new
                        // post is rebuilt from JSON and added in place. Otherwise the whole list
                        // is reloaded.
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_string")) {
                            MyFeed feed = JsonUtils.codec.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                            listFragment.addFeed(feed);
                        } else {
                            listFragment.refresh();
                        }
                    }
                }
            } break;
            case 101: {
                if(resultCode==RESULT_OK){
                    // Paths come from the image picker opened with request code 101. They are
                    // handed to FeedPublishActivity, whose own result comes back here as request
                    // 100.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent intent = new Intent(this, FeedPublishActivity.class);
                    intent.putExtra("paths", paths);
                    intent.putExtra("from", "from_photo_choose");
                    startActivityForResult(intent, 100);
                }
            } break;
            case 102: {
                if(resultCode==RESULT_OK){
                    String path = data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time", 0);
                    // Grabs one frame of the chosen video, passing 640 and 480, and saves it under
                    // a name built from the current time, so the file name changes with each
                    // timestamp.
                    Bitmap bitMap = VideoThumbnailUtils.extractFrame(path, 640, 480, 1);
                    String imagePath = ImageFileUtils.saveBitmap("" + TimeUtil.now(), bitMap);
                    // The bitmap is recycled only after saveBitmap has used it, because recycling
                    // first would leave nothing to write. The null check covers a failed frame
                    // extraction.
                    if(bitMap!=null) bitMap.recycle();

                    //下一个界面
                    Intent intent = new Intent(FeedContainerActivity.this, FeedPublishActivity.class);
                    intent.putExtra("url", path);
                    intent.putExtra("imageUrl",  imagePath );
                    intent.putExtra("时长", time );
                    intent.putExtra("from", "from_video_choose");
                    startActivityForResult(intent, 100);
                }
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_container);
        setTitle("动态");
        setRightIcon(R.drawable.appbar_publish_selector);

        // The fragment is added to R.id.container without a back-stack entry, so pressing back
        // leaves the activity instead of removing the fragment.
        fragment = new FeedContainerFragment();
        fragment.setType(2);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();

        publishView = (FeedPublishView) findViewById(R.id.feedPublishView);
        // Each menu choice starts a flow whose result arrives in onActivityResult under the
        // request code passed here.
        publishView.setOnItemClick(new FeedPublishView.PublishClickListener() {
            @Override
            public void publishText() {
                Intent intent1 = new Intent(FeedContainerActivity.this,
                        FeedPublishActivity.class);
                intent1.putExtra("from", "from_main_activity");
                startActivityForResult(intent1, 100);
            }

            @Override
            public void pickPhotos() {
                AppUtils.openImagePicker(FeedContainerActivity.this, 6, 101);
            }

            @Override
            public void pickVideo() {
                AppUtils.openVideoPicker(FeedContainerActivity.this, false, 102);
            }
        });
    }

}
