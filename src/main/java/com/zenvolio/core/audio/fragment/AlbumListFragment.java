/*
 * Shows a paged list of albums under a banner header, loading ten at a time from one of three
 * endpoints picked by listType. Every loader shares one flow: the scroll listener marks the footer
 * Loading and calls loadByListType, and the response appends to the albums list that the adapter
 * reads. The footer state and pageNumber then decide whether another page may be requested.
 * setListType and setTypeId must be called before onActivityCreated sends the first request, and
 * onCreateView must already have built the adapter and footer that the handlers touch. Editable
 * rows either open an edit screen, whose result replaces the row in place, or start a confirmed
 * delete that removes the row once the server reports success.
 */
package com.zenvolio.core.audio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumCreateActivity;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.response.AlbumListResponse;
import com.zenvolio.core.audio.bean.response.MyAlbumListResponse;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.view.BannerPagerView;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表
 * listType 为 1、2 时加载自己的专辑（1 可编辑、删除；2 点击后发送 "action_album_choose" 广播），
 * 为 4 时加载另一类专辑列表，其余按 typeId 加载带横幅的专辑列表
 */

public class AlbumListFragment extends BaseFragment {

    /**
     * Fixed before the first load. It picks the loader and the row layout (2 uses the choose
     * layout). It decides whether rows show edit and delete controls (only 1 does) and whether a
     * click broadcasts or opens the detail screen (2 broadcasts).
     */
    private int listType;

    /**
     * The adapter's only data. Loaders clear it on page 1 and append later pages, deleteAlbum and
     * addAlbum remove and append, and onActivityResult replaces one entry; each change is followed
     * by notifyDataSetChanged.
     */
    private List<Album> albums = new ArrayList<>();
    private AlbumAdapter adapter;
    private BannerPagerView bannerHeader;
    private LoadingFooter footerLoader;
    /**
     * Next page to request. It rises only after a full page of 10 arrives, so a failed response
     * leaves it unchanged and the next scroll retries the same page. The value 1 also tells the
     * handlers to clear the list first.
     */
    private int pageNumber = 1;
    private ListView listView;
    /**
     * Replaced, not filled, by the t2 list of the first page, so it may become null.
     */
    private List<ArticleBanner> banners = new ArrayList<>();
    /**
     * Used only by loadAlbums, which sends it under the key "tyeId".
     */
    private long typeId;
    /**
     * An index into albums, not a list view position, because getView's position does not count
     * the header.
     */
    private int editPosition;  // 正在编辑的专辑位置

    /**
     * Binds rows straight from the fragment's albums list, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    class AlbumAdapter extends BaseAdapter {

        public Album getAlbum(int position) {
            return albums.get(position);
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return getAlbum(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler works from position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            // A new row picks its layout from listType. A recycled row brings back the holder that
            // AlbumViewHolder's constructor stored as its tag.
            if (convertView == null) {
                if (listType == 2) {
                    convertView = inflater.inflate(R.layout.item_album_list_choose, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.item_album_list, parent, false);
                }
                holder = new AlbumViewHolder(convertView);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            final Album album = getAlbum(position);
            holder.title.setText(album.getTitle());
            holder.desc.setText(album.getDesc());
            holder.audioCount.setText(album.getNum() + "段声音");
            // The cover is requested at 80 dp square converted to pixels and cropped to fill, with
            // a flat color shown until it loads.
            Glide.with(activity).load(AppUtils.getThumbnailUrl(album.getImage(), ScreenUtils.dpToPx(80), ScreenUtils.dpToPx(80))).centerCrop().placeholder(R.color.default_img).into(holder.cover);

            if (listType == 1) {
                holder.editLayout.setVisibility(View.VISIBLE);
                holder.createTime.setText("创建时间：" + TimeUtil.dateFormat.format(album.getUpdateTime()));
                // Both branches set the drawable, so a recycled row does not keep the lock from an
                // earlier album. secrecyType 1 shows no icon; any other value shows the lock.
                if (album.getSecrecyType() == 1) {
                    holder.createTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.createTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.broadcast_icon_lock, 0, 0, 0);
                }

                // Listeners are set on every bind so they capture this row's position and album,
                // not those of the row the view showed before.
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved so onActivityResult can put the edited album back at the same
                        // index; 100 is the request code that handler checks.
                        editPosition=position;
                        Intent intent = AlbumCreateActivity.createIntent(activity, 1,album);
                        startActivityForResult(intent, 100);
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion waits for the confirm dialog.
                        confirmDelete(album);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Looks up the row's views once and stores itself as the view's tag, which getView reads back
     * when a row is recycled.
     */
    class AlbumViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView desc;
        public TextView audioCount;
        public View editLayout;
        public TextView createTime;
        public TextView deleteButton;
        public TextView editButton;


