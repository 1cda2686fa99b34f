/* Stand-in for the PingID SDK class of this name. */
package org.accells.api;

import org.accells.api.model.request.body.AuthOfflineRequest;
import org.accells.api.model.request.body.AuthOnlineRequest;
import org.accells.api.model.response.body.AuthOfflineResponse;
import org.accells.api.model.response.body.AuthOnlineResponse;

public interface AuthenticationAPI {

	AuthOnlineResponse authOnline(AuthOnlineRequest request);

	AuthOfflineResponse authOffline(AuthOfflineRequest request);
}
