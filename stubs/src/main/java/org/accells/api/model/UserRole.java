/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model;

public enum UserRole {
	REGULAR
}
