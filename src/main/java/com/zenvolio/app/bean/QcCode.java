/*
 * A plain data holder for the QR card payload: QcImageActivity fills it and passes it to
 * JsonUtils.toJson.
 */
package com.zenvolio.app.bean;

/**
 * The payload of a role's QR card: type 2 (a role), the app's scheme name and the role's interest
 * id and role id. It is sent as JSON inside the app download link.
 */
public class QcCode {
    /**
     * IndexActivity's scan handler reads the keys type and data, and rid inside data, so renaming
     * these fields changes what it can parse.
     */
    private int type;
    private String schemeName;
    private Info data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public Info getData() {
        return data;
    }

    public void setData(Info data) {
        this.data = data;
    }

    public static class Info {
        /**
         * Interest id and role id; each stays 0 when never set.
         */
        private long iid;
        private long rid;

        public long getIid() {
            return iid;
        }

        public void setIid(long iid) {
            this.iid = iid;
        }

        public long getRid() {
            return rid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }
    }
}
