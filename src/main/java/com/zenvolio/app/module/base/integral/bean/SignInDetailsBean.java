/*
 * Read-only holder of a rule's text and coin count; absent fields read back as null and 0.
 */
package com.zenvolio.app.module.base.integral.bean;

/**
 * One rule of the points or VIP centre: its text and the coins it is worth.
 */
public class SignInDetailsBean {
    private String rule;
    private long coin_num;

    public String getRule() {
        return rule;
    }

    public long getCoin_num() {
        return coin_num;
    }
}
