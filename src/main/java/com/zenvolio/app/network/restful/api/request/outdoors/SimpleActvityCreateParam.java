/*
 * Publishes or saves a simple activity on top of the shared publish fields; the edit flag alone
 * picks the url.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.ApiUrls;

/**
 * Publishes a simple activity of role rid, or with edit saves activity id (its leader only).
 */
public class SimpleActvityCreateParam extends OutdoorsPublishParam {

    public SimpleActvityCreateParam(String token, boolean edit) {
        // With edit true, the update path is used and setApiId must name the activity; with edit
        // false, the create path is used.
        super(token, edit ? ApiUrls.apiHost + "/v1/simpleAct/update" : ApiUrls.apiHost + "/v1/simpleAct/create");
    }

    public void setApiId(long id) {
        putParam("id", id);
    }

    /**
     * cost is a float, unlike the int costType option of a meet-up.
     */
    public void setApiCost(float cost) {
        putParam("cost", cost);
    }

    public void setFeeType(int feeType) {
        putParam("feeType", feeType);
    }

    public void setApiRegistNotice(String registNotice) {
        putParam("registNotice", registNotice);
    }
}
