// Stand-in support for the Baidu Map SDK's search services (not served by any registry; this class
// has no counterpart in the SDK): the place list that PoiSearch, SuggestionSearch and GeoCoder
// answer from. A run (or a test) fills it; an empty list makes every search answer RESULT_NOT_FOUND.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public final class SearchPlaces {

    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String address;
        public final LatLng location;

        public Place(String name, String province, String city, String district, String address, LatLng location) {
            this.name = name == null ? "" : name;
            this.province = province == null ? "" : province;
            this.city = city == null ? "" : city;
            this.district = district == null ? "" : district;
            this.address = address == null ? "" : address;
            this.location = location;
        }
    }

    private static final List<Place> PLACES = new ArrayList<>();

    private SearchPlaces() {
    }

    public static synchronized void add(Place place) {
        PLACES.add(place);
    }

    public static void add(String name, String province, String city, String district, String address, LatLng location) {
        add(new Place(name, province, city, district, address, location));
    }

    public static synchronized void clear() {
        PLACES.clear();
    }

    public static synchronized List<Place> all() {
        return new ArrayList<>(PLACES);
    }

    /** The place closest to the point, or null when the list is empty. */
    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        if (point == null) return null;
        for (Place place : all()) {
            if (place.location == null) continue;
            double d = DistanceUtil.getDistance(point, place.location);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /** Whether the place's name or address contains the keyword (an empty keyword matches none). */
    public static boolean matches(Place place, String keyword) {
        return keyword != null && !keyword.isEmpty()
                && (place.name.contains(keyword) || place.address.contains(keyword));
    }

    /** Whether the place lies in the city (a blank city matches every place; "深圳" matches "深圳市"). */
    public static boolean inCity(Place place, String city) {
        return city == null || city.isEmpty() || place.city.startsWith(city) || city.startsWith(place.city) && !place.city.isEmpty();
    }
}
