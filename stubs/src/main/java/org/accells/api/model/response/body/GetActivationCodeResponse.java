/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.response.body;

public class GetActivationCodeResponse extends BaseResponseBody {

	private String activationCode;

	public String getActivationCode() { return activationCode; }
	public void setActivationCode(String activationCode) { this.activationCode = activationCode; }
}
