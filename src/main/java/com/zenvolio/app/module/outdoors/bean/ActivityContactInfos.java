/*
 * Both lists have only getters and can be null when the source lacks them, so callers must check
 * before iterating. In SubInfo the name and the filled-in value can be set, while the input hint
 * can only be read.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.util.List;

/**
 * The extra sign-up items an activity asks for: need are required, noneed optional. A SubInfo is
 * an item's name, its input hint (ph) and, in a contact's infos, the value filled in (v).
 */
public class ActivityContactInfos {
    private List<SubInfo> need;
    private List<SubInfo> noneed;

    public List<SubInfo> getNeed() {
        return need;
    }

    public List<SubInfo> getNoneed() {
        return noneed;
    }

    public static class SubInfo {
        private String name;
        private String ph;
        /**
         * Null until something calls setV with the filled-in value.
         */
        private String v;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPh() {
            return ph;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }
    }
}
