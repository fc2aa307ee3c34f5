/*
 * Only fixes the flash-sale url and PanicBuyingResponse as the answer type. It has no setters, so
 * the caller must put every field itself.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * A page of the flash-sale goods of interest iid (fields iid, rid, discountId, pageSize,
 * pageNumber, put by the caller), ordered by time slot.
 */
public class PanicBuyingParam extends ApiParam {

    public PanicBuyingParam() {
        setUrl(ApiUrls.seckillGoodsList);
        setResponseClazz(PanicBuyingResponse.class);
    }
}
