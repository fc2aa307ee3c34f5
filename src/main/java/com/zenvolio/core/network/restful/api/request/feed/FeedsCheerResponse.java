package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The answer to a like: its success or error only.
 */
public class FeedsCheerResponse extends AbstractResponse {
}
