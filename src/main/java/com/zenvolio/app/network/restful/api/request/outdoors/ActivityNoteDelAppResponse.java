/*
 * Empty answer type for a note delete; only the inherited fields apply.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ActivityNoteDelAppResponse extends AbstractResponse {
}
