// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (not served by any registry): the address
// of the place nearest the asked point, its province, and the asked point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String address;
    AddressComponent addressDetail;
    LatLng location;

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    /**
     * Only the province here; the SDK also gives city and district.
     */
    public static class AddressComponent {
        public String province;
    }
}
