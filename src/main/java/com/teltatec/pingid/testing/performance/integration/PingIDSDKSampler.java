/*
 * JMeter Java sampler that drives PingID SDK calls through a PingIDSDKImpl. setupTest builds the
 * SDK wrapper once from the properties file and keeps an error message if that fails. runTest then
 * reads Username, Service and Action for every sample and passes control to doAuthenticate or
 * doAuthenticateNewUser. Those methods time the SDK calls and turn the returned status into the
 * SampleResult through handleResponse. When setup failed, every sample is reported as a 500
 * failure carrying the stored error text.
 */
package com.teltatec.pingid.testing.performance.integration;

import com.teltatec.pingid.testing.performance.PingIDSDKImpl;

import java.io.IOException;
import java.io.Serializable;

import org.accells.api.exceptions.AccellsAPIException;
import org.accells.api.model.ResponseStatus;
import org.accells.api.model.response.body.AuthOnlineResponse;
import org.accells.api.model.response.body.BaseResponseBody;
import org.accells.api.model.response.body.DeleteUserResponse;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;

/**
 * Java Sampler for JMeter for interaction with the PingID SDK.
 */
public class PingIDSDKSampler extends AbstractJavaSamplerClient  implements Serializable {

	/**
	 * Matched against the Action parameter with equalsIgnoreCase, so "Authenticate" and
	 * "AUTHENTICATE" both select the same branch.
	 */
	private static final String AUTHENTICATE = "authenticate";
	private static final String AUTHENTICATE_NEW = "authenticateNewUser";
	private static final long serialVersionUID = 3510826112557003572L;
	
	/**
	 * Set only when PingIDSDKImpl construction throws; runTest reads it only when sdkImpl is null.
	 */
	private String sdkInitError;
	private PingIDSDKImpl sdkImpl;
	
	// Parameters
	private String userName;
	private String service;
	private String action;
	
	public void setupTest(JavaSamplerContext context) {
		
		String configFileName = context.getParameter("Properties File");
		
		// Construction failures are recorded rather than rethrown, and sdkImpl is set to null so
		// that runTest takes its failure branch for every sample.
		try {
			sdkImpl = new PingIDSDKImpl(configFileName);
		} catch (IOException ioex) {
			sdkInitError = "PingID SDK Initialization failed with IOException: " + ioex.getMessage();
			sdkImpl = null;
		} catch (AccellsAPIException aapiex) {
			sdkInitError = "PingID SDK Initialization failed with AccellsAPIException: " + aapiex.getMessage();
			sdkImpl = null;
		}		
	}
	
	/**
	 * Retrieve simulation input parameters from the TestContext provided by 
	 * JMeter.
	 */
	private void getParamters(JavaSamplerContext context) {
		
		// Re-read on each sample, so these fields always hold the values of the current sample's
		// context.
		userName = context.getParameter("Username");
		service = context.getParameter("Service");
		action = context.getParameter("Action");		
	}
	
	/**
	 * Runs the action selected by the "Action" parameter.
	 */
	public SampleResult runTest(JavaSamplerContext context) {
		
		SampleResult result = new SampleResult();
		getParamters(context);
		
		if (sdkImpl != null) {
			
			// An Action matching neither constant leaves the freshly created SampleResult
			// untouched, with no timing, code or message set.
			if (action.equalsIgnoreCase(AUTHENTICATE)) {
				
				result = doAuthenticate(userName, service);
			
			} else if (action.equalsIgnoreCase(AUTHENTICATE_NEW)) {
				
				result = doAuthenticateNewUser(userName, service);
			}
			
		} else {

			result.setSuccessful(false);
			result.setResponseCode("500");
			result.setResponseMessage(sdkInitError);
			result.setResponseData(sdkInitError, null);
		}

		return result;
	}
	
	/**
	 * Cleans up the test.
	 */
	public void teardownTest(JavaSamplerContext context) { }
	
