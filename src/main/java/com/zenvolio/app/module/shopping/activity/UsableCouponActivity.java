/*
 * Lists the coupons handed in by startForResult and returns the one tapped to the caller. The
 * coupons travel as a Serializable ArrayList extra and the chosen Coupons as a Serializable extra,
 * which the caller reads with getSelectedCoupon in its onActivityResult. Leaving without a tap
 * sets no result, so the caller gets RESULT_CANCELED and no data.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * Chooses one of the coupons an order may use (passed in "coupons"); the one tapped goes back as
 * "coupon" with RESULT_OK.
 */
public class UsableCouponActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    private CouponAdapter adapter;

    public static void startForResult(Activity activity, int requestCode, ArrayList<OrderSettleResponse.Coupons> coupons) {
        Intent intent = new Intent(activity, UsableCouponActivity.class);
        intent.putExtra("coupons", coupons);
        activity.startActivityForResult(intent, requestCode);
    }

    public static OrderSettleResponse.Coupons getSelectedCoupon(Intent data) {
        // Returns null when the caller got no data Intent, as after the back key, or when the
        // extra is absent.
        return data == null ? null : (OrderSettleResponse.Coupons) data.getSerializableExtra("coupon");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usable_coupon);
        setTitle("选择优惠券");
        // The cast is unchecked, hence the suppressed warning. A missing extra yields null, which
        // becomes an empty list below, so the adapter never holds null.
        ArrayList<OrderSettleResponse.Coupons> coupons =
                (ArrayList<OrderSettleResponse.Coupons>) getIntent().getSerializableExtra("coupons");
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new CouponAdapter(coupons == null ? new ArrayList<OrderSettleResponse.Coupons>() : coupons);
        listView.setAdapter(adapter);
        // With an empty list, the ListView shows tv_empty in place of rows.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position is used directly as the list index, since no header views are added to this
        // ListView.
        data.putExtra("coupon", adapter.getItem(position));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private class CouponAdapter extends BaseListAdapter<OrderSettleResponse.Coupons> {

        CouponAdapter(ArrayList<OrderSettleResponse.Coupons> coupons) {
            super(UsableCouponActivity.this, coupons);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when there is none to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_usable_coupon, parent, false);
            }
            // Every field is rewritten for the coupon at this position, so a recycled row keeps no
            // old text. The price reads "￥" followed by the minus price as Java turns it into a
            // string.
            OrderSettleResponse.Coupons coupon = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(coupon.getName());
            ((TextView) convertView.findViewById(R.id.tv_desc)).setText(coupon.getDesc());
            ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + coupon.getMinusPrice());
            return convertView;
        }
    }
}
