/* Stand-in for PingID's PPM helper of this name. */
package com.pingone.common.mfa.domain;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A PPM response, read from the JSON payload of the response JWT.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PPMResponse {

	private String status;

	public static PPMResponse fromJson(String json) {
		try {
			return new ObjectMapper().readValue(json, PPMResponse.class);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getStatus() {
		return status;
	}
}
