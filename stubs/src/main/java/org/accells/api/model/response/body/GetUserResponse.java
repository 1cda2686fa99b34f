/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.response.body;

import org.accells.api.model.UserDetails;

public class GetUserResponse extends BaseResponseBody {

	private UserDetails userDetails;

	public UserDetails getUserDetails() { return userDetails; }
	public void setUserDetails(UserDetails userDetails) { this.userDetails = userDetails; }
}
