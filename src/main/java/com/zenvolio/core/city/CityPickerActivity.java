/*
 * Shows a plain list of city names fetched once from the server and returns the tapped City to the
 * caller. Two lists are kept in step: cities holds the City objects and the adapter holds only
 * their names, so one position indexes both. start launches the screen for a result, the response
 * handler refills both lists, and onItemClick reads cities at the tapped position.
 */
package com.zenvolio.core.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's cities; the one tapped goes back as "extra_picked_city" with RESULT_OK.
 */
public class CityPickerActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the adapter's names: entry i here is row i on screen.
     */
    private final List<City> cities = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CityPickerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        setTitle("选择城市");
        ListView listView = (ListView) findViewById(R.id.listView);
        // Starts with no rows. Names appear only after the response handler in loadCities adds
        // them.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadCities();
    }

    /** Level 2: the cities (level 1 would be the provinces). */
    private void loadCities() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.cityListByLevelUrl);
        param.setResponseClazz(CityListResponse.class);
        param.putParam("level", 2);
        sendGsonRequest(new ApiRequest<CityListResponse>(param, new MyResponseListener<CityListResponse>(this) {
            @Override
            public void onResponse(CityListResponse response) {
                super.onResponse(response);
                // A failed reply, or one without data, leaves both lists as they were, so on the
                // first load the screen stays blank.
                if (response.isSuccess() && response.data != null) {
                    // Both lists are cleared and refilled together, so their positions stay
                    // aligned.
                    cities.clear();
                    cities.addAll(response.data);
                    adapter.clear();
                    for (City city : cities) {
                        adapter.add(city.getName());
                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // City is Serializable, so it is put into the Intent whole. The caller must read it under
        // this same key.
        data.putExtra("extra_picked_city", cities.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The reply type handed to setResponseClazz. data holds the city list read from the response.
     */
    public static class CityListResponse extends AbstractResponse {
        List<City> data;
    }
}
