/*
 * Shows a paged list of audio items in a ListView, fetched from either a recommendation endpoint
 * or one album's list depending on the category set before the fragment's activity is created. The
 * first page is requested in onActivityCreated, and each later page is requested when scrolling
 * reaches the last row. The LoadingFooter state works as a lock: Loading or TheEnd blocks new
 * requests, and Idle allows them. Both loaders append into the shared audioList and move
 * pageNumber forward only after a full page of 10 arrives. Tapping a row opens the player
 * activity, while each row's play area controls playback through AudioPlayerHelper.
 */
package com.zenvolio.core.audio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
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
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.audio.player2.AudioPlayerHelper;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class AudiosRecommendFragment extends BaseFragment {
    /**
     * Chooses which loader loadAudios calls. Any value other than 1 or 2 sends no request, so the
     * footer left in Loading by onActivityCreated stays there and scrolling never loads anything.
     */
    private int categoryType;
    private long albumId;
    private LoadingFooter footerView;
    private ListView listView;
    private RecommendAdapter adapter;
    /**
     * The one list shared by the adapter, the item click listener and the playback calls. Both
     * loaders clear it on page 1 and append to it on every page.
     */
    private List<AudioInfo> audioList = new ArrayList<>();
    /**
     * The next page to request. It moves forward only when a full page of 10 comes back, so a
     * failed or short page is never skipped.
     */
    private int pageNumber = 1;
    /**
     * Used only to delay the list refresh after a play-area click.
     */
    private Handler handler = new Handler();

    /**
     * Must be set before onActivityCreated, because the first load reads it there.
     */
    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * Only sent by loadAlbumAudios, so it matters only when categoryType is 2.
     */
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audios_recommend, container, false);
        initListView();
        return rootView;
    }

    /**
     * Requests one page of recommended audio for the current interest and role. The page size of
     * 10 here must match the full-page checks in the response handler, or paging would stop early
     * or never end.
     */
    private void loadRecommendAudios() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioRecommendListUrl);
        param.setResponseClazz(AudioListResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest<AudioListResponse> request = new ApiRequest(param, new MyResponseListener(activity) {
            public void handleResponse(AudioListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Clearing only on page 1 means a reload from the first page replaces the list
                    // instead of appending to it.
                    if (pageNumber == 1) audioList.clear();
                    if (response.getData() != null && response.getData().size() > 0) {
                        // A full page means more may follow. With 23 items, page 1 brings 10 and
                        // moves pageNumber to 2, page 2 brings 10 and moves it to 3, and page 3
                        // brings 3 and sets TheEnd, leaving pageNumber at 3.
                        if (response.getData().size() >= 10) {
                            footerView.setState(LoadingFooter.FooterState.Idle);
                            pageNumber++;
                        } else {
                            footerView.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                        }
                        audioList.addAll(response.getData());
                    } else {
                        // An empty page also ends paging. With exactly 20 items, the third request
                        // returns nothing and only then is TheEnd set.
                        footerView.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-success response the footer goes back to Idle right away, so the
                    // next scroll to the bottom asks for the same page again.
                    footerView.setState(LoadingFooter.FooterState.Idle);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((AudioListResponse) response);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Going back to Idle after a delay lets a later scroll retry the same page, since
                // pageNumber was not advanced.
                footerView.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
            }
        });
        activity.sendGsonRequestOptionalProgress(request, false);
    }

    /**
     * Same flow as loadRecommendAudios, but against the album list URL with albumId added. Both
     * handlers must be kept in step by hand.
     */
    private void loadAlbumAudios() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioListUrl);
        param.setResponseClazz(AudioListResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        param.putParam("albumId", albumId);
        ApiRequest<AudioListResponse> request = new ApiRequest(param, new MyResponseListener(activity) {
            public void handleResponse(AudioListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (pageNumber == 1) audioList.clear();
                    if (response.getData() != null && response.getData().size() > 0) {
                        if (response.getData().size() >= 10) {
                            footerView.setState(LoadingFooter.FooterState.Idle);
                            pageNumber++;
                        } else {
                            footerView.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                        }
                        audioList.addAll(response.getData());
                    } else {
                        footerView.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    footerView.setState(LoadingFooter.FooterState.Idle);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((AudioListResponse) response);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                footerView.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
            }
        });
        activity.sendGsonRequestOptionalProgress(request, false);
    }

    // categoryType 1 loads the recommended list, 2 the audios of an album
    private void loadAudios() {
        if (1 == categoryType) {
            loadRecommendAudios();
        } else if (2 == categoryType) {
            loadAlbumAudios();
        }
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new RecommendAdapter();
        listView.setAdapter(adapter);
        footerView = new LoadingFooter(activity);
        // The footer view counts as a list row, so totalItemCount in onScroll and the click
        // positions include it.
        listView.addFooterView(footerView.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer row gives a position equal to audioList.size(), which would
                // be out of range for the list.
                if (position >= audioList.size()) return;
                // Passes the whole list and the tapped position so the player can move through the
                // rest of the items.
                Intent intent = AudioPlayerActivity.createIntentWithList(activity, audioList, position);
                activity.startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // True when the last row, usually the footer, is on screen. This also happens when
                // the list is shorter than the screen.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // Loading means a request is already in flight. TheEnd means the last page has
                    // arrived. In either case no new request is sent.
                    if (footerView.getState() == LoadingFooter.FooterState.Loading
                            || footerView.getState() == LoadingFooter.FooterState.TheEnd) {
                        return;
                    }
                    footerView.setState(LoadingFooter.FooterState.Loading);
                    loadAudios();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading from the start keeps the scroll listener, which fires on the first layout, from
        // asking for the same first page again.
        footerView.setState(LoadingFooter.FooterState.Loading);
        loadAudios();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on resume refreshes each row's play or pause icon in case playback changed
        // while the fragment was hidden.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    class RecommendAdapter extends BaseAdapter {
        public RecommendAdapter() {
        }

        public AudioInfo getAudioInfo(int position) {
            return audioList.get(position);
        }

        @Override
        public int getCount() {
            return audioList.size();
        }

        @Override
        public Object getItem(int position) {
            return getAudioInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers cannot use the id to tell items apart. The click
            // listener relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // The ViewHolder constructor stores itself as the view's tag, which the else branch
            // reads back when a row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_audios_recommend_list, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AudioInfo audio = getAudioInfo(position);
            holder.titleText.setText(audio.getName());
            holder.durationText.setText(TimeUtil.formatDuration(audio.getDur()));
            holder.createTimeText.setText(TimeUtil.dateFormat.format(audio.getUpdateTime()));
            // The icon is chosen on each bind from the helper's current playback state, not stored
            // per row, so recycled rows show the right icon.
            if (AudioPlayerHelper.isCurrentPlaying(audio.getId(), audio.getType())) {
                holder.playStateIcon.setImageResource(R.drawable.broadcast_icon_list_pause);
            } else {
                holder.playStateIcon.setImageResource(R.drawable.broadcast_icon_play);
            }
            // A new listener is set on every bind so that it captures this row's audio and
            // position, replacing the one left over from a recycled view.
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AudioPlayerHelper.isCurrentPlaying(audio.getId(), audio.getType())) {
                        AudioPlayerHelper.sendControlBroadcast(activity, 292);
                        // The icon is switched at once so the user sees feedback before the
                        // delayed refresh.
                        holder.playStateIcon.setImageResource(R.drawable.broadcast_icon_play);
                    } else {
                        AudioPlayerHelper.startPlayback(activity, audioList, position);
                        holder.playStateIcon.setImageResource(R.drawable.broadcast_icon_list_pause);
                    }
                    // Refreshing after 700 ms lets every row, not just this one, show the new
                    // playback state. For example, the row that was playing before changes back to
                    // the play icon.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 700);
                }
            });
            // The cover is loaded at 56 dp square, using a thumbnail URL built for that size, then
            // center-cropped and made circular. A placeholder shows until the load finishes.
            Glide.with(AudiosRecommendFragment.this).load(AppUtils.getThumbUrl(audio.getThumb(), ScreenUtils.dpToPx(56), ScreenUtils.dpToPx(56))).placeholder(R.drawable.default_circle_img).centerCrop().bitmapTransform(new Transformation[]{new CircleTransformation(activity)}).into(holder.coverImage);
            return convertView;
        }
    }

    class ViewHolder {
        public View playLayout;
        public ImageView playStateIcon;
        public TextView titleText;
        public TextView durationText;
        public TextView createTimeText;
        public ImageView coverImage;

        public ViewHolder(View rootView) {
            // Setting the tag here is what lets getView reuse the holder from a recycled
            // convertView.
            rootView.setTag(this);
            playLayout = rootView.findViewById(R.id.rlPlay);
            playStateIcon = (ImageView) rootView.findViewById(R.id.ivPlayState);
            coverImage = (ImageView) rootView.findViewById(R.id.ivImage);
            titleText = (TextView) rootView.findViewById(R.id.tvTitle);
            durationText = (TextView) rootView.findViewById(R.id.tvDuration);
            createTimeText = (TextView) rootView.findViewById(R.id.tvCreateTime);
        }
    }

}
