/*
 * Wraps only the name of one item a team can carry, as listed by RescueToolsResponse.
 */
package com.zenvolio.app.module.rescue.bean;

/**
 * An item a rescue team can be told to carry.
 */
public class RescueTool {
    private String name;

    public String getName() {
        return name;
    }
}
