package com.jd.api.client;

import com.jd.api.request.ApiRequest;
import com.jd.api.response.BaseResponse;

/**
 * 请求执行器。
 */
public interface RequestExecutor {
    /**
     * 执行请求,并返回结果。
     *
     * @param request 京东API请求对象。
     * @return 京东API响应对象。
     * @throws ApiException API调用异常错误。
     */
    BaseResponse execute(final ApiRequest request) throws ApiException;
}
