/*
 * Single-method callback that delivers an int count to its implementer.
 */
package com.zenvolio.core.util.listener;

public interface FriendApplyListener {

    public void onApply(int count);

}