        public AlbumViewHolder(View view) {
            view.setTag(this);
            cover = (ImageView) view.findViewById(R.id.ivAlbum);
            title = (TextView) view.findViewById(R.id.tvTitle);
            desc = (TextView) view.findViewById(R.id.tvDesc);
            audioCount = (TextView) view.findViewById(R.id.tvAudiosNumber);
            editLayout = view.findViewById(R.id.llEditLayout);
            createTime = (TextView) view.findViewById(R.id.tvCreateTime);
            deleteButton = (TextView) view.findViewById(R.id.tvDelete);
            editButton = (TextView) view.findViewById(R.id.tvEdit);
        }
    }

    /**
     * Used for listType 4. It sends the iid and the matching role id with a page size of 10 and
     * the current pageNumber.
     */
    private void loadMyAlbums() {

        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioAlbumSubsListUrl);
        param.setResponseClazz(MyAlbumListResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);

        ApiRequest request = new ApiRequest<MyAlbumListResponse>(param,
                new MyResponseListener<MyAlbumListResponse>(activity) {

                    @Override
                    public void onResponse(MyAlbumListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Page 1 replaces the list, dropping anything already there, including
                            // albums added through addAlbum.
                            if (pageNumber == 1) {
                                albums.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                // A full page of 10 means more may follow, so the footer goes Idle
                                // and pageNumber advances. Fewer or none marks the end after 500
                                // ms, which stops the scroll listener. Example with 23 albums:
                                // pages 1 and 2 return 10 each and pageNumber reaches 3; page 3
                                // returns 3 and the footer ends.
                                if (response.getData().size() >= 10) {
                                    footerLoader.setState(LoadingFooter.FooterState.Idle);
                                    pageNumber++;
                                } else {
                                    footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                                }

                                albums.addAll(response.getData());
                            } else {
                                footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-success reply returns the footer to Idle without advancing
                            // pageNumber, so the next scroll to the bottom retries the same page.
                            footerLoader.setState(LoadingFooter.FooterState.Idle);
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // After a network error the footer goes Idle half a second later, and the
                        // next scroll retries the same page.
                        footerLoader.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
                    }
                });
        activity.sendGsonRequestOptionalProgress(request, false);
    }


    /**
     * Used for any listType other than 1, 2 and 4. Besides the albums in t1, it takes banners from
     * t2, but only from the first page.
     */
    private void loadAlbums() {

        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioListAlbumUrl);
        param.setResponseClazz(AlbumListResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("tyeId", typeId);
        param.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        param.putParam("queryKey", "");
        // This is 0 when the role has no module of type 17.
        param.putParam("moduleId", getInterestModuleId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);

        ApiRequest request = new ApiRequest<AlbumListResponse>(param,
                new MyResponseListener<AlbumListResponse>(activity) {

                    @Override
                    public void onResponse(AlbumListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (pageNumber == 1) {
                                albums.clear();
                                // The old list is cleared, then the field is pointed at the
                                // response's list, which may be null.
                                banners.clear();
                                banners = response.getT2();

                                if (banners != null && banners.size() > 0) {
                                    bannerHeader.setBanners(banners);
                                    bannerHeader.setBannerVisible(true);
                                    if (albums != null && albums.size() > 0) {
                                        bannerHeader.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                                    } else {
                                        bannerHeader.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    }
                                    // Auto play starts only when banners exist. Otherwise the
                                    // banner area is hidden while the header view stays in the
                                    // list.
                                    bannerHeader.startAutoPlay();
                                } else {
                                    bannerHeader.setBanners(banners);
                                    bannerHeader.setBannerVisible(false);
                                    bannerHeader.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                }
                            }
                            // Paging follows the same rules as in loadMyAlbums, counted on t1.
                            if (response.getT1() != null && response.getT1().size() > 0) {
                                if (response.getT1().size() >= 10) {
                                    footerLoader.setState(LoadingFooter.FooterState.Idle);
                                    pageNumber++;
                                } else {
                                    footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                                }

                                albums.addAll(response.getT1());
                            } else {
                                footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            footerLoader.setState(LoadingFooter.FooterState.Idle);
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        footerLoader.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
                    }
                });
        activity.sendGsonRequestOptionalProgress(request, false);
    }


    /**
     * Returns the id of the first module whose type is 17, or 0 if there is none. The role is
     * looked up by activity.getAppId(), unlike the loaders, which use getInterestId().
     */
    private int getInterestModuleId() {
        for (ArticleModule module : BaseApplication.findUserRole(activity.getAppId()).getInterest().getModules()) {
            if (module.getModuleType() == 17) {
                return module.getModuleId();
            }
        }
        return 0;
    }

    /**
     * Used for listType 1 and 2. It has the same request shape and paging as loadMyAlbums but uses
     * radioListMyAlbumUrl.
     */
    private void loadOwnAlbums() {

        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioListMyAlbumUrl);
        param.setResponseClazz(MyAlbumListResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(BaseApplication.getInterestId()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);

        ApiRequest request = new ApiRequest<MyAlbumListResponse>(param,
                new MyResponseListener<MyAlbumListResponse>(activity) {

                    @Override
                    public void onResponse(MyAlbumListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (pageNumber == 1) {
                                albums.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                if (response.getData().size() >= 10) {
                                    footerLoader.setState(LoadingFooter.FooterState.Idle);
                                    pageNumber++;
                                } else {
                                    footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                                }

                                albums.addAll(response.getData());
                            } else {
                                footerLoader.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            footerLoader.setState(LoadingFooter.FooterState.Idle);
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        footerLoader.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
                    }
                });
        activity.sendGsonRequestOptionalProgress(request, false);
    }

    /**
     * The first load and every scroll-triggered load come through here, so a given listType always
     * reaches the same endpoint.
     */
    private void loadByListType() {
        if (listType == 1 || listType == 2) {
            loadOwnAlbums();
        } else if (listType == 4) {
            loadMyAlbums();
        } else {
            loadAlbums();
        }
    }

    /**
     * Only the colored confirm button goes on to deleteAlbum; cancel just closes the dialog.
     */
    private void confirmDelete(final Album album) {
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
                deleteAlbum(album);
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Removes the album locally only after a success reply; a failure leaves the list unchanged.
     */
    private void deleteAlbum(final Album album) {
        // iid and rid come from activity.getAppId() here, while the loaders use getInterestId().
        ApiParam param = new ApiParam(ApiUrls.radioDeleteAlbumUrl, AbstractResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", BaseApplication.findUserRole(activity.getAppId()).getId());
        param.putParam("id", album.getId());

        sendRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // remove(Object) matches by equals, which Album does not override, so only the
                    // same instance captured in getView is removed.
                    albums.remove(album);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Called from onCreateView once rootView exists. The header and footer are added as list
     * items, so position 0 is the banner and the footer follows the last album.
     */
    private void initViews() {
        footerLoader = new LoadingFooter(activity);
        bannerHeader = new BannerPagerView(getActivity());
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AlbumAdapter();
        listView.setAdapter(adapter);
        listView.addHeaderView(bannerHeader);
        listView.addFooterView(footerLoader.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带一个头部横幅，位置需减一
                if (position - 1 < 0 || position - 1 >= albums.size()) {
                    // The header at 0 and the footer at albums.size() + 1 end here. With 3 albums,
                    // positions 1 to 3 map to indexes 0 to 2, and 4 is the footer.
                    return;
                }
                final Album album = albums.get(position - 1);
                if (album != null) {
                    if (listType == 2) {
                        // A local broadcast reaches only receivers registered through
                        // LocalBroadcastManager in this process. The album travels as JSON under
                        // "data_album".
                        Intent intent = new Intent("action_album_choose");
                        intent.putExtra("data_album", JsonUtils.toJson(album));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
                        // Other list types open the detail screen by album id.
                        startActivity(AlbumDetailActivity.createIntent(activity,album.getId()));
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // True when the footer, the last item, is visible. Marking the footer Loading
                // before the request stops the many onScroll calls during the request from sending
                // more, and TheEnd blocks loads once a short page has arrived. Example: 10 albums
                // give 12 items with header and footer, so loading starts when the first visible
                // index plus the visible count reaches 12.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && footerLoader.getState() != LoadingFooter.FooterState.Loading
                        && footerLoader.getState() != LoadingFooter.FooterState.TheEnd) {
                    footerLoader.setState(LoadingFooter.FooterState.Loading);
                    loadByListType();
                }
            }
        });
    }

    /**
     * Read on each bind and load, but setting it does not reload; set it before onActivityCreated.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Only loadAlbums sends it; set it before the first load.
     */
    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    /**
     * Appends locally without a request and ignores null. It needs the adapter from onCreateView,
     * and a later page-1 response clears it with the rest.
     */
    public void addAlbum(Album album){
        if(album!=null){
            albums.add(album);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads here, after onCreateView has built the adapter and footer that the
        // response handlers use.
        // Loading from the start keeps the scroll listener, which fires on the first layout, from
        // asking for the same first page again.
        footerLoader.setState(LoadingFooter.FooterState.Loading);
        loadByListType();
    }

    /**
     * Handles only request code 100 with RESULT_OK. The "album" extra is parsed from JSON and
     * swapped in at editPosition, so editing the third row removes index 2 and inserts the new
     * album there, keeping the order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==100){
                Album album=JsonUtils.codec.fromJson(data.getStringExtra("album"),Album.class);
                albums.remove(editPosition);
                albums.add(editPosition,album);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initViews, which finds the ListView inside it.
        rootView = inflater.inflate(R.layout.fragment_album_list, container, false);
        initViews();
        return rootView;
    }
}
