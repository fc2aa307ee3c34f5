/*
 * Fetches the remarks for a uid/rid pair and stores them locally. loadRemarks fills an ApiParam
 * with the remarks URL, the expected response class and both ids. It hands the request to the
 * activity with the progress flag set to false. The listener casts each reply and writes its
 * remarks through RemarkDao only when the reply reports success.
 */
package com.zenvolio.core.contacts.remarks;

import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.handler.RemarkDao;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.profile.RemarksGetResponse;

public class RemarksLoader {

	public static void loadRemarks(long uid, long rid,
                                   BaseActivity baseActivity) {
		ApiParam param = new ApiParam();
		param.setUrl(ApiUrls.remarksUrl);
		param.setResponseClazz(RemarksGetResponse.class);
		param.putParam("uid", uid);
		param.putParam("rid", rid);
		ApiRequest request = new ApiRequest(param,
				new MyResponseListener(baseActivity) {

					public void handleResponse(
							RemarksGetResponse response) {
						super.onResponse(response);
						if (response.isSuccess())
							RemarkDao.saveRemarks(response.getRemarks());
					}

					@Override
					public void onResponse(Object response) {
						// The cast relies on the request having been built with RemarksGetResponse
						// as its response class, as set above.
						handleResponse((RemarksGetResponse) response);
					}

				}, new MyResponseErrorListener(baseActivity));
		baseActivity.sendGsonRequestOptionalProgress(request, false);
	}

}
