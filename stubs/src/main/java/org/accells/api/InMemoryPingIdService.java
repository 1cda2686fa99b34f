/*
 * Stand-in for the PingID service behind the PingID SDK: a plain in-memory
 * service, one for each org_alias, shared by every API object in the JVM.
 * Text messages to a phone are printed on standard output.
 */
package org.accells.api;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.accells.api.model.ResponseStatus;
import org.accells.api.model.UserDetails;
import org.accells.api.model.request.body.*;
import org.accells.api.model.response.body.*;

class InMemoryPingIdService implements UserAdminAPI, AuthenticationAPI {

	private static final Map<String, InMemoryPingIdService> ORGS = new ConcurrentHashMap<String, InMemoryPingIdService>();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, UserDetails> users = new HashMap<String, UserDetails>();
	// session id -> { user name, passcode, phone }
	private final Map<String, String[]> pairings = new HashMap<String, String[]>();
	private final Map<String, String[]> authentications = new HashMap<String, String[]>();

	static InMemoryPingIdService forOrg(String orgAlias) {
		return ORGS.computeIfAbsent(orgAlias, alias -> new InMemoryPingIdService());
	}

	private static <T extends BaseResponseBody> T fail(T response, ResponseStatus status, String message) {
		response.setErrorId(status.getErrorId());
		response.setErrorMsg(message);
		return response;
	}

	private UserDetails findUser(String userName, BaseResponseBody response) {
		UserDetails user = users.get(userName);
		if (user == null) {
			fail(response, ResponseStatus.FAILED_USER_NOT_EXISTS, "User " + userName + " does not exist");
		}
		return user;
	}

	private <T extends BaseResponseBody> T update(T response, String userName, Consumer<UserDetails> change) {
		UserDetails user = findUser(userName, response);
		if (user != null) {
			change.accept(user);
		}
		return response;
	}

	private String sendPasscode(Map<String, String[]> sessions, String userName, String phoneNumber) {
		String passcode = String.format("%06d", random.nextInt(1000000));
		System.out.println("SMS to " + phoneNumber + ": your PingID passcode is " + passcode);
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, new String[] { userName, passcode, phoneNumber });
		return sessionId;
	}

	public synchronized AddUserResponse addUser(AddUserRequest request) {
		if (users.containsKey(request.getUserName())) {
			return fail(new AddUserResponse(), ResponseStatus.FAIL_UNKNOWN, "User " + request.getUserName() + " already exists");
		}
		UserDetails user = new UserDetails(request.getUserName(), request.getfName(), request.getLname(),
				request.getEmail(), request.getRole());
		user.setActive(request.isActivateUser());
		user.getServices().addAll(request.getUserServices());
		users.put(request.getUserName(), user);
		return new AddUserResponse();
	}

	public synchronized DeleteUserResponse deleteUser(DeleteUserRequest request) {
		return update(new DeleteUserResponse(), request.getUserName(), user -> users.remove(request.getUserName()));
	}

	public synchronized ActivateUserResponse activateUser(ActivateUserRequest request) {
		return update(new ActivateUserResponse(), request.getUserName(), user -> user.setActive(true));
	}

	public synchronized AddUserSPResponse addUserSP(AddUserSPRequest request) {
		return update(new AddUserSPResponse(), request.getUserName(), user -> user.getServices().add(request.getSpAlias()));
	}

	public synchronized BypassResponse userBypass(BypassRequest request) {
		return update(new BypassResponse(), request.getUserName(), user -> user.setBypassUntil(request.getBypassUntil()));
	}

	public synchronized BypassResponse removeUserBypass(RemoveBypassRequest request) {
		return update(new BypassResponse(), request.getUserName(), user -> user.setBypassUntil(null));
	}

	public synchronized UnpairDeviceResponse unpairDevice(UnpairDeviceRequest request) {
		return update(new UnpairDeviceResponse(), request.getUserName(), user -> user.setPhoneNumber(null));
	}

	public synchronized GetUserResponse getUserDetails(GetUserRequest request) {
		GetUserResponse response = new GetUserResponse();
		response.setUserDetails(findUser(request.getUserName(), response));
		return response;
	}

	public synchronized GetActivationCodeResponse getActivationCode(GetActivationCodeRequest request) {
		GetActivationCodeResponse response = new GetActivationCodeResponse();
		return update(response, request.getUserName(),
				user -> response.setActivationCode(String.format("%012d", (long) (random.nextDouble() * 1e12))));
	}

	public synchronized StartSmsPairingResponse startSmsPairing(StartSmsPairingRequest request) {
		StartSmsPairingResponse response = new StartSmsPairingResponse();
		if (findUser(request.getUsername(), response) == null) {
			return response;
		}
		if (request.getPhoneNumber() == null || request.getPhoneNumber().trim().isEmpty()) {
			return fail(response, ResponseStatus.FAIL_UNKNOWN, "No phone number given");
		}
		String phoneNumber = "+" + request.getCountryCode() + " " + request.getPhoneNumber().trim();
		response.setSessionId(sendPasscode(pairings, request.getUsername(), phoneNumber));
		return response;
	}

	public synchronized BaseResponseBody finalizeSmsPairing(FinalizeSmsPairingRequest request) {
		BaseResponseBody response = new BaseResponseBody();
		String[] session = pairings.get(request.getSessionId());
		if (session == null || !session[1].equals(request.getOtp())) {
			return fail(response, ResponseStatus.FAIL_UNKNOWN, "Wrong passcode");
		}
		pairings.remove(request.getSessionId());
		return update(response, session[0], user -> user.setPhoneNumber(session[2]));
	}

	public synchronized AuthOnlineResponse authOnline(AuthOnlineRequest request) {
		AuthOnlineResponse response = new AuthOnlineResponse();
		UserDetails user = findUser(request.getUserName(), response);
		if (user == null) {
			return response;
		}
		if (!user.getServices().contains(request.getSpAlias())) {
			return fail(response, ResponseStatus.FAIL_UNKNOWN, "User " + request.getUserName()
					+ " has no service " + request.getSpAlias());
		}
		if (user.getBypassUntil() != null && user.getBypassUntil().after(new Date())) {
			return response;
		}
		if (user.getPhoneNumber() == null) {
			return fail(response, ResponseStatus.FAIL_UNKNOWN, "User " + request.getUserName() + " has no paired device");
		}
		response.setSessionId(sendPasscode(authentications, request.getUserName(), user.getPhoneNumber()));
		return fail(response, ResponseStatus.FAIL_UNKNOWN, "Passcode sent to " + user.getPhoneNumber()
				+ ": authenticate offline with it");
	}

	public synchronized AuthOfflineResponse authOffline(AuthOfflineRequest request) {
		AuthOfflineResponse response = new AuthOfflineResponse();
		String[] session = authentications.get(request.getSessionId());
		if (session == null || !session[0].equals(request.getUserName()) || !session[1].equals(request.getOTP())) {
			return fail(response, ResponseStatus.FAIL_UNKNOWN, "Wrong passcode");
		}
		authentications.remove(request.getSessionId());
		return response;
	}
}
