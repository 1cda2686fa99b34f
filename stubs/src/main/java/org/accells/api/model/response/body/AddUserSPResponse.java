/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.response.body;

public class AddUserSPResponse extends BaseResponseBody {
}
