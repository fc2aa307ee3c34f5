// Stand-in for xUtils 2's ResponseInfo (not served by any registry): the result of a finished
// request (for a download, the file written).
package com.lidroid.xutils.http;

/**
 * Only the result is kept; the library's ResponseInfo also carries the status and headers.
 */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
