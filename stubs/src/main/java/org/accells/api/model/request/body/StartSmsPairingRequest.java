/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.request.body;

public class StartSmsPairingRequest {

	public enum OtpMessageType {
		SMS
	}

	private String username;
	private String phoneNumber;
	private String countryCode;
	private OtpMessageType type;

	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPhoneNumber() { return phoneNumber; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
	public String getCountryCode() { return countryCode; }
	public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
	public void setType(OtpMessageType type) { this.type = type; }
}
