/* Stand-in for PingID's JWT helper of this name. */
package com.pingone.common.mfa.jwt;

public class JwtResult {

	private String payload;

	public JwtResult(String payload) {
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}
}
