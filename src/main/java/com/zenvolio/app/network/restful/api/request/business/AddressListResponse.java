/*
 * Exposes the reply's addresses read-only. The list is null when absent, so callers check it
 * before showing it.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.ShippingAddress;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * The buyer's delivery addresses.
 */
public class AddressListResponse extends AbstractResponse {
    private List<ShippingAddress> addresses;

    public List<ShippingAddress> getAddresses() {
        return addresses;
    }
}
