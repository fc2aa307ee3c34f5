/*
 * Holds one search hit read from the answer. The id is text, so one field serves every kind, from
 * note ids, which are already text, to numeric ids written as text.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * One search hit: its kind (1 activity, 2 meet-up, 3 note, 4 information, 5 event, 6 circle, 7 trip), id as text, title, description and image.
 */
public class SearchObj {
    private int type;
    private String id;
    private String title;
    private String desc;
    private String img;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }
}
