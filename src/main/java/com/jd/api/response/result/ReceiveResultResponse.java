/*
 * Reply type for the health request; it adds a result object, read from the JSON field
 * receive_result, to the inherited error fields.
 */
package com.jd.api.response.result;

import com.jd.api.client.marker.SerializableMarker;
import com.jd.api.response.BaseResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class ReceiveResultResponse extends BaseResponse {

	private SerializableMarker result;
	
	@JsonProperty("receive_result")
	public final SerializableMarker getResult() {
		return this.result;
	}
}
