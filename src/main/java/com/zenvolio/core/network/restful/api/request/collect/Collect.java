/*
 * Read-only record of one favorite from the list reply. It has getters only, so nothing in the
 * shown code sets its fields; the reply reader fills them by field name.
 */
package com.zenvolio.core.network.restful.api.request.collect;

/**
 * One favorite: its id, the key that names it and the content stored with it ({"cardString": the
 * card as JSON}).
 */
public class Collect {
    private long id;
    private String uniqKey;
    /**
     * Raw JSON text, not parsed here; the reader of a favorite must parse it to get the card back.
     */
    private String collectContent;

    public long getId() {
        return id;
    }

    public String getUniqKey() {
        return uniqKey;
    }

    public String getCollectContent() {
        return collectContent;
    }
}
