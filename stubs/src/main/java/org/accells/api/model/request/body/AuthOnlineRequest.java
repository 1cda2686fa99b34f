/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.request.body;

public class AuthOnlineRequest extends BaseRequestBody {

	private String spAlias;

	public String getSpAlias() { return spAlias; }
	public void setSpAlias(String spAlias) { this.spAlias = spAlias; }
}
