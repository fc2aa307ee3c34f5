/*
 * Runs a keyword search over several content types and lists the results, with optional type
 * filter icons and a city picker. A search starts from the search button, or at once in onCreate
 * when the intent carries a nonzero type. searchType 0 is a mixed search: the adapter gets the
 * response list directly and the footer stays hidden. A nonzero type pages ten results at a time
 * into the shared results list, the scroll listener asks for the next page when the footer comes
 * into view, and the footer's state (Loading, Idle, TheEnd) decides whether another request may go
 * out. Tapping a row opens a detail screen chosen by the row's type.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.outdoors.adapter.GlobalSearchAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchActivitySearchResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.city.CityPickerActivity;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener{

    private LoadingFooter loadingFooter;

    private GlobalSearchAdapter adapter;
    /**
     * One-based page sent with each request; reset to 1 by the search button and type icons,
     * raised by the scroll listener, and stepped back when a request fails.
     */
    private int pageNumber=1;

    /**
     * Rows gathered for a typed search; page 1 clears it and hands it to the adapter, and later
     * pages only append to it before the adapter is notified.
     */
    private List<SearchObj> results = new ArrayList<>();

    private LinearLayout typeLayout;
    private LinearLayout typeContainer;
    private TextView locationView;
    private City city;

    private ListView listView;
    private double longitude;
    private double latitude;
    /**
     * 0 for the mixed search, otherwise the type code sent as "type"; set from the intent or by
     * the type icons.
     */
    private int searchType;
    private List<Integer> typeList;
    private EditText searchInput;
    private String keyword;


    /**
     * Builds one request to ApiUrls.searchAll with the query, app id, type, page size 10, page
     * number and coordinates, plus cityId only when a city has been picked.
     */
    private void search(final String query){
        if(searchType==0){
            loadingFooter.getView().setVisibility(View.GONE);
        }else {
            loadingFooter.getView().setVisibility(View.VISIBLE);
            loadingFooter.setState(LoadingFooter.FooterState.Loading);
        }
        ApiParam param=new ApiParam();
        param.setResponseClazz(SearchActivitySearchResponse.class);
        param.setUrl(ApiUrls.searchAll);
        param.putParam("queryKey", query);
        param.putParam("iid", appId);
        param.putParam("type", searchType);
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        param.putParam("lng", longitude);
        param.putParam("lat", latitude);
        if (city != null) {
            param.putParam("cityId",city.getCityId());
        }
        // The anonymous listener routes onResponse through handleResponse with a cast, so the
        // response must be a SearchActivitySearchResponse, as set by setResponseClazz above.
        sendGsonRequestOptionalProgress(new ApiRequest(param, new
                MyResponseListener(this) {
                    public void handleResponse(SearchActivitySearchResponse response) {
                        super.onResponse(response);
                        if(response.isSuccess()){
                            listView.setVisibility(View.VISIBLE);
                            typeLayout.setVisibility(View.GONE);
                            if (searchType == 0) {
                                adapter.setData(response.getObjs(), query);
                            } else {
                                if (response.getObjs() != null) {
                                    // A short page ends paging: with 23 matches, pages 1 and 2
                                    // return 10 each and leave the footer Idle, page 3 returns 3
                                    // and sets TheEnd after 500 ms, so scrolling stops asking.
                                    if (response.getObjs().size() < 10) {
                                        loadingFooter.setStateDelayed(LoadingFooter.FooterState.TheEnd,500L);
                                    } else {
                                        loadingFooter.setState(LoadingFooter.FooterState.Idle);
                                    }
                                } else {
                                    loadingFooter.setStateDelayed(LoadingFooter.FooterState.TheEnd,500L);
                                }
                                // Page 1 clears the earlier rows first, so a new query or type
                                // does not mix with results left from the last one.
                                if (pageNumber == 1) {
                                    results.clear();
                                    adapter.setData(results, query);
                                }
                                if (response.getObjs() != null) {
                                    results.addAll(response.getObjs());
                                }
                            }
                        }else {
                            // A failed typed search drops the rows and leaves the footer Idle,
                            // while pageNumber keeps its value.
                            if (searchType != 0) {
                                loadingFooter.setState(LoadingFooter.FooterState.Idle);
                                results.clear();
                            }
                        }
                        // Runs for success and failure alike, so the list redraws after any
                        // response.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((SearchActivitySearchResponse) response);
                    }

                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (searchType != 0) {
                    // Stepping the page back means the next scroll retries the same page; it never
                    // goes below 1. The Idle state after 500 ms is what lets the scroll listener
                    // fire again.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    loadingFooter.setStateDelayed(LoadingFooter.FooterState.Idle,500L);
                }
            }
        }), false);

    }

    private void addTypeIcons(){
        // Adds one item per entry in typeList; types with no label or icon (1, 2, 5 and any
        // unmatched code) are skipped and never shown.
        for (int i=0;i<typeList.size();i++) {
            int type = typeList.get(i);
            View item = layoutInflater.inflate(R.layout.item_type_search, null);
            final ImageView icon = (ImageView) item.findViewById(R.id.ivTypeIcon);
            TextView typeName = (TextView) item.findViewById(R.id.tvTypeName);
            String latype= "";
            int imgRes=0;
            switch (type) {
                case 1://活动
                    latype="";
                    imgRes=0;
                    break;
                case 2:
                    latype="";
                    imgRes=0;
                    break;
                case 3://户外干货
                    latype="干货";
                    imgRes= R.drawable.search_icon_travel;
                    break;
                case 4://资讯
                    latype="招聘";
                    imgRes= R.drawable.search_icon_information;
                    break;
                case 5:
                    latype="";
                    imgRes=0;
                    break;
                case 6://圈子
                    latype="圈子";
                    imgRes= R.drawable.search_icon_group;
                    break;
                case 7://足迹
                    latype="足迹";
                    imgRes= R.drawable.search_icon_information;
                    break;
            }
            if(TextUtils.isEmpty(latype)){
                continue;
            }
            if(imgRes==0){
                continue;
            }
            typeContainer.addView(item);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)item.getLayoutParams();
            // The gap is based on the index in typeList, not on how many items were added, so a
            // skipped first entry would still leave a margin on the first visible item.
            if(i!=0){
                linearParams.leftMargin= ScreenUtils.dpToPx(60);
            }
            icon.setImageResource(imgRes);
            icon.setTag(type);
            typeName.setText(latype);
            final int finalType = type;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling an icon selects its type or, when deselected, returns to the mixed
                    // search; the loop below deselects the others so at most one type is active.
                    // It resets the page but runs no search until the button is tapped.
                    pageNumber = 1;
                    icon.setSelected(!icon.isSelected());
                    if (icon.isSelected()) {
                        searchType = finalType;
                    } else {
                        searchType = 0;
                    }
                    // Swaps in a selector drawable so the selected state is drawn; only types 3, 4
                    // and 6 have one.
                    if (finalType == 3) {
                        icon.setImageResource(R.drawable.search_icon_travel_selector);
                    } else if (finalType == 4) {
                        icon.setImageResource(R.drawable.search_icon_information_selector);
                    } else if (finalType == 6) {
                        icon.setImageResource(R.drawable.search_icon_group_selector);
                    }
                    for (int i = 0; i < typeContainer.getChildCount(); i++) {
                        View child = typeContainer.getChildAt(i);
                        View childIcon = child.findViewById(R.id.ivTypeIcon);
                        if (childIcon != icon)
                            childIcon.setSelected(false);
                    }
                }
            });
        }

    }

    public int getSearchType() {
        return searchType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public City getCity() {
        return city;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Request code 100 matches the CityPickerActivity.start call in onClick; the picked city
     * updates the label and is sent as cityId by later searches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 100:
                    city=(City)data.getSerializableExtra("extra_picked_city");
                    if(city!=null){
                        locationView.setText(city.getName());
                    }
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLocation:
                CityPickerActivity.start(this,
                        100);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSearch:
                // A fresh search always starts from page 1 with the current input text.
                pageNumber = 1;
                search(searchInput.getText().toString());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);

        // The order 6, 3, 4 sets the left-to-right order of the type icons.
        typeList = new ArrayList<>();
        typeList.add(6);
        typeList.add(3);
        typeList.add(4);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.etSearch);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input in mixed mode hides the list and shows the type chooser
                // again, except for app id 1000, where the chooser stays hidden.
                keyword = s.toString();
                if(searchType==0){
                    if(TextUtils.isEmpty(s.toString())){
                        listView.setVisibility(View.GONE);
                        if (getAppId() != 1000) {
                            typeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        locationView = (TextView) findViewById(R.id.tvLocation);
        locationView.setOnClickListener(this);
        typeContainer = (LinearLayout) findViewById(R.id.llSearchTypeContainer);
        typeLayout = (LinearLayout) findViewById(R.id.llTypeLayout);
        if (getAppId() == 1000) {
            typeLayout.setVisibility(View.GONE);
        }

        loadingFooter = new LoadingFooter(this);

        listView = (ListView) findViewById(R.id.list);
        adapter = new GlobalSearchAdapter(layoutInflater, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, footer included, is visible and the footer is neither
                // Loading nor TheEnd; setting Loading first keeps the repeated onScroll calls from
                // sending the same page twice.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && loadingFooter.getState() != LoadingFooter.FooterState.Loading
                        && loadingFooter.getState() != LoadingFooter.FooterState.TheEnd) {
                    loadingFooter.setState(LoadingFooter.FooterState.Loading);
                    //最后一个条目 还有数据未返回
                    pageNumber++;
                    search(searchInput.getText().toString());
                }
            }

        });
        // Icons are built before the intent is read, so an incoming type selects no icon; the
        // chooser is simply hidden below.
        addTypeIcons();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing coordinates default to 0.0, and the city arrives as JSON that is parsed into
            // a City.
            searchType = intent.getIntExtra("type", 0);
            longitude = intent.getDoubleExtra("lng", 0.0d);
            latitude = intent.getDoubleExtra("lat", 0.0d);
            String cityJson = intent.getStringExtra("city_choose");
            if (!TextUtils.isEmpty(cityJson)) {
                city = JsonUtils.parser.fromJson(cityJson, City.class);
            }
            keyword = intent.getStringExtra("key_content");
            // With a preset type the search runs at once with the passed keyword; setText also
            // fires afterTextChanged, which leaves the list alone because the type is nonzero.
            if (searchType != 0) {
                typeLayout.setVisibility(View.GONE);
                searchInput.setText(keyword);
                search(keyword);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SearchObj obj=(SearchObj)adapterView.getItemAtPosition(position);
        // The footer row has no item, so tapping it yields null here and is ignored.
        if(obj==null){
            return;
        }
        // Types 1 and 5 both open EventInfoActivity (5 also passes type 1), while 2 and 3 open
        // OutdoorsDetailActivity with kinds 2 and 1; ids arrive as strings and are parsed to long
        // where a long is needed.
        switch (obj.getType()){
            case 1:
                ActivityInfo info=new ActivityInfo();
                info.setTitle(obj.getTitle());
                // Only the id and title of this ActivityInfo are passed on to EventInfoActivity.
                info.setId(Long.valueOf(obj.getId()));
                info.setShareDesc(obj.getDesc());
                info.setPoster(obj.getImg());
                Intent intent=new Intent(this,EventInfoActivity.class);
                intent.putExtra("id",info.getId());
                intent.putExtra("extra_title", info.getTitle());
                startActivity(intent);
                break;
            case 2:
                OutdoorsDetailActivity.start(this, 2, obj.getId(), obj.getTitle(), 0);
                break;
            case 3://户外干货
                OutdoorsDetailActivity.start(this, 1, obj.getId(), obj.getTitle(), 0);
                break;
            case 4://资讯
                Intent intent1=new Intent(this, InformationDetailActivity.class);
                intent1.putExtra("information_id", obj.getId());
                startActivity(intent1);
                break;
            case 5://赛事跳转
                Intent intent2=new Intent(this, EventInfoActivity.class);
                intent2.putExtra("id", Long.parseLong(obj.getId()));
                intent2.putExtra("extra_title", obj.getTitle());
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case 6://圈子
                // Only the circle case catches a parse failure; a non-numeric id there is logged
                // and nothing opens.
                try {
                    Intent intent3=new Intent(this, CircleInfoActivity.class);
                    intent3.putExtra("apiCid", Long.parseLong(obj.getId()));
                    intent3.putExtra("channel_id",ChatActivity.getChannelId(Long.parseLong(obj.getId())));
                    startActivity(intent3);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 7://足迹
                startActivity(TripDetailActivity.createIntent(this, Long.parseLong(obj.getId())));
                break;
        }
    }
}
