/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.exceptions;

public class AccellsAPIException extends Exception {

	private static final long serialVersionUID = 1L;

	public AccellsAPIException(String message) {
		super(message);
	}
}
