/*
 * Declares no methods, so implementing it only marks a class with this type.
 */
package com.zenvolio.core.util.listener;

public interface MarkerListener {
}
