/* Stand-in for PingID's PPM helper of this name. */
package com.pingone.common.mfa.domain;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class PPMAttribute {

	private String name;
	private String value;

	public PPMAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
