/*
 * Wraps the SDK's user administration and authentication APIs for a test driver. The constructor
 * checks that the properties file exists, stores its path in the shared params object and builds
 * both API clients from it. Each method fills one request object and calls the matching client.
 * Some return the raw response, some convert the error id to a ResponseStatus, and some only print
 * the error message. authenticateNewUserOnline chains user creation, activation code, optional
 * bypass and online authentication, and stops at the first step that is not OK. smsPairing and
 * authenticateOffline read input from standard input, so they block until a line is entered.
 */
package com.teltatec.pingid.testing.performance;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.SignatureException;
import java.util.Date;

import org.accells.api.AuthenticationAPI;
import org.accells.api.PingIdAPIConstructorParams;
import org.accells.api.PingIdAPIFactory;
import org.accells.api.UserAdminAPI;
import org.accells.api.exceptions.AccellsAPIException;
import org.accells.api.model.ResponseStatus;
import org.accells.api.model.UserRole;
import org.accells.api.model.request.body.ActivateUserRequest;
import org.accells.api.model.request.body.AddUserRequest;
import org.accells.api.model.request.body.AddUserSPRequest;
import org.accells.api.model.request.body.AuthOfflineRequest;
import org.accells.api.model.request.body.AuthOnlineRequest;
import org.accells.api.model.request.body.BypassRequest;
import org.accells.api.model.request.body.DeleteUserRequest;
import org.accells.api.model.request.body.FinalizeSmsPairingRequest;
import org.accells.api.model.request.body.GetActivationCodeRequest;
import org.accells.api.model.request.body.GetUserRequest;
import org.accells.api.model.request.body.RemoveBypassRequest;
import org.accells.api.model.request.body.StartSmsPairingRequest;
import org.accells.api.model.request.body.UnpairDeviceRequest;
import org.accells.api.model.response.body.ActivateUserResponse;
import org.accells.api.model.response.body.AddUserResponse;
import org.accells.api.model.response.body.AddUserSPResponse;
import org.accells.api.model.response.body.AuthOfflineResponse;
import org.accells.api.model.response.body.AuthOnlineResponse;
import org.accells.api.model.response.body.BaseResponseBody;
import org.accells.api.model.response.body.BypassResponse;
import org.accells.api.model.response.body.DeleteUserResponse;
import org.accells.api.model.response.body.GetActivationCodeResponse;
import org.accells.api.model.response.body.GetUserResponse;
import org.accells.api.model.response.body.StartSmsPairingResponse;
import org.accells.api.model.response.body.UnpairDeviceResponse;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.util.DefaultPrettyPrinter;

/**
 * PingID SDK based implementation of the user administration and
 * authentication activities.
 *
 */

public class PingIDSDKImpl {

	/**
	 * These are long fields in milliseconds, so ONE_YEAR = 365 * 86,400,000 = 31,536,000,000
	 * without int overflow. It means 365 days, not a calendar year.
	 */
	private long ONE_MINUTE = 60 * 1000;
	private long ONE_HOUR = 60 * ONE_MINUTE;
	private long ONE_DAY = 24 * ONE_HOUR;
	private long ONE_YEAR = 365 * ONE_DAY;
	private static String USER_LAST_NAME = "Threads";
	/**
	 * Shared by both API clients. setPropertiesFile must set its path before the factory calls in
	 * the constructor.
	 */
	PingIdAPIConstructorParams params = new PingIdAPIConstructorParams();
	UserAdminAPI userAdminAPI = null;
	AuthenticationAPI authAPI = null;

	/**
	 * setPropertiesFile runs first because the factories build the clients from params.
	 */
	public PingIDSDKImpl(String propsFile) throws IOException,
			AccellsAPIException {
		setPropertiesFile(propsFile);
		userAdminAPI = PingIdAPIFactory.getUserAdminAPI(params);
		authAPI = PingIdAPIFactory.getAuthenticationAPI(params);
	}

	private UserAdminAPI getAdminAPI() {
		return userAdminAPI;
	}

	private AuthenticationAPI getAuthAPI() {
		return authAPI;
	}

	/**
	 * Pairing here only fetches an activation code and delegates entirely to getActivationCode.
	 */
	public GetActivationCodeResponse pair(String username) throws SignatureException,
			IOException, AccellsAPIException {
		return getActivationCode(username);
	}

	/**
	 * The response is returned without checking its status, so callers must inspect the error id
	 * themselves.
	 */
	public DeleteUserResponse deleteUser(String username) throws Exception {
		DeleteUserRequest request = new DeleteUserRequest();
		request.setUserName(username);
		return userAdminAPI.deleteUser(request);
	}

