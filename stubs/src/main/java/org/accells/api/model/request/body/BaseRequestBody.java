/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.request.body;

public class BaseRequestBody {

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
