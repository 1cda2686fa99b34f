/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.response.body;

public class StartSmsPairingResponse extends BaseResponseBody {

	private String sessionId;

	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
}
