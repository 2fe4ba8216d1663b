/*
 * Widens the request contract with getExtras, a second map that a request exposes alongside its
 * parameters.
 */
package com.jd.api.request;

import java.util.Map;

public interface ExtendedApiRequest extends ApiRequest {

    public Map getExtras();

}
