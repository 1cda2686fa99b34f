/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model;

public enum ResponseStatus {
	OK(0), FAIL_UNKNOWN(1), FAILED_USER_NOT_EXISTS(2);

	private final int errorId;

	ResponseStatus(int errorId) {
		this.errorId = errorId;
	}

	public int getErrorId() {
		return errorId;
	}

	public static ResponseStatus get(int errorId) {
		for (ResponseStatus status : values()) {
			if (status.errorId == errorId) {
				return status;
			}
		}
		return FAIL_UNKNOWN;
	}
}
