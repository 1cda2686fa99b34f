/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A user as the PingID service keeps it.
 */
public class UserDetails {

	private String userName;
	private String fName;
	private String lName;
	private String email;
	private UserRole role;
	private boolean active;
	private Set<String> services = new LinkedHashSet<String>();
	private Date bypassUntil;
	private String phoneNumber;

	public UserDetails(String userName, String fName, String lName, String email, UserRole role) {
		this.userName = userName;
		this.fName = fName;
		this.lName = lName;
		this.email = email;
		this.role = role;
	}

	public void setActive(boolean active) { this.active = active; }
	public Set<String> getServices() { return services; }
	public Date getBypassUntil() { return bypassUntil; }
	public void setBypassUntil(Date bypassUntil) { this.bypassUntil = bypassUntil; }
	public String getPhoneNumber() { return phoneNumber; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

	@Override
	public String toString() {
		return "UserDetails [userName=" + userName + ", fName=" + fName + ", lName=" + lName
				+ ", email=" + email + ", role=" + role + ", active=" + active + ", services=" + services
				+ ", bypassUntil=" + bypassUntil + ", phoneNumber=" + phoneNumber + "]";
	}
}
