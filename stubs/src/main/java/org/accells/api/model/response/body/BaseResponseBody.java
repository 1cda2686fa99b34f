/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.response.body;

import org.accells.api.model.ResponseStatus;

public class BaseResponseBody {

	private int errorId = ResponseStatus.OK.getErrorId();
	private String errorMsg;

	public int getErrorId() { return errorId; }
	public void setErrorId(int errorId) { this.errorId = errorId; }
	public String getErrorMsg() { return errorMsg; }
	public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [errorId=" + errorId + ", errorMsg=" + errorMsg + "]";
	}
}