	public SampleResult doAuthenticate(String userName, String service) {
		
		String message = null;
		// Starts as FAIL_UNKNOWN so that, if authenticateOnline throws before a status is mapped,
		// the catch block reports a non-OK status.
		ResponseStatus status = ResponseStatus.FAIL_UNKNOWN;
		SampleResult results = new SampleResult();		
		// Timing starts before the SDK call and ends in finally, so the measured time covers the
		// call and the result handling, for successful and failed calls alike.
		results.sampleStart();

		try {			
			AuthOnlineResponse authOnlineResponse = sdkImpl.authenticateOnline(userName, service);
			// The response's error id is mapped to a ResponseStatus; only OK produces a successful
			// sample.
			status = ResponseStatus.get(authOnlineResponse.getErrorId());
			
			if (status == ResponseStatus.OK) {
				message = userName + " authenticated";
				handleResponse(results, status, message, null);
			} else {
				message = authOnlineResponse.getErrorId() + ": " + authOnlineResponse.getErrorMsg();
				handleResponse(results, status, message, null);
			}
			
		} catch (Exception ex) {
			
			message = ex.getClass().toString() + " occured: " + ex.getMessage();
			handleResponse(results, status, message, null);
			
		} finally {			
			results.sampleEnd();
		}

		return results;
	}
		
	public SampleResult doAuthenticateNewUser(String userName, String service) {
		
		String message = null;
		ResponseStatus status = ResponseStatus.FAIL_UNKNOWN;
		SampleResult results = new SampleResult();		
		results.sampleStart();
		
		try {
			
			// First delete the user (if they exist)
			DeleteUserResponse deleteResponse = sdkImpl.deleteUser(userName);		
			status = ResponseStatus.get(deleteResponse.getErrorId());
			
			// A user that does not exist counts the same as a successful delete, so the first run
			// for a new username still goes on to authentication.
			if (status == ResponseStatus.OK || status == ResponseStatus.FAILED_USER_NOT_EXISTS) {
					
				// Runs only after the delete step, so the user is authenticated as new each time
				// this action is sampled.
				BaseResponseBody response = sdkImpl.authenticateNewUserOnline(userName, service, true);
				status = ResponseStatus.get(response.getErrorId());
				
				if (status != ResponseStatus.OK) {
					message = response.getErrorId() + ": " + response.getErrorMsg();
					handleResponse(results, status, message, null);
				}
				
				if (status == ResponseStatus.OK) {
					message = userName + " authenticated";
					handleResponse(results, status, message, null);
				} else {
					message = response.getErrorId() + ": " + response.getErrorMsg();
					handleResponse(results, status, message, null);
				}

			} else {			
								
				// Any other delete outcome stops here without authenticating, and the sample
				// reports the delete's error id and message.
				message = deleteResponse.getErrorId() + ": " + deleteResponse.getErrorMsg();
				handleResponse(results, status, message, null);
			}
			
		} catch (Exception ex) {
			
			message = ex.getClass().toString() + " occured: " + ex.getMessage();
			handleResponse(results, status, message, null);

		} finally {
			
			results.sampleEnd();
		}

		return results;
	}
	
	/**
	 * A non-null exception takes precedence and replaces the message; every caller here passes
	 * null, so the outcome follows status: OK gives success with the OK code, anything else gives
	 * a 500 failure.
	 */
	private void handleResponse(SampleResult results, ResponseStatus status, String message, Exception e) {
		
		if (e != null) {
			
			message = e.getClass().toString() + " occured: " + e.getMessage();
			results.setSuccessful(false);
			results.setResponseCode("500");
			
		} else if (status == ResponseStatus.OK) {
			
			results.setSuccessful(true);
			results.setResponseCodeOK();
			
		} else {
			
			results.setSuccessful(false);
			results.setResponseCode("500");
		}
		
		// The same text becomes both the response message and the response data shown by JMeter.
		results.setResponseMessage(message);
		results.setResponseData(message, null);
	}

	/**
	 * Builds a failed 500 result whose start and end are taken back to back, so its elapsed time
	 * is near zero and its message and data are null.
	 */
	public SampleResult failOut() {
		
		String error = null;
		SampleResult results = new SampleResult();		
		results.sampleStart();
		results.setSuccessful(false);
		results.setResponseCode("500");
		results.setResponseMessage(error);
		results.setResponseData(error, null);
		results.sampleEnd();

		return results;
	}
	
	@Override
	public Arguments getDefaultParameters() {
		
		Arguments params = new Arguments();
		
		params.addArgument("Properties File", "");
		params.addArgument("Action", "");
		params.addArgument("Username", "");
		// Service is the only parameter given a default; an empty Action matches neither branch in
		// runTest.
		params.addArgument("Service", "pingone");
		
		return params;
	} 
}
