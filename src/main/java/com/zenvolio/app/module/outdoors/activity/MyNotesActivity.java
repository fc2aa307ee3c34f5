/*
 * Lists a role's notes page by page with the next page number held in page. loading and theEnd
 * together ensure that only one request runs at a time and that nothing is requested after a short
 * page. Requests start from onCreate and from scrolling to the last row. A note opened from the
 * list can report RESULT_OK, and that result triggers reload, which clears the list and starts
 * again from page 1.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteListResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes a role wrote, newest first, 20 a page; the next page loads when the list's end comes
 * into view. A tap opens the note; when the note page reports a change (edited or deleted), the
 * list reloads.
 */
public class MyNotesActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Sent as pageSize; a page with fewer rows than this is the last one.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code for the note page; only a RESULT_OK under it reloads the list.
     */
    private static final int REQUEST_DETAIL = 1;

    private ListView listView;
    private NotesAdapter adapter;
    private final List<NoteInfo> notes = new ArrayList<>();
    private long roleId;
    /**
     * The page number for the next request; it advances only after a successful response.
     */
    private int page = 1;
    /**
     * True while a request is in flight; loadNotes returns at once while it is set.
     */
    private boolean loading;
    /**
     * Set after a short or missing page and cleared only by reload.
     */
    private boolean theEnd;

    public static void start(Activity activity, long roleId, boolean isOtherUser) {
        Intent intent = new Intent(activity, MyNotesActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("is_other", isOtherUser);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);
        roleId = getIntent().getLongExtra("role_id", 0);
        // "Ta的游记" for another role, "我的游记" for the user's own.
        setTitle(getIntent().getBooleanExtra("is_other", false) ? "Ta的游记" : "我的游记");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new NotesAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is in view. Example: first row 14, 6 visible, 20 in
                // total gives 20 >= 20, so the next page loads. An empty list never triggers a
                // load here, which leaves the first request to onCreate.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNotes();
                }
            }
        });
        loadNotes();
    }

    /**
     * The rows are cleared and redrawn before the request, so the list shows empty until page 1
     * returns.
     */
    private void reload() {
        notes.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        theEnd = false;
        loadNotes();
    }

    private void loadNotes() {
        // Ignored while a request is running or after the last page, so frequent scroll callbacks
        // never send duplicate requests.
        if (loading || theEnd) {
            return;
        }
        loading = true;
        ApiParam param = new ApiParam(ApiUrls.apiHost + "/v1/activity/note/list/app", NoteListResponse.class);
        param.putParam("rid", roleId);
        param.putParam("pageSize", PAGE_SIZE);
        param.putParam("pageNumber", page);
        // The last argument is true only for the first page.
        sendGsonRequestOptionalProgress(new ApiRequest<NoteListResponse>(param,
                new MyResponseListener<NoteListResponse>(this) {
                    @Override
                    public void onResponse(NoteListResponse response) {
                        super.onResponse(response);
                        // Cleared before anything else, so the next scroll can load again whether
                        // or not the page succeeded.
                        loading = false;
                        // The empty view is attached only after the first answer, so "还没有游记" does
                        // not appear while the first page is still loading.
                        showEmptyView();
                        // A failed answer leaves page and theEnd unchanged, so the same page is
                        // asked for again on the next scroll.
                        if (response.isSuccess()) {
                            List<NoteInfo> list = response.getNotes();
                            if (list != null) {
                                notes.addAll(list);
                            }
                            // A short page is the last one.
                            theEnd = list == null || list.size() < PAGE_SIZE;
                            // Advances even on a short page; theEnd stops further requests anyway.
                            page++;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error the page is kept, and showing the empty view covers a first
                // page that never arrived.
                loading = false;
                showEmptyView();
            }
        }), page == 1);
    }

    private void showEmptyView() {
        // Created once: later calls find the view already set and add nothing more to the parent.
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyView(layoutInflater, R.drawable.empty_ic_find, "还没有游记");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's note is passed to the note page as kind 1, with its id and title.
        NoteInfo note = (NoteInfo) parent.getItemAtPosition(position);
        if (note != null) {
            OutdoorsDetailActivity.start(this, 1, note.getNoteId(), note.getTitle(), REQUEST_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any change reported by the note page reloads the whole list from page 1.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            reload();
        }
    }

    /**
     * Reads the activity's notes list directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class NotesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; the notes have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field below is set again so nothing carries over
            // from the previous note.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_my_note, parent, false);
            }
            NoteInfo note = notes.get(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.coverIv);
            TextView title = (TextView) convertView.findViewById(R.id.titleTv);
            TextView desc = (TextView) convertView.findViewById(R.id.descTv);
            TextView tags = (TextView) convertView.findViewById(R.id.tagsTv);
            Glide.with(MyNotesActivity.this).load(note.getImage()).centerCrop()
                    .placeholder(R.drawable.me_note_cover_placeholder).into(cover);
            title.setText(note.getTitle());
            desc.setText(note.getDesc());
            // Commas in the tags become " · "; for example, "a,b" shows as "a · b", and empty tags
            // show nothing.
            tags.setText(TextUtils.isEmpty(note.getTags()) ? "" : note.getTags().replace(",", " · "));
            return convertView;
        }
    }
}
