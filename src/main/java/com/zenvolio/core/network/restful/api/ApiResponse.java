package com.zenvolio.core.network.restful.api;

/**
 * An answer whose only content is its success or error.
 */
public class ApiResponse extends AbstractResponse {
}
