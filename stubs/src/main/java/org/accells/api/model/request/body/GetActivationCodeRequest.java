/* Stand-in for the PingID SDK class of this name. */
package org.accells.api.model.request.body;

public class GetActivationCodeRequest extends BaseRequestBody {
}
