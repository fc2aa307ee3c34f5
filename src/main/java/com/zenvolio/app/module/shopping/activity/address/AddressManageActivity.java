/*
 * Shows the buyer's delivery addresses in a list and adds new ones from three text fields below
 * it. onCreate connects the list to an AddressAdapter, binds the fields and the add button, then
 * fetches the list once. A tap on the add button sends the fields as an add request. On success
 * the fields are cleared and the whole list is fetched again, so the list only changes when
 * loadAddresses replaces the adapter's items. Both requests carry the same iid and rid, read from
 * the role that AppApplication.getUserRole(appId) returns.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.bean.ShippingAddress;
import com.zenvolio.app.network.restful.api.request.business.AddressAddParam;
import com.zenvolio.app.network.restful.api.request.business.AddressListParam;
import com.zenvolio.app.network.restful.api.request.business.AddressListResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;

/**
 * The buyer's delivery addresses: the list, and a form below it that adds one.
 */
public class AddressManageActivity extends TitleBarActivity {

    /**
     * Set in onCreate before the first request is sent, so the response callbacks find it
     * assigned.
     */
    private AddressAdapter adapter;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText addressEdit;

    /**
     * Each address becomes one row, with name and mobile joined by two spaces above the address
     * line. It starts empty and is filled only through setItems.
     */
    class AddressAdapter extends BaseListAdapter<ShippingAddress> {

        AddressAdapter() {
            super(AddressManageActivity.this, new ArrayList<ShippingAddress>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list has no recycled view to reuse; a reused row
            // keeps its layout and only gets new text.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_address, parent, false);
            }
            ShippingAddress address = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(address.getName() + "  " + address.getMobile());
            ((TextView) convertView.findViewById(R.id.tv_address)).setText(address.getAddress());
            return convertView;
        }
    }

    /**
     * Both ids are sent as text, e.g. 42 as "42". Each call reads the role again instead of
     * keeping it in a field.
     */
    private String interestId() {
        return String.valueOf(AppApplication.getUserRole(appId).getInterestId());
    }

    private String roleId() {
        return String.valueOf(AppApplication.getUserRole(appId).getId());
    }

    private void loadAddresses() {
        AddressListParam param = new AddressListParam();
        param.setIid(interestId());
        param.setRid(roleId());
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<AddressListResponse>(this) {
            @Override
            public void onResponse(AddressListResponse response) {
                super.onResponse(response);
                // A failed answer, or one without an address list, leaves the shown list as it
                // was, so a failed reload never empties it.
                if (response.isSuccess() && response.getAddresses() != null) {
                    adapter.setItems(response.getAddresses());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void addAddress() {
        AddressAddParam param = new AddressAddParam();
        param.setIid(interestId());
        param.setRid(roleId());
        // The field text is read at the moment of sending, so whatever is typed when the button is
        // tapped is what goes out.
        param.setName(nameEdit.getText().toString());
        param.setMobile(mobileEdit.getText().toString());
        param.setAddress(addressEdit.getText().toString());
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(AddressManageActivity.this, "添加成功");
                    // The fields are cleared only after success, so the typed text stays for a
                    // retry when the add fails. The new address then appears through the reloaded
                    // server list rather than being inserted locally.
                    nameEdit.setText("");
                    mobileEdit.setText("");
                    addressEdit.setText("");
                    loadAddresses();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; only the add button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btn_add_address) {
            addAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("地址管理");
        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing.
        setContentView(R.layout.activity_address_manage);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        nameEdit = (EditText) findViewById(R.id.et_name);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        addressEdit = (EditText) findViewById(R.id.et_address);
        findViewById(R.id.btn_add_address).setOnClickListener(this);
        // Initial fetch; the list stays empty until it answers.
        loadAddresses();
    }
}
