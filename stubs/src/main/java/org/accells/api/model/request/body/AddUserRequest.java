/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.request.body;

import java.util.ArrayList;
import java.util.List;

import org.accells.api.model.UserRole;

public class AddUserRequest extends BaseRequestBody {

	private UserRole role;
	private String fName;
	private String lName;
	private String email;
	private boolean activateUser;
	private List<String> userServices = new ArrayList<String>();

	public UserRole getRole() { return role; }
	public void setRole(UserRole role) { this.role = role; }
	public String getfName() { return fName; }
	public void setfName(String fName) { this.fName = fName; }
	public String getLname() { return lName; }
	public void setLname(String lName) { this.lName = lName; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public boolean isActivateUser() { return activateUser; }
	public void setActivateUser(boolean activateUser) { this.activateUser = activateUser; }
	public List<String> getUserServices() { return userServices; }
	public void addUserService(String service) { userServices.add(service); }
}
