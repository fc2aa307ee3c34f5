/*
 * Shows a trip as a scrollable list of site titles and their contents under a Baidu map that marks
 * each site and joins consecutive sites with line segments. The "type" extra picks one of two
 * modes: 1 builds the list from a site list passed in as JSON, and 2 loads the trip by id from the
 * server and adds like, comment, favorite and share actions. Both modes end in setupContentList,
 * which rebuilds the rows, siteIndexMap and the map overlays, and the adapter and tab strip call
 * back into the public site and map methods. Scrolling fades between the top bar and a tab strip
 * that follows the current site, and the comment bar switches between the soft keyboard and an
 * emoji panel.
 */
package com.zenvolio.app.module.trip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.adapter.LocalTripContentAdapter;
import com.zenvolio.app.module.trip.bean.LocalTripContent;
import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.bean.response.TripGetResponse;
import com.zenvolio.app.module.trip.view.TripPagerSlidingTabStrip;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.card.share.CardDispatcher;
import com.zenvolio.core.card.share.CardShareDialog;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.view.KeyboardLayout;
import com.zenvolio.emojilibrary.bean.Emojicon;
import com.zenvolio.emojilibrary.ui.EmojiconHelper;
import com.zenvolio.emojilibrary.ui.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the emoji fragment callbacks so the panel placed in emotionFrameLayout types into and
 * deletes from commentEdit.
 */
