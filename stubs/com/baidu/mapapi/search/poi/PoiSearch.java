// Stand-in for the Baidu Map SDK's PoiSearch (not served by any registry): searches the place list
// a run gives (SearchPlaces) and answers on the main thread, ten hits a page.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchPlaces;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Searches the local SearchPlaces list instead of the SDK's online service; the result carries
     * no total or page counts.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null) return false;
        final PoiResult result = new PoiResult();
        List<PoiInfo> inCity = new ArrayList<>();
        Map<String, Integer> otherCities = new LinkedHashMap<>();
        for (SearchPlaces.Place place : SearchPlaces.all()) {
            if (!SearchPlaces.matches(place, option.keyword)) continue;
            if (SearchPlaces.inCity(place, option.city)) {
                PoiInfo info = new PoiInfo();
                info.name = place.name;
                info.city = place.city;
                info.address = place.address;
                info.location = place.location;
                inCity.add(info);
            } else {
                Integer n = otherCities.get(place.city);
                otherCities.put(place.city, n == null ? 1 : n + 1);
            }
        }
        int from = Math.max(0, option.pageNum) * PAGE_SIZE;
        if (from < inCity.size()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.pois = new ArrayList<>(inCity.subList(from, Math.min(inCity.size(), from + PAGE_SIZE)));
        } else if (inCity.isEmpty() && !otherCities.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCities = new ArrayList<>();
            for (Map.Entry<String, Integer> e : otherCities.entrySet()) {
                CityInfo city = new CityInfo();
                city.city = e.getKey();
                city.num = e.getValue();
                result.suggestCities.add(city);
            }
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