	/**
	 * If the file does not exist, the message is printed and the JVM exits with status -2, so no
	 * clients are ever built. Existence is the only check made.
	 */
	public void setPropertiesFile(String filename) {
		if (!new File(filename).exists()) {
			System.out.println("Properties file " + filename + " not found!");
			System.exit(-2);
		}
		params.setAccellsPropertiesPath(filename);
	}

	private String getUserEmail(String username) {
		return username + "@sample-mail.example";
	}

	/**
	 * Creates a regular, already activated user with the username as first name, the fixed last
	 * name, a derived email address and exactly one service alias.
	 */
	public AddUserResponse createUser(String username, String service)
			throws SignatureException, IOException, AccellsAPIException {
		AddUserRequest request = new AddUserRequest();
		request.setUserName(username);
		request.setRole(UserRole.REGULAR);
		request.setfName(username);
		request.setLname(USER_LAST_NAME);
		request.setEmail(getUserEmail(username));
		request.setActivateUser(true);
		request.addUserService(service);
		return getAdminAPI().addUser(request);
	}

	public void addServiceProvider(String username, String service)
			throws SignatureException, IOException, AccellsAPIException {
		AddUserSPRequest request = new AddUserSPRequest();
		request.setUserName(username);
		request.setSpAlias(service);
		AddUserSPResponse response = getAdminAPI().addUserSP(request);
		// The numeric error id is mapped to a ResponseStatus, and any value other than OK is
		// reported. The method does not throw or return on failure.
		ResponseStatus status = ResponseStatus.get(response.getErrorId());
		if (ResponseStatus.OK != status) {
			System.out.println("Failed to add service (" + response.getErrorMsg() + ")");
		}
	}

	public void unpairDevice(String username) throws SignatureException, IOException,
			AccellsAPIException {
		UnpairDeviceRequest request = new UnpairDeviceRequest();
		request.setUserName(username);
		UnpairDeviceResponse response = getAdminAPI().unpairDevice(request);
		ResponseStatus status = ResponseStatus.get(response.getErrorId());
		if (ResponseStatus.OK != status) {
			System.out.println("Failed to unpair device (" + response.getErrorMsg() + ")");
		}
	}

	/**
	 * Returns only the mapped status and discards the rest of the response.
	 */
	public ResponseStatus activateUser(String username) throws SignatureException, IOException,
			AccellsAPIException {
		ActivateUserRequest request = new ActivateUserRequest();
		request.setUserName(username);
		ActivateUserResponse response = getAdminAPI().activateUser(request);
		return ResponseStatus.get(response.getErrorId());
	}

	public BypassResponse bypassUser(String username) throws SignatureException, IOException,
			AccellsAPIException {
		BypassRequest request = new BypassRequest();
		request.setUserName(username);
		// The bypass ends one 365-day period after the current time, for example now +
		// 31,536,000,000 ms.
		request.setBypassUntil(new Date(new Date().getTime() + ONE_YEAR));
		return getAdminAPI().userBypass(request);
	}

	public void removeBypassUser(String username) throws SignatureException, IOException,
			AccellsAPIException {
		System.out.println("Remove bypass for user " + username);
		RemoveBypassRequest request = new RemoveBypassRequest();
		request.setUserName(username);
		BypassResponse response = getAdminAPI().removeUserBypass(request);
		ResponseStatus status = ResponseStatus.get(response.getErrorId());
		if (ResponseStatus.OK != status) {
			System.out.println("Failed to remove bypass for user (" + response.getErrorMsg() + ")");
		}
	}

	public GetActivationCodeResponse getActivationCode(String username) throws SignatureException,
			IOException, AccellsAPIException {
		GetActivationCodeRequest request = new GetActivationCodeRequest();
		request.setUserName(username);
		return getAdminAPI().getActivationCode(request);
	}

