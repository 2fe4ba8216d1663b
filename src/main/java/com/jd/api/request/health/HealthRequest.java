/*
 * Request for the jingdong.cloud.smart.health API. The caller sets one data string, and
 * getJsonBody wraps it under the key datas and serializes it with JsonUtil. The reply is mapped to
 * ReceiveResultResponse, and the shared parameters come from BaseRequest.getParams.
 */
package com.jd.api.request.health;

import com.jd.api.request.ApiRequest;
import com.jd.api.request.BaseRequest;
import com.jd.api.response.result.ReceiveResultResponse;
import com.jd.open.api.sdk.util.json.JsonUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public final class HealthRequest extends BaseRequest implements ApiRequest {

    private String data;

    public final void setData(String data) {
        this.data = data;
    }

    public final String getApiName() {
        return "jingdong.cloud.smart.health";
    }

    public final String getJsonBody() throws IOException {

        // TreeMap keeps the keys sorted; for example, setData("abc") yields the single entry
        // datas=abc before serialization, and an unset data is still put, as null.
        Map info = new TreeMap();
        info.put("datas",data);
        String jsonString = JsonUtil.toJson(info);
        return jsonString;
    }

    public final Class getResponseClass() {
        return ReceiveResultResponse.class;
    }

}