public class TripDetailActivity extends TitleBarActivity
        implements EmojiconsFragment.OnEmojiconClickedListener, EmojiconHelper.OnEmojiconBackspaceClickedListener {
    private ImageView tripRightIcon;
    private View leftView;

    private TripPagerSlidingTabStrip tabStrip;
    private View tabLayout;
    private RecyclerView recyclerView;

    /**
     * Kept as a field because onScrolled asks it for the first visible row position.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    private LocalTripContentAdapter adapter;

    private MapView mapView;
    private BaiduMap baiduMap;
    private UiSettings uiSettings;
    private List<TripSite> tripSites;
    /**
     * Site id, in setupContentList's numbering, of the title row last seen at the top of the list
     * or last passed to scrollToSite; the tab strip reads it through getCurrentSiteId.
     */
    private int currentSiteId;

    /**
     * While the header row is on screen this is its top in pixels (0, or negative as it scrolls
     * up); once the header is gone it is set to headerHeight, so the snap check in the scroll
     * listener only fires while the header is partly visible.
     */
    private int scrollOffset = 0;
    /**
     * Measured once from the header row on the first scroll event and 0 until then; it is the
     * divisor of the fade ratio.
     */
    private int headerHeight = 0;

    /**
     * Flattened rows for the adapter: a header row, then for each site with content a title row
     * followed by its content rows, then in type 2 a footer row.
     */
    private List<LocalTripContent> contents = new ArrayList<>();
    /**
     * Has one entry per site that has content, so its size is the site count reported to the tab
     * strip.
     */
    private Map<Integer, Integer> siteIndexMap = new HashMap<>();

    // 绘制轨迹线
    private CoordinateConverter coordConverter;
    private LatLng lastLatLng;
    /**
     * Width in pixels and opaque ARGB color shared by every path segment drawn between sites.
     */
    private int lineWidth = 12;
    private int lineColor = 0xFFEA2E49;
    /**
     * Scratch list reused by addPathPoint: it holds two points, is drawn, then is cleared.
     */
    private List<LatLng> pathPoints = new ArrayList<>();
    /**
     * One options object serves every segment; each addPathPoint call replaces its points before
     * adding a new overlay, so earlier overlays are not rebuilt.
     */
    private PolylineOptions polylineOptions = new PolylineOptions().width(lineWidth).color(lineColor);

    /**
     * Markers of the current drawing; drawSites empties it and zoomToMarkers fits the map to it.
     */
    private List<Marker> markers = new ArrayList<>();
    private BitmapDescriptor markerIcon
            = BitmapDescriptorFactory.fromResource(R.drawable.editor_img_sign);

    private View actionLayout;
    private View likeView;
    private View commentView;
    private View favoriteView;
    private TextView likeText;
    private TextView commentText;
    private TextView favoriteText;

    private View commentContainer;
    private EmojiconEditText commentEdit;
    private ImageView emotionButton;
    private Button sendButton;
    private View emotionLayout;
    /**
     * True after the user picks the emoji panel over the keyboard, so the keyboard listener does
     * not collapse the comment bar when the keyboard is hidden to make room for the panel.
     */
    private boolean emotionMode;
    private KeyboardLayout keyboardLayout;

    private Handler handler = new Handler();

    /**
     * Comment being answered, or null for a top-level comment; replyTo sets it and resetReplyState
     * clears it.
     */
    private Comment replyTo;

    /**
     * Set while a like request is in flight so repeated taps do not send a second one; both the
     * response and the error listener clear it.
     */
    private boolean praiseRequesting;

    private long tripId;

    /**
     * Server copy of the trip in type 2; it stays null in type 1 and until loadTripData succeeds,
     * which is why the action methods check it first.
     */
    private TripGet trip;

    /**
     * Mode from the intent: 1 for a local site list, 2 for a trip loaded by id; any other value
     * loads nothing.
     */
    private int type;

    /**
     * Direction of the latest scroll event, used to decide which way the header snaps when
     * scrolling settles.
     */
    private boolean scrollingDown;

    /**
     * Needs a non-null trip. The click payload is a JSON object whose "p" member is itself a JSON
     * string holding the trip id and rid, next to "aid" and the title under "con", for example
     * {"p":"{\"id\":5,\"rid\":7}","aid":57,"con":"..."}. A JSON error only logs and returns the
     * card without a click payload.
     */
    private CommonCard buildShareCard() {
        CommonCard shareCard = new CommonCard();
        shareCard.setCardType(0);
        shareCard.setCardImage(trip.getImage());
        shareCard.setCardTitle(trip.getTitle());
        try {
            JSONObject cardObj = new JSONObject();
            cardObj.put("id", tripId);
            cardObj.put("rid", trip.getRid());
            JSONObject obj = new JSONObject();
            obj.put("p", cardObj.toString());
            obj.put("aid", 57);
            obj.put("con", trip.getTitle());
            shareCard.setCardClick(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareCard;
    }

    /**
     * Local state changes only in the dispatcher's completion callback, so the flag and count move
     * by one after the favorite change is reported done; with no trip loaded nothing happens.
     */
    private void toggleCollection() {
        if(trip == null) {
            return;
        }
        if(trip.isCollection()) {
            CardDispatcher.getInstance().removeFromFavorites(buildShareCard(), this, new CardShareDialog.Callback() {
                @Override
                public void onComplete() {
                    trip.setCollection(false);
                    trip.setCollectNum(trip.getCollectNum() - 1);
                    refreshActionCounts();
                }
            });
        } else {
            CardDispatcher.getInstance().addToFavorites(buildShareCard(), this, new CardShareDialog.Callback() {
                @Override
                public void onComplete() {
                    trip.setCollection(true);
                    trip.setCollectNum(trip.getCollectNum() + 1);
                    refreshActionCounts();
                }
            });
        }
    }

    /**
     * Liking works one way only: once trip.isPraise() is true the method returns at once, so there
     * is no unlike path here.
     */
    private void praise() {
        if(trip == null || trip.isPraise()) {
            return;
        }
        if(praiseRequesting) {
            return;
        }
        // Set before sending so a second tap while waiting returns at the check above.
        praiseRequesting = true;
        ComnPraiseParam comnPraiseParam = new ComnPraiseParam(AppApplication.getLoginToken());
        comnPraiseParam.setApiIid(AppApplication.findUserRole(getAppId()).getInterestId());
        comnPraiseParam.setApiRid(AppApplication.findUserRole(getAppId()).getId());
        comnPraiseParam.setApiKeyPoint("trip_" + tripId);
        // The request goes out without a progress dialog (false); the success branch flips the
        // like flag and adds one to the count before redrawing the action bar.
        sendGsonRequestOptionalProgress(new ApiRequest(comnPraiseParam, new MyResponseListener(this) {
            public void handleResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    trip.setPraise(true);
                    trip.setPraiseNum(trip.getPraiseNum() + 1);
                    refreshActionCounts();
                }
                // Cleared whatever the server answered, so a failed response allows another try.
                praiseRequesting = false;
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((ApiResponse) response);
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                praiseRequesting = false;
            }
        }), false);
    }

    /**
     * In type 1 the right button just closes the screen; in type 2 it opens the share dialog for
     * the loaded trip and does nothing while trip is still null.
     */
    private void onRightAction() {
        if(type == 1) {
            finish();
        } else if(type == 2 && trip != null) {
            CardDispatcher.getInstance().showWithFlags(this, buildShareCard(),
                    false, true);
        }
    }

    /**
     * While the map is expanded (list GONE after expandMap), back restores the list instead of
     * leaving the screen.
     */
    private void onLeftAction() {
        if(recyclerView.getVisibility() == View.GONE) {
            showListAnimated();
        } else {
            finish();
        }
    }

    /**
     * Called from setupContentList only when there are sites, so mapView stays null until then and
     * the lifecycle overrides check for that.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        uiSettings = baiduMap.getUiSettings();
        baiduMap.setMyLocationEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        // This starting zoom is later replaced when zoomToMarkers fits the map to all markers.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(17);
        baiduMap.animateMapStatus(update);
    }

    /**
     * Drives a view's layout height from one pixel value to another, pushing new layout params on
     * each frame; showListAnimated uses it to shrink the map back from full height.
     */
    private ValueAnimator createHeightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Shared click handler for the trip header buttons, the action bar and the comment bar; ids it
     * does not know go to the title bar base class.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivTripRight) {
            onRightAction();
        } else if(v.getId() == R.id.ivTripLeft) {
            // Unlike onBackClick, this header button closes the screen even when the map is
            // expanded.
            finish();
        } else if (v.getId() == R.id.flLike) {
            praise();
        } else if (v.getId() == R.id.flComment) {
            // Swaps the action bar for the comment bar and opens the keyboard with the emoji
            // button showing its emoji icon.
            actionLayout.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
            emotionButton.setImageResource(R.drawable.ic_emotion_selector);
            ToastUtil.showKeyboard(this);
            commentEdit.requestFocus();
        } else if (v.getId() == R.id.flFavorite) {
            toggleCollection();
        } else if (v.getId() == R.id.ivEmotion) {
            // When the panel is showing, the tap goes back to keyboard input; otherwise it marks
            // emoji mode first so the keyboard listener keeps the comment bar open while the
            // keyboard closes.
            if (emotionLayout.getVisibility() == View.VISIBLE) {
                emotionButton.setImageResource(R.drawable.ic_emotion_selector);
                ToastUtil.showKeyboard(this);
                emotionMode = false;
            } else {
                emotionMode = true;
                emotionButton.setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emotionLayout.getVisibility() == View.VISIBLE) {
                emotionLayout.setVisibility(View.GONE);
            } else {
                // The panel appears 200 ms after the keyboard is asked to hide, giving the
                // keyboard time to leave before the panel takes its space.
                ToastUtil.hideKeyboard(TripDetailActivity.this);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        emotionLayout.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        } else if (v.getId() == R.id.btnSend) {
            // An empty box only shows a toast; text with no reply target is sent with an empty
            // reply name and zero ids, which sendComment reads as a top-level comment.
            if (!TextUtils.isEmpty(commentEdit.getText())) {
                if (replyTo == null) {
                    sendComment(commentEdit.getText().toString(), "", 0l, 0l);
                } else {
                    sendComment(commentEdit.getText().toString(), replyTo.getNickName(),
                            replyTo.getRoleId(), replyTo.getId());
                    commentEdit.setHint("添加评论...");
                }
            } else {
                ToastUtil.showToast(this, "评论内容不能为空");
            }
        } else if (v.getId() == R.id.etComment) {
            // Tapping the text box while the emoji panel is open closes the panel and restores the
            // emoji icon.
            if (emotionLayout.getVisibility() == View.VISIBLE) {
                emotionButton.setImageResource(R.drawable.ic_emotion_selector);
                emotionLayout.setVisibility(View.GONE);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent status bar is requested before super.onCreate, and the tab layout below
        // gets the status bar height as extra top padding.
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        resetTopBarColor();
        adjustForStatusBar();
        setContentView(R.layout.activity_trip_detail);

        setLeftIcon(R.drawable.trip_back_selector);

        commentContainer = findViewById(R.id.llCommentContainer);
        actionLayout = findViewById(R.id.llAction);
        likeView = findViewById(R.id.flLike);
        likeView.setOnClickListener(this);
        commentView = findViewById(R.id.flComment);
        commentView.setOnClickListener(this);
        favoriteView = findViewById(R.id.flFavorite);
        favoriteView.setOnClickListener(this);

        likeText = (TextView) findViewById(R.id.tvLike);
        commentText = (TextView) findViewById(R.id.tvComment);
        favoriteText = (TextView) findViewById(R.id.tvFavorite);

        commentEdit = (EmojiconEditText) findViewById(R.id.etComment);
        commentEdit.setOnClickListener(this);
        emotionButton = (ImageView) findViewById(R.id.ivEmotion);
        emotionButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        emotionLayout = findViewById(R.id.emotionFrameLayout);

        // State -2 is the only one handled: it collapses the comment bar back into the action bar
        // unless emoji mode is on, then ends emoji mode and clears a reply target if nothing was
        // typed.
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.OnKeyboardStateListener() {

            @Override
            public void onStateChanged(int keyBoardState) {
                switch (keyBoardState) {
                    case -2:
                        commentEdit.setFocusable(true);
                        if(!emotionMode) {
                            // The visibility swap is posted to the handler so it runs after the
                            // current state callback returns.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    commentContainer.setVisibility(View.GONE);
                                    actionLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        emotionMode = false;
                        resetReplyState(true);
                        break;
                }
            }
        });
        tripRightIcon = (ImageView) findViewById(R.id.ivTripRight);
        leftView = findViewById(R.id.ivTripLeft);

        tabLayout = findViewById(R.id.rlTabLayout);

        // From KitKat on, the status bar height is added to the top padding so the tabs sit below
        // the transparent status bar; on older versions the top padding is forced to 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tabLayout.setPadding(tabLayout.getPaddingLeft(),
                    tabLayout.getPaddingTop()+ToastUtil.getStatusBarHeight(this),
                    tabLayout.getPaddingRight(),
                    tabLayout.getPaddingBottom());
        } else {
            tabLayout.setPadding(tabLayout.getPaddingLeft(),
                    0,
                    tabLayout.getPaddingRight(),
                    tabLayout.getPaddingBottom());
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        findViewById(R.id.ivTripLeft).setOnClickListener(this);
        findViewById(R.id.ivTripRight).setOnClickListener(this);
        tabStrip = (TripPagerSlidingTabStrip) findViewById(R.id.tabs);
        type = getIntent().getIntExtra("type", 0);
        // Puts the emoji fragment into its frame at start, built with show set to false.
        showEmotionPanel(false);
        // Type 1 builds the list at once from the JSON extra; type 2 only knows the id here and
        // builds the list when loadTripData answers.
        if(type == 1) {
            setRightIcon(R.drawable.appbar_icon_publish_selector);
            tripRightIcon.setImageResource(R.drawable.appbar_publish_selector);
            tripSites = (List<TripSite>) JsonHelper.fromJson(getIntent().getStringExtra("list"),
                    new TypeToken<List<TripSite>>(){}.getType());
            setupContentList();
        } else if(type == 2) {
            setRightIcon(R.drawable.appbar_icon_more_selector);
            tripId = getIntent().getLongExtra("trip_id", 0);
            actionLayout.setVisibility(View.VISIBLE);
            // Bottom padding of about 48.667 dp keeps the last rows from being hidden by the
            // action bar shown in type 2.
            recyclerView.setPadding(0, 0, 0, ScreenUtils.dpToPx(48.667f));
            loadTripData();
        }
    }

    /**
     * Opens the full map for the loaded trip; a RESULT_OK under request code 100 makes
     * onActivityResult fetch the trip again.
     */
    public void openMap() {
        Intent intent = new Intent(this, TripMapActivity.class);
        intent.putExtra("obj", trip);
        startActivityForResult(intent, 100);
    }

    /**
     * Counts only sites that have content, since empty sites get no title row.
     */
    public int getSiteCount() {
        return siteIndexMap.size();
    }

    public int getCurrentSiteId() {
        return currentSiteId;
    }

    /**
     * Reloading after the map screen calls setupContentList again, which rebuilds rows, markers
     * and the adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 100) {
                loadTripData();
            }
        }
    }

    /**
     * Replaces whatever fragment is in emotionFrameLayout with a new emoji fragment each time it
     * is called.
     */
    private void showEmotionPanel(boolean show) {
        getSupportFragmentManager().beginTransaction().replace(R.id.emotionFrameLayout, EmojiconHelper.newInstance(show)).commit();
    }

    /**
     * Rebuilds everything that depends on tripSites: it clears the rows and index map, redraws map
     * markers and path, creates a new adapter, adds a scroll listener and fits the map to the
     * markers after one second. With tripSites null the list gets only an empty adapter and the
     * map is left alone.
     */
    private void setupContentList() {
        contents.clear();
        siteIndexMap.clear();
        // Runs before any rows exist so the action bar shows the loaded trip's counts; it does
        // nothing in type 1 where trip is null.
        refreshActionCounts();
        if (tripSites != null) {
            initMap();
            drawSites(tripSites);
            LocalTripContent item = new LocalTripContent();
            // Header row (type 9) with site id -1; in type 2 it carries the author's avatar, name,
            // rid and the trip title as a JSON string.
            item.setType(9);
            if(type == 2) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("avatar", trip.getImgPath());
                    obj.put("name", trip.getNickName());
                    obj.put("rid", trip.getRid());
                    obj.put("title", trip.getTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                item.setContent(obj.toString());
            }
            item.setTripSiteId(-1);
            contents.add(item);
            for(int i=0; i<tripSites.size(); i++) {
                TripSite site = tripSites.get(i);
                // Sites with no content are skipped entirely: they get no title row, no site id
                // and no map entry, though drawSites still puts a marker for them.
                if(site.getTripSiteContentList() == null
                        || site.getTripSiteContentList().size() == 0) {
                    continue;
                }
                item = new LocalTripContent();
                item.setType(6);
                JSONObject titleObj = new JSONObject();
                try {
                    titleObj.put("title", site.getLocation());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                item.setContent(titleObj.toString());
                // Site ids count only sites that get rows. The first such site gets 0 because only
                // the header is in the list; later ones take the last row's id plus one, and that
                // last row always belongs to the previous site. For sites A (empty), B (2 items),
                // C (1 item), B gets id 0 and C gets id 1, and siteIndexMap holds 0→1 and 1→4.
                if(contents.size() == 1) {
                    item.setTripSiteId(0);
                } else {
                    item.setTripSiteId(contents.get(contents.size()-1).getTripSiteId()+1);
                }
                item.setLocation(site.getLocation());
                item.setLat(site.getLat());
                item.setLng(site.getLng());
                item.setStayTime(site.getStayTime());
                contents.add(item);
                // Maps site id to the list index of its title row; scrollToSite and getSiteLocation
                // rely on this.
                siteIndexMap.put((int) item.getTripSiteId(), contents.size()-1);
                if(site.getTripSiteContentList() != null) {
                    for(int j=0; j<site.getTripSiteContentList().size(); j++) {
                        TripSiteContent content = site.getTripSiteContentList().get(j);
                        item = new LocalTripContent();
                        item.setType(content.getType());
                        item.setContent(content.getContent());
                        // Before content j is added, the list has grown by j rows since the title,
                        // so index size-j-1 always lands on this site's title row and each content
                        // row inherits its id.
                        item.setTripSiteId(contents.get(contents.size()-j-1).getTripSiteId());
                        item.setLocation(site.getLocation());
                        item.setLat(site.getLat());
                        item.setLng(site.getLng());
                        item.setStayTime(site.getStayTime());
                        contents.add(item);
                    }
                }
            }
            // The footer row (type 8, site id -2) carries the trip id and exists only for server
            // trips.
            if(type == 2) {
                item = new LocalTripContent();
                item.setType(8);
                item.setTripSiteId(-2);
                item.setTripId(tripId);
                contents.add(item);
            }
        }
        adapter = new LocalTripContentAdapter(this, contents);
        recyclerView.setAdapter(adapter);
        // Each call registers another listener on the same RecyclerView; these listeners share the
        // scroll fields above.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // snap the header fully open or fully closed once scrolling settles
                if((newState == RecyclerView.SCROLL_STATE_IDLE
                        || newState == RecyclerView.SCROLL_STATE_SETTLING)
                        && scrollOffset < headerHeight) {
                    // Scrolling down finishes hiding the header by scrolling the part still shown,
                    // e.g. headerHeight 600 and top -150 scroll 450 more; scrolling up returns to
                    // the first row so the header is fully open.
                    if(scrollingDown) {
                        recyclerView.smoothScrollBy(0, headerHeight - Math.abs(scrollOffset));
                        scrollOffset = headerHeight;
                    } else {
                        recyclerView.smoothScrollToPosition(0);
                        scrollOffset = 0;
                    }
                    LogUtil.debug(TripDetailActivity.class.getSimpleName(), "height:" + scrollOffset);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 counts as not scrolling down, so a settle after no movement snaps the
                // header open.
                scrollingDown = dy > 0;
                int position = layoutManager.findFirstVisibleItemPosition();
                // Position 0 is the header row; while it is visible the top bar and tabs
                // cross-fade by how far it has scrolled.
                if(position < 1) {
                    if (headerHeight == 0) {
                        // The header row is the first child here, and its height is taken once and
                        // reused for all later fades.
                        headerHeight = recyclerView.getChildAt(0).getMeasuredHeight();
                    }
                    scrollOffset = recyclerView.getChildAt(0).getTop();
                    // Fade ratio is the scrolled distance over the header height, capped at 1; for
                    // a 600 px header with top -150 it is 0.25, giving tabs alpha 0.25 and top bar
                    // alpha 0.75.
                    float alpha = (float) Math.abs(scrollOffset) / headerHeight;
                    if (alpha > 1) {
                        alpha = 1.0f;
                    }
                    getTopBar().setVisibility(View.VISIBLE);
                    // Any upward movement hides the tab strip right away, while the tab layout
                    // still follows the ratio.
                    if (dy < 0) {
                        tabStrip.setAlpha(0.0f);
                    }
                    if (alpha <= 0) {
                        tabLayout.setAlpha(0.0f);
                        tabStrip.setAlpha(0.0f);
                        getTopBar().setAlpha(1.0f);
                    } else {
                        tabLayout.setAlpha(alpha);
                        getTopBar().setAlpha(1 - alpha);
                    }
                    LogUtil.debug(TripDetailActivity.class.getSimpleName(), dy + " ::: " + scrollOffset+" >> " + position + "alpha:" + alpha);
                } else {
                    // Past the header the top bar is removed and the tabs are fully shown, and
                    // scrollOffset is pinned so the snap logic stays idle.
                    scrollOffset = headerHeight;
                    getTopBar().setVisibility(View.GONE);
                    tabStrip.setAlpha(1f);
                    getTopBar().setAlpha(0f);
                    tabLayout.setAlpha(1f);
                }
                // When a site title is the first visible row, its id becomes the current site and
                // the tab strip moves to match.
                LocalTripContent item = contents.get(position);
                if (item.getType() == 6) { // 标题
                    currentSiteId = (int) item.getTripSiteId();
                    tabStrip.setCurrentPosition(currentSiteId);
                }
            }
        });
        // Delayed so the map has laid out before it fits to the markers.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                zoomToMarkers(markers);
            }
        }, 1000);
        tabStrip.setActivity(this);
    }

    /**
     * Sends the app id, the current role id and the trip id; on success it stores the trip and its
     * site list and rebuilds the screen, and on failure it leaves the screen as it was.
     */
    private void loadTripData() {
        ApiParam param = new ApiParam(ApiUrls.tripGet, TripGetResponse.class);
        param.putParam("iid", getAppId());
        param.putParam("rid", AppApplication.findUserRole(getAppId()).getId());
        param.putParam("id", tripId);
        sendVolleyRequest(new ApiRequest(param, new MyResponseListener(this) {
            public void handleResponse(TripGetResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    trip = response.getData();
                    tripSites = response.getData().getTripSiteList();
                    setupContentList();
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((TripGetResponse) response);
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Reverses expandMap: shrinks the map from its current height to 200 dp over 200 ms, and only
     * when that ends shows the list and action bar again and, half a second later, fits the map to
     * the markers.
     */
    private void showListAnimated() {
        ValueAnimator animator = createHeightAnimator(mapView, mapView.getHeight(), ScreenUtils.dpToPx(200));
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToMarkers(markers);
                    }
                }, 500);
                actionLayout.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Intent for type 1: the sites travel as a JSON string under "list" and are parsed back in
     * onCreate.
     */
    public static Intent createIntent(Context context, List<TripSite> tripSites) {
        Intent intent = new Intent(context, TripDetailActivity.class);
        intent.putExtra("list", JsonHelper.toJson(tripSites));
        intent.putExtra("type", 1);
        return intent;
    }

    /**
     * Intent for type 2: only the id is passed and the trip is fetched in loadTripData.
     */
    public static Intent createIntent(Context context, long id) {
        Intent intent = new Intent(context, TripDetailActivity.class);
        intent.putExtra("trip_id", id);
        intent.putExtra("type", 2);
        return intent;
    }

    /**
     * Every marker also becomes the next point of the path, so the order of calls sets the order
     * in which sites are joined.
     */
    private void addMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(markerIcon).zIndex(5);
        Marker marker;
        marker = (Marker) (baiduMap.addOverlay(markerOptions));
        markers.add(marker);
        addPathPoint(latLng);
    }

    /**
     * Posts a comment keyed to this trip as the current role; reply name, reply role id and
     * replied comment id are sent only when the reply name is not empty, so an empty name means a
     * top-level comment.
     */
    private void sendComment(final String content, final String replyName,
                             final long replyRoleId, final long replyCommentId) {
        ComponentCommentAddParam param =
                new ComponentCommentAddParam(BaseApplication.getLoginToken());
        param.setApiKeyPoint("trip_" + tripId);
        UserRole userRole = BaseApplication.findUserRole(appId);
        param.setApiIid(userRole.getInterestId());
        param.setApiComment(content);
        param.setApiRoleId(userRole.getId());
        if (!TextUtils.isEmpty(replyName)) {
            param.setApiReplyname(replyName);
            param.setApiReplyroleid(replyRoleId);
            param.setApiReplyCommentId(replyCommentId);
        }
        sendVolleyRequest(new ApiRequest(param, new MyResponseListener(this) {
            public void handleResponse(ComponentCommentAddResponse response) {
                super.onResponse(response);
                // On success the count goes up by one, the box is cleared, the reply target is
                // dropped at once, and a local Comment built from the response id and timestamp
                // plus the current role's details is handed to the adapter to show without a
                // reload.
                if (response.isSuccess()) {
                    trip.setCommentNum(trip.getCommentNum()+1);
                    refreshActionCounts();
                    commentEdit.setText("");
                    resetReplyState(false);
                    Comment comment = new Comment();
                    comment.setComment(content);
                    comment.setCtime(response.getTimestamp());
                    comment.setId(response.getId());
                    comment.setIid(BaseApplication.findUserRole(appId).getInterestId());
                    comment.setImgPath(BaseApplication.findUserRole(appId).getImgPath());
                    comment.setRoleId(BaseApplication.findUserRole(appId).getId());
                    comment.setNickName(BaseApplication.findUserRole(appId).getNickname());
                    comment.setReplyname(replyName);
                    // The replied-to role id is stored as the reply id of the local comment.
                    comment.setReplyId(replyRoleId);
                    adapter.setComment(comment);
                    ToastUtil.hideKeyboard(TripDetailActivity.this);
                    ToastUtil.showToast(TripDetailActivity.this, "评论成功");
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((ComponentCommentAddResponse) response);
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * With delay false the reply target is always dropped; with delay true, as from the keyboard
     * listener, it is dropped only when the box is empty, so a half-typed reply keeps its target.
     */
    private void resetReplyState(boolean delay) {
        if(!delay || (TextUtils.isEmpty(commentEdit.getText()))) {
            replyTo = null;
            commentEdit.setHint("添加评论...");
        }
    }

    /**
     * Draws one two-point segment from the previous point to this one; the first call after
     * drawSites only records the point. For sites A, B, C this yields segments A-B and B-C. A null
     * point draws nothing and becomes the new previous point, so the next segment is skipped too.
     */
    private void addPathPoint(LatLng latLng) {
        if(lastLatLng != null) {
            if(latLng != null) {
                pathPoints.add(lastLatLng);
                pathPoints.add(latLng);
                polylineOptions.points(pathPoints);
                baiduMap.addOverlay(polylineOptions);
                pathPoints.clear();
            }
        }
        lastLatLng = latLng;
    }

    /**
     * Clears all map overlays, the marker list and the previous path point before drawing, so a
     * reload starts a fresh path rather than joining onto the old one.
     */
    private void drawSites(List<TripSite> tripSites) {
        baiduMap.clear();
        markers.clear();
        lastLatLng = null;
        for(TripSite site : tripSites) {
            // The converter is created on first use, set to read COMMON coordinates, and kept for
            // later calls.
            if(coordConverter == null) {
                coordConverter = new CoordinateConverter();
                coordConverter.from(CoordinateConverter.CoordType.COMMON);
            }
            // Each site's latitude and longitude are converted to the map's coordinates before the
            // marker is placed.
            coordConverter = coordConverter.coord(new LatLng(site.getLat(), site.getLng()));
            addMarker(coordConverter.convert());
        }
    }

    /**
     * Draws the like and favorite icons in their pressed or normal state and writes the three
     * counts; with no trip it leaves the action bar untouched.
     */
    private void refreshActionCounts() {
        if(trip != null) {
            if(trip.isPraise()) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_praise_pressed, 0, 0, 0);
            } else {
                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_praise_normal, 0, 0, 0);
            }
            if(trip.isCollection()) {
                favoriteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_collect_pressed, 0, 0, 0);
            } else {
                favoriteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_collect_normal, 0, 0, 0);
            }
            likeText.setText(""+trip.getPraiseNum());
            commentText.setText(""+trip.getCommentNum());
            favoriteText.setText(""+trip.getCollectNum());
        }
    }

    /**
     * Looks up the site's title row through siteIndexMap and returns its location; the id must be
     * one of the map's keys, from 0 to getSiteCount() minus 1.
     */
    public String getSiteLocation(int tripSiteId) {
        Integer siteIndex = siteIndexMap.get(tripSiteId);
        LocalTripContent content = this.contents.get(siteIndex);
        return content.getLocation();
    }

    /**
     * Gives the map the whole height and hides the list and action bar; onLeftAction checks the
     * list being GONE to undo this with showListAnimated.
     */
    public void expandMap() {
        ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mapView.setLayoutParams(layoutParams);
        recyclerView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Called from outside when a comment is removed, and takes one off the comment count; it needs
     * a loaded trip.
     */
    public void onCommentDeleted() {
        trip.setCommentNum(trip.getCommentNum() - 1);
        refreshActionCounts();
    }

    /**
     * Same precondition as getSiteLocation: the id must exist in siteIndexMap.
     */
    public void scrollToSite(int tripSiteId) {
        currentSiteId = tripSiteId;
        Integer index = siteIndexMap.get(tripSiteId);
        recyclerView.scrollToPosition(index.intValue());
    }

    /**
     * Fits the map to the bounding box of all given markers; it does nothing before initMap has
     * run or when the list is empty.
     */
    public void zoomToMarkers(List<Marker> markers) {
        if (baiduMap != null && markers.size() > 0) {
            LatLngBounds.Builder builder  = new LatLngBounds.Builder();
            for (Overlay aMarker : markers) {
                if (aMarker instanceof Marker) {
                    builder.include(((Marker) aMarker).getPosition());
                }
            }
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build());
            baiduMap.setMapStatus(u);
        }
    }

    /**
     * Turns the comment bar into a reply to the given comment, with the reply name in the hint;
     * the keyboard opens 200 ms later, after the bar has been made visible and focused.
     */
    public void replyTo(Comment comment, String replyName) {
        commentEdit.setHint("回复"+replyName+":");
        replyTo = comment;
        emotionButton.setImageResource(R.drawable.ic_emotion_selector);
        actionLayout.setVisibility(View.GONE);
        commentContainer.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showKeyboard(TripDetailActivity.this);
            }
        }, 200);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHelper.input(commentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconHelper.backspace(commentEdit);
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        onRightAction();
    }

    @Override
    public void onBackClick() {
        onLeftAction();
    }

    /**
     * The map view is told about resume, pause and destroy only once initMap has created it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The adapter is detached before the map is destroyed and before the base class tears
        // down.
        recyclerView.setAdapter(null);
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