	/**
	 * Prompts for a phone number, then a country code, on separate lines, and starts SMS pairing.
	 * If the start step is not OK, it returns right after printing the response. Otherwise it
	 * prompts for the received password and finalizes with the session id from the start response.
	 * The finalize response is not examined.
	 */
	public void smsPairing(String username) throws SignatureException, IOException,
			AccellsAPIException {
		System.out.println("Doing SMS pairing...");
		StartSmsPairingRequest startPairingRequest = new StartSmsPairingRequest();

		System.out.println("Enter your phone number: ");
		BufferedReader bufferRead = new BufferedReader(new InputStreamReader(
				System.in));
		String phoneNumber = bufferRead.readLine();

		System.out.println("Enter your country code: ");
		bufferRead = new BufferedReader(new InputStreamReader(
				System.in));
		String countryCode = bufferRead.readLine();

		startPairingRequest.setUsername(username);
		startPairingRequest.setPhoneNumber(phoneNumber);
		startPairingRequest.setCountryCode(countryCode);
		startPairingRequest.setType(StartSmsPairingRequest.OtpMessageType.SMS);
		StartSmsPairingResponse startPairingResponse = getAdminAPI().startSmsPairing(
				startPairingRequest);
		System.out.println(startPairingResponse);

		if (ResponseStatus.OK != ResponseStatus.get(startPairingResponse.getErrorId())) {
			return;
		}
		// The session id links the finalize request to this pairing attempt.
		String sessionId = startPairingResponse.getSessionId();

		System.out.println("Enter the password you received: ");
		bufferRead = new BufferedReader(new InputStreamReader(System.in));
		String oneTimePassword = bufferRead.readLine();

		FinalizeSmsPairingRequest finalizePairingRequest = new FinalizeSmsPairingRequest();
		finalizePairingRequest.setOtp(oneTimePassword);
		finalizePairingRequest.setSessionId(sessionId);
		getAdminAPI().finalizeSmsPairing(finalizePairingRequest);
	}

	/**
	 * Failure is returned as a string beginning with "Error: " rather than thrown, so callers must
	 * tell the two cases apart by content.
	 */
	public String getUser(String username) throws SignatureException, IOException,
			AccellsAPIException {

		GetUserRequest request = new GetUserRequest();
		request.setUserName(username);
		GetUserResponse response = getAdminAPI().getUserDetails(request);
		if (ResponseStatus.get(response.getErrorId()) != ResponseStatus.OK) {
			return "Error: " + response.getErrorMsg();
		}
		return response.getUserDetails().toString();
	}

	public AuthOnlineResponse authenticateOnline(String username, String service)
			throws SignatureException, IOException, AccellsAPIException {
		AuthOnlineRequest request = new AuthOnlineRequest();
		request.setUserName(username);
		request.setSpAlias(service);
		return getAuthAPI().authOnline(request);
	}

	/**
	 * Starts an online authentication to obtain a session id, then reads the one-time password as
	 * a single line from standard input with no prompt. It submits both with the same user and
	 * service.
	 */
	public AuthOfflineResponse authenticateOffline(String username, String service)
			throws SignatureException, IOException, AccellsAPIException {
		AuthOnlineResponse onlineAuthResponse = authenticateOnline(username,
				service);
		String sessionId = onlineAuthResponse.getSessionId();

		BufferedReader bufferRead = new BufferedReader(new InputStreamReader(
				System.in));
		String oneTimePassword = bufferRead.readLine();

		AuthOfflineRequest offlineRequest = new AuthOfflineRequest();
		offlineRequest.setOTP(oneTimePassword);
		offlineRequest.setSessionId(sessionId);
		offlineRequest.setUserName(username);
		offlineRequest.setSpAlias(service);
		return getAuthAPI().authOffline(offlineRequest);
	}

	/**
	 * Stops at the first non-OK step and returns that step's response, so the caller can tell from
	 * the concrete type where it failed. For example, a failed activation code returns a
	 * GetActivationCodeResponse. The bypass step runs only when isBypass is true.
	 */
	public BaseResponseBody authenticateNewUserOnline(String username, String service,
			boolean isBypass) throws SignatureException, IOException, AccellsAPIException {
		AddUserResponse addUseresponse = createUser(username, service);
		ResponseStatus status = ResponseStatus.get(addUseresponse.getErrorId());
		if (ResponseStatus.OK != status) {
			return addUseresponse;
		}
		GetActivationCodeResponse activationCodeResponse = pair(username);
		status = ResponseStatus.get(activationCodeResponse.getErrorId());
		if (ResponseStatus.OK != status) {
			return activationCodeResponse;
		}
		if (isBypass) {
			BypassResponse byPassResponse = bypassUser(username);
			status = ResponseStatus.get(byPassResponse.getErrorId());
			if (ResponseStatus.OK != status) {
				return byPassResponse;
			}
		}
		return authenticateOnline(username, service);
	}

	/**
	 * Parses the input into a tree, then writes it through a generator that has a default pretty
	 * printer, into an in-memory writer. Input that is not valid JSON makes readTree throw.
	 */
	public String prettyJson(String jsonStr) throws IOException {
		StringWriter writer = new StringWriter();
		JsonGenerator jsonGenerator = new JsonFactory()
				.createJsonGenerator(writer);
		jsonGenerator.setPrettyPrinter(new DefaultPrettyPrinter());
		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = mapper.readTree(jsonStr);
		mapper.writeTree(jsonGenerator, node);
		// Closing flushes the generator, so the writer holds the full text before toString is
		// called.
		jsonGenerator.close();
		return writer.toString();
	}
}
