/* Stand-in for PingID's PPM helper of this name. */
package com.pingone.common.mfa.domain;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A PPM request, written as JSON to be signed into the request JWT.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class PPMRequest {

	private String idpAccountId;
	private String returnUrl;
	private String sub;
	private String jti;
	private String nonce;
	private String iss;
	private String aud;
	private long iat;
	private long exp;
	private List<PPMAttribute> attributes;

	public void setIdpAccountId(String idpAccountId) { this.idpAccountId = idpAccountId; }
	public void setReturnUrl(String returnUrl) { this.returnUrl = returnUrl; }
	public void setSub(String sub) { this.sub = sub; }
	public void setJti(String jti) { this.jti = jti; }
	public void setNonce(String nonce) { this.nonce = nonce; }
	public void setIss(String iss) { this.iss = iss; }
	public void setAud(String aud) { this.aud = aud; }
	public void setIat(long iat) { this.iat = iat; }
	public void setExp(long exp) { this.exp = exp; }
	public void setAttributes(List<PPMAttribute> attributes) { this.attributes = attributes; }

	public String toJson() {
		try {
			return new ObjectMapper().writeValueAsString(this);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
