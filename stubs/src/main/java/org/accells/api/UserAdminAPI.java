/* Stand-in for the PingID SDK class of this name. */
package org.accells.api;

import org.accells.api.model.request.body.*;
import org.accells.api.model.response.body.*;

public interface UserAdminAPI {

	AddUserResponse addUser(AddUserRequest request);

	DeleteUserResponse deleteUser(DeleteUserRequest request);

	ActivateUserResponse activateUser(ActivateUserRequest request);

	AddUserSPResponse addUserSP(AddUserSPRequest request);

	BypassResponse userBypass(BypassRequest request);

	BypassResponse removeUserBypass(RemoveBypassRequest request);

	UnpairDeviceResponse unpairDevice(UnpairDeviceRequest request);

	GetUserResponse getUserDetails(GetUserRequest request);

	GetActivationCodeResponse getActivationCode(GetActivationCodeRequest request);

	StartSmsPairingResponse startSmsPairing(StartSmsPairingRequest request);

	BaseResponseBody finalizeSmsPairing(FinalizeSmsPairingRequest request);
}
