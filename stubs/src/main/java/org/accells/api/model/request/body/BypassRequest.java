/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.request.body;

import java.util.Date;

public class BypassRequest extends BaseRequestBody {

	private Date bypassUntil;

	public Date getBypassUntil() { return bypassUntil; }
	public void setBypassUntil(Date bypassUntil) { this.bypassUntil = bypassUntil; }
}
