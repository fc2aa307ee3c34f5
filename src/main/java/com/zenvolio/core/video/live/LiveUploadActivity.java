/*
 * Lists the signed-in user's unfinished live rooms and publishes them. loadRooms reads the rooms
 * and their pending task counts off the main thread and refreshes the adapter, and it runs again
 * on each local broadcast of the two update actions. publish creates the room on the server when
 * needed, and onRoomCreated moves the stored tasks and room record to the server's room number.
 * queue binds to UploadService to reach its UploadQueueThread. enqueue then either loads one
 * room's tasks into that thread or, when the thread is busy, adds the room to its waiting list.
 * The adapter shows each row's state from that thread.
 */
package com.zenvolio.core.video.live;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.video.live.db.LiveRoomDao;
import com.zenvolio.core.video.live.db.LiveUploadStore;
import com.zenvolio.core.video.live.request.CreateRoomParam;
import com.zenvolio.core.video.live.request.CreateRoomResponse;
import com.zenvolio.core.video.live.upload.UploadProgressListener;
import com.zenvolio.core.video.live.upload.UploadQueueThread;
import com.zenvolio.core.video.live.upload.UploadService;
import com.zenvolio.core.video.live.upload.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's live rooms whose files still wait to be uploaded (recorded offline, or whose upload
 * stopped). Publishing a room opens it on the server (a room recorded offline gets the server's
 * number), then hands its files to the upload queue (UploadService); a room leaves the list when
 * all its files are uploaded. Started with publish-at-once, every room is published.
 */
public class LiveUploadActivity extends TitleBarActivity {

    private ListView listView;
    private RoomAdapter adapter;
    /**
     * rooms and taskCounts run in parallel, index for index, and are always replaced together
     * after a load.
     */
    private final List<LiveRoom> rooms = new ArrayList<>();
    private final List<Integer> taskCounts = new ArrayList<>();
    private boolean publishAtOnce;
    /**
     * Set when a service connection first hands over the thread; until then every row shows the
     * publish button.
     */
    private UploadQueueThread uploadThread;
    /**
     * The room whose tasks are being read from the store. While it is non-null the thread counts
     * as busy, so other rooms are put on the waiting list.
     */
    private String loadingRoomNo;
    /**
     * Reloads the list on each local update broadcast, which keeps room rows and counts current
     * while uploads run.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRooms();
        }
    };

    /**
     * publishAtOnce true makes the first finished load publish every room it lists.
     */
    public static void start(Context context, boolean publishAtOnce) {
        Intent intent = new Intent(context, LiveUploadActivity.class);
        intent.putExtra("extra_publish_at_once", publishAtOnce);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_upload);
        setTitle("待发布的直播");
        publishAtOnce = getIntent().getBooleanExtra("extra_publish_at_once", false);
        listView = (ListView) findViewById(R.id.lv_rooms);
        adapter = new RoomAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST");
        filter.addAction("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW");
        // Registered before the first load and unregistered in onDestroy, so reloads only happen
        // while the activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
        loadRooms();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    private void loadRooms() {
        AppUtils.executeTask(new AsyncTask<Object, Object, Object[]>() {
            @Override
            protected Object[] doInBackground(Object... params) {
                // Runs on a worker thread; the login user id is unboxed, so it must be non-null
                // here.
                List<LiveRoom> list = LiveRoomDao.loadRooms(BaseApplication.getLoginUserId().longValue());
                List<Integer> counts = new ArrayList<>();
                for (LiveRoom room : list) {
                    // One count per room, in the same order as the rooms.
                    counts.add(LiveUploadStore.countTasks(room.getRoomNo()));
                }
                return new Object[]{list, counts};
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object[] result) {
                // The load can finish after the activity has started closing; the results are then
                // dropped.
                if (isFinishing()) {
                    return;
                }
                rooms.clear();
                rooms.addAll((List<LiveRoom>) result[0]);
                taskCounts.clear();
                taskCounts.addAll((List<Integer>) result[1]);
                adapter.notifyDataSetChanged();
                if (publishAtOnce) {
                    // Cleared before publishing, so reloads from later broadcasts do not publish
                    // every room again.
                    publishAtOnce = false;
                    for (LiveRoom room : new ArrayList<>(rooms)) {
                        publish(room);
                    }
                }
            }
        });
    }

