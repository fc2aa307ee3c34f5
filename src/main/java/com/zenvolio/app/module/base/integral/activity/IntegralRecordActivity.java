/*
 * Shows the current role's points history as a list. onCreate builds the ListView with a
 * RecordAdapter and then calls loadRecords, which asks the server for the records of this app id
 * and role. A successful response replaces the shared records list and notifies the adapter. The
 * adapter reads that same list to draw each row's description, signed amount and formatted time,
 * in the order the server returned them.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * The role's points record, newest first: what earned or spent points, how many, and when.
 */
public class IntegralRecordActivity extends TitleBarActivity {

    /**
     * Shared by loadRecords, which refills it, and RecordAdapter, which reads it; it starts empty,
     * so no rows show until the first successful response.
     */
    private final List<CoinRecord> records = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        setTitle("积分记录");
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        loadRecords();
    }

    /**
     * Sends iid (the app id) and rid (the role id) to the points record endpoint and parses the
     * body as CoinRecordListResponse.
     */
    private void loadRecords() {
        UserRole role = AppApplication.getUserRole(appId);
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.coinRecordListUrl);
        param.setResponseClazz(CoinRecordListResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", role.getId());
        sendGsonRequest(new ApiRequest<CoinRecordListResponse>(param, new MyResponseListener<CoinRecordListResponse>(this) {
            @Override
            public void onResponse(CoinRecordListResponse response) {
                super.onResponse(response);
                // Only a successful response with data replaces the list; a failure or null data
                // leaves the rows already shown. Clearing first keeps a reload from duplicating
                // rows.
                if (response.isSuccess() && response.data != null) {
                    records.clear();
                    records.addAll(response.data);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * One row as parsed from the response: desc is the text, coin the signed amount, and ctime the
     * time handed to TimeUtil.formatTime.
     */
    public static class CoinRecord {
        String desc;
        long coin;
        long ctime;
    }

    public static class CoinRecordListResponse extends AbstractResponse {
        List<CoinRecord> data;
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused and only its three texts are rewritten.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_integral_record, parent, false);
            }
            // A positive amount gets a leading plus, while a negative one already carries its
            // minus: 20 shows as "+20", -5 as "-5" and 0 as "0".
            CoinRecord record = records.get(position);
            ((TextView) convertView.findViewById(R.id.descTv)).setText(record.desc);
            ((TextView) convertView.findViewById(R.id.coinTv)).setText((record.coin > 0 ? "+" : "") + record.coin);
            ((TextView) convertView.findViewById(R.id.timeTv)).setText(TimeUtil.formatTime(record.ctime));
            return convertView;
        }
    }
}
