/*
 * Lets the user search clubs by name and open one from the results. Each edit of the search box
 * strips its spaces. A non-empty result either sends a name search at once or, while an earlier
 * request is still waiting, schedules one a second later; an empty box instead clears the list and
 * turns searching off. Results replace the contents of clubs and refresh the adapter, but only
 * while the searched text still matches the box. The requestPending and searchActive flags are
 * shared by the text watcher, the delayed runnables, searchClubs and its response handler.
 * onCreate begins with a search for an empty name to fill the list.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubNameSearchParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubNameSearchResponse;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchActivity extends TitleBarActivity {

    /**
     * 搜索提示
     */
    private TextView searchHintTv;
    /**
     * 清除图标
     */
    private ImageView clearIv;
    /**
     * 搜索框
     */
    private EditText searchEt;
    /**
     * 输入框当前内容
     */
    private String keyword;
    /**
     * 是否主动搜索
     */
    private boolean searchActive = true;
    /**
     * 名字搜索请求正在等待
     */
    private boolean requestPending;
    /**
     * 俱乐部列表
     */
    private List<Club> clubs = new ArrayList<>();

    /**
     * Created while the activity is built, so it binds to that thread's looper and delayed
     * searches run on the same thread that owns the views and clubs.
     */
    private Handler handler = new Handler();

    /**
     * Reads clubs directly, so any change to that list must be followed by notifyDataSetChanged.
     * Row positions equal list indexes, which the item click listener relies on when it calls
     * clubs.get.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return clubs == null ? 0 : clubs.size();
        }

        @Override
        public Object getItem(int i) {
            return clubs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as is; only a new row is inflated, and its holder is made
            // on first use by getViewHolder.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_item_me_club, null);
            }
            ViewHolder holder = getViewHolder(view);
            Club club = (Club) getItem(i);
            holder.locTv.setText(club.getLoc());
            holder.nameTv.setText(club.getClubName());
            // The member count is joined straight to the readly_join text, e.g. 12 followed by
            // that string.
            holder.membersTv.setText(club.getMemberNum() + getResources().getString(R.string.readly_join));
            // The image URL is resized to 60 by 60, the placeholder shows until it loads, and
            // CircleTransformation crops it to a circle.
            Glide.with(CircleSearchActivity.this).load(AppUtils
                    .getResizedImageUrl(club.getImgPath(), 60.0F, 60.0F)).placeholder(R
                    .mipmap.placeholder_club_icon).bitmapTransform(new Transformation[]{new CircleTransformation
                    (CircleSearchActivity.this)}).into(holder.iconIv);
            return view;
        }
    };

    /**
     * Keeps the row's child views in its tag so the lookups run once per inflated row and not on
     * every bind.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private void initViews() {
        searchHintTv = (TextView) findViewById(R.id.insert_search_tv);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        clearIv.setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.insert_search_et);
        // Tapping the box shows the clear icon and cursor even before any text is typed.
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchHintTv.setVisibility(View.GONE);
                clearIv.setVisibility(View.VISIBLE);
                searchEt.setCursorVisible(true);
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // All spaces are removed, so "a b" searches for "ab" and a box holding only spaces
                // counts as empty.
                keyword = searchEt.getText().toString().replaceAll(" ", "");
                if (!TextUtils.isEmpty(keyword)) {
                    searchActive = true;
                    // 已有请求在等待时延迟搜索
                    if (requestPending) {
                        // The runnable reads the keyword field when it runs, so it searches the
                        // newest text, not the text of this edit. Several quick edits each post
                        // their own runnable, and requestPending is not set on this path.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchClubs(keyword);
                            }
                        }, 1000);
                    } else {
                        // Marks a request as in flight; the response handler clears it, and after
                        // that the next edit searches at once.
                        requestPending = true;
                        searchClubs(keyword);
                    }
                    searchHintTv.setVisibility(View.GONE);
                    clearIv.setVisibility(View.VISIBLE);
                    searchEt.setCursorVisible(true);
                } else {
                    // With searchActive off, searchClubs returns without sending, so runnables
                    // still queued do nothing, and an answer still in flight is dropped by the
                    // response check.
                    searchActive = false;
                    hideProgress();
                    searchHintTv.setVisibility(View.VISIBLE);
                    clearIv.setVisibility(View.GONE);
                    clubs.clear();
                    adapter.notifyDataSetChanged();
                    searchEt.setCursorVisible(false);
                }
            }
        });
        ListView listView = (ListView) findViewById(R.id.club_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the club's info screen with type 1, the club id, and the chat channel id
                // that ChatActivity.getChannelId derives from that id.
                Intent intent = new Intent(CircleSearchActivity.this, CircleInfoActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("apiCid", clubs.get(i).getId());
                intent.putExtra("channel_id", ChatActivity.getChannelId(clubs.get(i).getId()));
                startActivity(intent);
            }
        });
    }

    /**
     * Sends one name search only while searchActive is set; otherwise it returns without a
     * request. It asks for page 0 with up to 60 clubs, limited to the interest id of the current
     * user role.
     */
    private void searchClubs(final String search) {

        if (searchActive) {
            ClubNameSearchParam param = new ClubNameSearchParam(BaseApplication.getLoginToken());
            param.setApiPageNo(0);
            param.setApiPageSize(60);
            param.setApiClubName(search);
            param.setApiInterestId(BaseApplication.findUserRole(appId).getInterestId());

            ApiRequest request = new ApiRequest(param, new
                    MyResponseListener(this) {
                        public void handleResponse(ClubNameSearchResponse response) {
                            super.onResponse(response);
                            // Clearing the flag lets the next edit search without the one-second
                            // wait.
                            requestPending = false;
                            // A response that lands after the box was cleared, or for text that
                            // is no longer in the box, is dropped, so the list matches the input.
                            if (searchActive && search.equals(searchEt.getText().toString().replaceAll(" ", ""))) {
                                // On an unsuccessful response the list keeps what it showed
                                // before.
                                if (response.isSuccess()) {
                                    // Each request asks for page 0, so the list is replaced and
                                    // not appended.
                                    clubs.clear();
                                    clubs.addAll(response.getClubs());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onResponse(Object o) {
                            // The generic callback is cast to ClubNameSearchResponse and passed to
                            // handleResponse.
                            handleResponse((ClubNameSearchResponse) o);
                        }
                    }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });

            sendGsonRequest(request);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.clear_iv){
            // Empty text goes through afterTextChanged, which hides the clear icon, clears the
            // list and stops searching.
            searchEt.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searh_circle);
        setTitle("加入圈子");
        initViews();
        // Set before the first search so edits made before its answer arrives are delayed by a
        // second.
        requestPending = true;
        // searchActive starts true, so this sends a search with an empty club name. Its results
        // are kept only if the box is still empty when they arrive.
        searchClubs("");
    }

    /**
     * Child views of one list row, looked up once in the constructor.
     */
    private static class ViewHolder {

        TextView nameTv;
        TextView membersTv;
        TextView locTv;
        ImageView iconIv;

        public ViewHolder(View view) {
            locTv = (TextView) view.findViewById(R.id.club_loc_tv);
            iconIv = (ImageView) view.findViewById(R.id.club_iv);
            membersTv = (TextView) view.findViewById(R.id.club_members_tv);
            nameTv = (TextView) view.findViewById(R.id.club_name_tv);
        }

    }
}
