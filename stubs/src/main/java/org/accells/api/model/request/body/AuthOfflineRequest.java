/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.request.body;

public class AuthOfflineRequest extends BaseRequestBody {

	private String spAlias;
	private String sessionId;
	private String otp;

	public String getSpAlias() { return spAlias; }
	public void setSpAlias(String spAlias) { this.spAlias = spAlias; }
	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getOTP() { return otp; }
	public void setOTP(String otp) { this.otp = otp; }
}
