/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.request.body;

public class FinalizeSmsPairingRequest {

	private String sessionId;
	private String otp;

	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getOtp() { return otp; }
	public void setOtp(String otp) { this.otp = otp; }
}
