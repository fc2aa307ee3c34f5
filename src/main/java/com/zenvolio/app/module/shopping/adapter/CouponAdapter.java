/*
 * Renders coupons with the amount off, the spend condition, the name and the validity span, and
 * colours the amount by status. The condition shows a minimum spend when fullPrice is positive and
 * the no-threshold text otherwise. Status 1 gets the red colour; every other status gets the grey
 * one.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.TimeUtil;

import java.util.List;

/**
 * Coupons: the amount off, its condition, name and validity; used and expired ones in grey.
 */
public class CouponAdapter extends BaseListAdapter<OrderSettleResponse.Coupons> {

    public CouponAdapter(Context context, List<OrderSettleResponse.Coupons> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_coupon, parent, false);
        }
        OrderSettleResponse.Coupons coupon = getItem(position);
        TextView price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
        TextView condition = (TextView) convertView.findViewById(R.id.tv_coupon_condition);
        TextView name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
        TextView time = (TextView) convertView.findViewById(R.id.tv_coupon_time);
        price.setText(String.format("￥%.2f", coupon.getMinusPrice()));
        // A fullPrice of 0 or below means there is no minimum, e.g. 100 shows 满100.00可用 while 0
        // shows 无门槛.
        condition.setText(coupon.getFullPrice() > 0
                ? String.format("满%.2f可用", coupon.getFullPrice()) : "无门槛");
        name.setText(coupon.getName());
        // Both ends go through TimeUtil.formatDate and are joined by a spaced dash.
        time.setText(TimeUtil.formatDate(coupon.getStartTime()) + " - " + TimeUtil.formatDate(coupon.getEndTime()));
        // Only the price text is recoloured; the name, condition and time keep their layout
        // colours.
        price.setTextColor(context.getResources().getColor(coupon.getStatus() == 1
                ? R.color.shopping_red : R.color.shopping_gray_text));
        return convertView;
    }
}
