/*
 * Contract for an API request: it gives the API name, the class to map the reply into, a parameter
 * map and a JSON body, where building the body may throw IOException.
 */
package com.jd.api.request;

import java.io.IOException;
import java.util.Map;

public interface ApiRequest {

    public String getApiName();
    
    public Class getResponseClass();

    public Map getParams();
    
    public String getJsonBody() throws IOException;

}
