/*
 * Builds the note-delete request with the caller's token, aimed at the note delete path under the
 * api host, and reads the answer into the empty ActivityNoteDelAppResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Deletes note noteId; only its author may.
 */
public class ActivityNoteDelAppParam extends ApiParam {

    public ActivityNoteDelAppParam(String token) {
        super(token);
        setUrl(ApiUrls.apiHost + "/v1/activity/note/del/app");
        setResponseClazz(ActivityNoteDelAppResponse.class);
    }

    /**
     * The note id is text, matching NoteInfo's String noteId.
     */
    public void setApiNoteId(String noteId) {
        putParam("noteId", noteId);
    }

    public void setApiIid(long iid) {
        putParam("iid", iid);
    }

    public void setApiRid(long rid) {
        putParam("rid", rid);
    }
}