    /** Opens the room on the server when it is not there yet, then queues its files. */
    void publish(final LiveRoom room) {
        // A room already on the server goes straight to the queue under its current number.
        if (room.isPublished()) {
            queue(room.getRoomNo());
            return;
        }
        CreateRoomParam param = new CreateRoomParam();
        param.setRid(room.getRid());
        param.setIid(room.getIid());
        param.setTitle(room.getTitle());
        // The cover is sent empty; the room's local cover file is not uploaded by this request.
        param.setCover("");
        param.setArea(room.getArea());
        param.setLongitude(room.getLongitude());
        param.setLatitude(room.getLatitude());
        param.setVideoSize(room.getVideoSize());
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<CreateRoomResponse>(this) {
            @Override
            public void onResponse(CreateRoomResponse response) {
                // The shared listener handling runs first. Only a success that carries a video
                // goes on; any other answer queues nothing.
                super.onResponse(response);
                if (response.isSuccess() && response.getVideo() != null) {
                    onRoomCreated(room, response.getVideo().getRoomNo());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void onRoomCreated(final LiveRoom room, final String roomNo) {
        AppUtils.executeTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Order: the tasks are renamed first, then the old room record is deleted and the
                // updated one saved, so the stored tasks and the room both end up under the
                // server's number.
                String oldRoomNo = room.getRoomNo();
                LiveUploadStore.renameRoom(oldRoomNo, roomNo);
                LiveRoomDao.deleteRoom(oldRoomNo);
                // The LiveRoom in the list is changed in place, so its row shows the new state
                // after notifyDataSetChanged.
                room.setRoomNo(roomNo);
                room.setPublished(true);
                LiveRoomDao.saveRoom(room);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                adapter.notifyDataSetChanged();
                queue(roomNo);
            }
        });
    }

    /** Starts the upload service and gives the room's files to its queue. */
    private void queue(final String roomNo) {
        final Intent service = new Intent(this, UploadService.class);
        // startService keeps the service running after the unbind below; the binding serves only
        // to reach its thread.
        startService(service);
        bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Unbinds at once: each queue call uses its own connection just to fetch the
                // binder.
                unbindService(this);
                UploadService uploadService = ((UploadService.LocalBinder) binder).getService();
                enqueue(uploadService.getUploadThread(), roomNo);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }

    private void enqueue(final UploadQueueThread thread, final String roomNo) {
        uploadThread = thread;
        // The thread counts as busy when a room is loading, when it still has tasks, or when rooms
        // are waiting; then this room is only added to the waiting list.
        if (loadingRoomNo != null || thread.getTaskCount() > 0 || !thread.getWaitingRoomNos().isEmpty()) {
            // A room that is loading, uploading or already waiting is not added again, so repeated
            // publishes add no duplicates.
            if (!roomNo.equals(loadingRoomNo) && !roomNo.equals(thread.getCurrentRoomNo())
                    && !thread.getWaitingRoomNos().contains(roomNo)) {
                thread.getWaitingRoomNos().add(roomNo);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // Marked before the async read, so a second publish meanwhile goes to the waiting list.
        loadingRoomNo = roomNo;
        AppUtils.executeTask(new AsyncTask<Object, Object, List<UploadTask>>() {
            @Override
            protected List<UploadTask> doInBackground(Object... params) {
                List<UploadTask> tasks = new ArrayList<>();
                for (LiveUploadTask t : LiveUploadStore.loadTasks(roomNo)) {
                    // Each stored task becomes an UploadTask that reports to a new
                    // UploadProgressListener on the same thread; the stored id is copied onto the
                    // new task.
                    UploadTask task = new UploadTask(t.getUid(), t.getRid(), t.getIid(), t.getFileType(),
                            t.getIndex(), t.getRoomNo(), t.getFilePath(), t.getDuration(),
                            t.getCurrentTotalVideoDuration(), t.getFileLength(),
                            t.getCurrentTotalVideoFileLength(), new UploadProgressListener(thread));
                    task.setId(t.getId());
                    tasks.add(task);
                }
                return tasks;
            }

            @Override
            protected void onPostExecute(List<UploadTask> tasks) {
                // Cleared before the tasks are added, so the next enqueue judges busyness by the
                // thread's own task count.
                loadingRoomNo = null;
                // The tasks are added between setClosed(false) and setClosed(true), so the thread
                // is left closed afterwards whatever its state was before.
                thread.setClosed(false);
                thread.addTasks(tasks);
                thread.setClosed(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class RoomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_live_upload, parent, false);
            }
            final LiveRoom room = rooms.get(position);
            ImageView coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
            // A missing or empty cover path shows the placeholder colour, which also replaces a
            // recycled row's old image.
            if (room.getCoverPath() != null && room.getCoverPath().length() > 0) {
                Glide.with(LiveUploadActivity.this).load(new File(room.getCoverPath()))
                        .placeholder(R.color.default_img).centerCrop().into(coverView);
            } else {
                coverView.setImageResource(R.color.default_img);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(room.getTitle());
            // Shows 0 when the counts do not yet cover this position.
            int count = position < taskCounts.size() ? taskCounts.get(position) : 0;
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(
                    TimeUtil.formatDateTime(room.getCreateTime()) + "  " + count + "个文件待上传");
            TextView publishView = (TextView) convertView.findViewById(R.id.tv_publish);
            // Uploading means the service is uploading and this room is the thread's current room;
            // waiting means the room is on the thread's waiting list; otherwise the row offers the
            // publish button.
            if (uploadThread != null && UploadService.isUploading()
                    && room.getRoomNo().equals(uploadThread.getCurrentRoomNo())) {
                publishView.setText("上传中");
                publishView.setEnabled(false);
                // Clearing the listener matters for a recycled row that last showed a publish
                // button.
                publishView.setOnClickListener(null);
            } else if (uploadThread != null && uploadThread.getWaitingRoomNos().contains(room.getRoomNo())) {
                publishView.setText("等待上传");
                publishView.setEnabled(false);
                publishView.setOnClickListener(null);
            } else {
                publishView.setText("发布");
                publishView.setEnabled(true);
                publishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publish(room);
                    }
                });
            }
            return convertView;
        }
    }
}
