package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The answer to deleting a comment: its success or error only.
 */
public class FeedsCommentsDestroyResponse extends AbstractResponse {
}
