/*
 * Predicate over a String; implementers return true when the value passes.
 */
package com.zenvolio.core.util.listener;

public interface StringChecker {

    /**
     * 检查输入的字符串是否合适
     */
    public boolean check(String value);

}
