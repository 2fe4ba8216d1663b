/*
 * Sends signed API calls. execute merges the request's parameters with the method name, access
 * token and app key, then signs them with the app secret. It puts those parameters into the URL
 * query and sends the JSON body as a form field, adding file parts when an ExtendedApiRequest
 * carries uploads. The reply is parsed as JSON or XML depending on the server URL's ending, and
 * the built call is stored on the response's sub-message. The fields are set once, in the
 * constructor.
 */
package com.jd.api.client;

import com.jd.api.sdk.client.internal.util.DigestUtil;
import com.jd.api.sdk.client.internal.util.HttpUtil;
import com.jd.api.sdk.client.internal.util.ParamFilter;
import com.jd.api.sdk.client.internal.parser.ParserFactory;
import com.jd.api.request.ApiRequest;
import com.jd.api.request.ExtendedApiRequest;
import com.jd.api.response.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 数字签名API客户端。
 */
public final class SignedApiClient implements RequestExecutor {

    /**
     * 连接超时时间。
     */
    private int connectTimeout = 0;

    /**
     * 读取超时时间。
     */
    private int readTimeout = 0;

    /**
     * API服务器地址。
     */
    private String serverUrl;

    /**
     * 访问令牌。
     */
    private String accessToken;

    /**
     * 应用密钥。
     */
    private String appKey;

    /**
     * 应用安全码。
     */
    private String appSecret;

    /**
     * 构造函数。
     *
     * @param serverUrl   API服务器地址。
     * @param accessToken 访问令牌。
     * @param appKey      应用密钥。
     * @param appSecret   应用安全码。
     */
    public SignedApiClient(final String serverUrl, final String accessToken, final String appKey, final String appSecret) {
        this.serverUrl = serverUrl;
        this.accessToken = accessToken;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * 生成签名字符串。
     *
     * @param params     请求参数。
     * @param signSecret 加密密钥。
     * @return 签名字符串。
     * @throws UnsupportedEncodingException 不支持编码格式。
     * @throws NoSuchAlgorithmException     不支持的加密算法。
     */
    private static String sign(final Map<String, String> params, final String signSecret) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The secret wraps the concatenated pairs on both sides. Entries come in the map's
        // iteration order, which for the TreeMap built in execute is sorted by key, so the same
        // parameters always yield the same digest input.
        StringBuilder sb = new StringBuilder(signSecret);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Only pairs that ParamFilter accepts enter the signature, each written as the key
            // immediately followed by its value, with no separator.
            if (ParamFilter.accept(key, value)) {
                sb.append(key).append(value);
            }
        }
        sb.append(signSecret);
        return DigestUtil.digest(sb.toString());
    }

    @Override
    public final BaseResponse execute(final ApiRequest request) throws ApiException {
        try {
            // basic params
            Map<String, String> params = request.getParams();

            // uni-param
            Map<String, String> unifiedParams = new TreeMap<String, String>();
            // The JSON body is signed along with the other parameters even though it travels in
            // the form field, not the query. Its key starts with a digit, so it sorts ahead of the
            // lowercase keys. E.g. secret S, body J, token T, key K and method M give
            // S360buy_param_jsonJaccess_tokenTapp_keyKmethodMS before digesting, if every pair
            // passes the filter.
            unifiedParams.put("360buy_param_json", request.getJsonBody());

            params.put("method", request.getApiName());
            params.put("access_token", this.accessToken);
            params.put("app_key", this.appKey);
            // Copied into the signed map before sign is added to params, so the signature never
            // covers itself.
            unifiedParams.putAll(params);

            // sign
            String sign = sign(unifiedParams, this.appSecret);
            params.put("sign", sign);

            // The query is built from params, which by now holds sign but not the JSON body; the
            // body goes separately through textParams.
            String url = new StringBuilder(this.serverUrl).append("?").append(HttpUtil.buildQuery(params, "UTF-8")).toString();

            final Map<String, String> textParams = new HashMap<String, String>();

            final String jsonBody = request.getJsonBody();
            textParams.put("360buy_param_json", jsonBody);

            String responseAsJson = null;

            if (request instanceof ExtendedApiRequest) {
                Map<String, UploadFile> fileParams = ((ExtendedApiRequest) request).getExtras();
                if (fileParams != null && !fileParams.isEmpty()) {
                    // The multipart path is used only when the upload map is non-empty; a null or
                    // empty map falls back to the plain call, exactly like a non-extended request.
                    responseAsJson = HttpUtil.buildUrlWithFiles(url, textParams, fileParams, "UTF-8", this.connectTimeout, this.readTimeout);
                } else {
                    responseAsJson = HttpUtil.buildUrl(url, textParams, "UTF-8", this.connectTimeout, this.readTimeout);
                }
            } else {
                responseAsJson = HttpUtil.buildUrl(url, textParams, "UTF-8", this.connectTimeout, this.readTimeout);
            }

            Class<?> responseClass = request.getResponseClass();
            // A server URL ending in json selects the JSON parser; any other URL selects the XML
            // parser.
            BaseResponse response = serverUrl.endsWith("json") ? ParserFactory.jsonParser().parse(responseAsJson, responseClass) : ParserFactory.xmlParser().parse(responseAsJson, responseClass);

            StringBuffer paramsCopy = new StringBuffer();
            paramsCopy.append(url).append("&360buy_param_json=").append(jsonBody);
            // The sub-message records the full URL plus the JSON body, which shows what was
            // actually sent.
            response.setSubMsg(paramsCopy.toString());
            return response;
        } catch (Exception e) {
            // Any failure, including encoding, digest, HTTP and parsing errors, reaches the caller
            // wrapped as the cause.
            throw new ApiException(e);
        }
    }
}
