/*
 * Carries a role's notes as NoteInfo entries, in the order the answer gives.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Answer of a role's notes, newest first.
 */
public class NoteListResponse extends AbstractResponse {
    private List<NoteInfo> notes;

    public List<NoteInfo> getNotes() {
        return notes;
    }
}
