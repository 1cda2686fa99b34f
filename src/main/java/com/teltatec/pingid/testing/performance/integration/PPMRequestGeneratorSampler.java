package com.teltatec.pingid.testing.performance.integration;

import com.teltatec.pingid.testing.performance.PPMRequestGenerator;

import java.io.IOException;
import java.io.Serializable;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.jose4j.lang.JoseException;

/**
 * Java Sampler for JMeter that tests the PPMRequestGenerator
 */
public class PPMRequestGeneratorSampler extends AbstractJavaSamplerClient implements Serializable {

	private static final long serialVersionUID = -3338066329140692913L;

	/**
	 * Set only when the generator fails to build. runTest returns it as the message of every
	 * failed sample.
	 */
	String initError;

	private String userName;
	private String redirectURL;
	private int expiryMins;
	
	PPMRequestGenerator ppmReqGen;
	
	@Override
	public void setupTest(JavaSamplerContext context) {

		String configFileName = context.getParameter("Properties File");

		userName = context.getParameter("Username");
		redirectURL = context.getParameter("Redirect URL");
		// "Expiry Minutes" must be an integer. An empty or non-numeric value throws
		// NumberFormatException out of setupTest, because only IOException is caught below.
		expiryMins = Integer.parseInt( context.getParameter("Expiry Minutes"));
		
		// On IOException ppmReqGen stays null. Setup then completes, and every sample fails with
		// initError as a 500 instead of the test aborting.
		try {
			ppmReqGen = new PPMRequestGenerator(userName, redirectURL, configFileName, expiryMins);
		} catch (IOException ioex) {
			initError = "PPMRequestGenerator Initialization failed with IOException: " + ioex.getMessage();
			ppmReqGen = null;
		}
	}
	
	@Override
	public SampleResult runTest(JavaSamplerContext context) {

		SampleResult result = new SampleResult();
		
		if (ppmReqGen != null) {
			
			try {
				// Only JWT generation is timed. Filling in the result afterwards is not counted in
				// the elapsed time.
				result.sampleStart();
				String ppmJwt = ppmReqGen.generatePPMJwt();
				result.sampleEnd();
				
				result.setSuccessful(true);
				result.setResponseCode("200");
				result.setResponseMessage(ppmJwt);
				result.setResponseData(ppmJwt, null);
				
			} catch (JoseException jex) {

				result.setSuccessful(false);
				result.setResponseCode("500");
				result.setResponseMessage(jex.getMessage());
				result.setResponseData(jex.getMessage(), null);

			}
		} else {
			
			result.setSuccessful(false);
			result.setResponseCode("500");
			result.setResponseMessage(initError);
			result.setResponseData(initError, null);
		}
		
		return result;
	}
	
	/*
	 * Provide a list of parameters which this test supports. Any parameter
	 * names and associated values specified as Default Parameters which are
	 * also returned by this method will appear in the GUI by default so the
	 * user doesn't have to remember the exact names. The user can add other
	 * parameters which are not listed here. If this method returns null then no
	 * parameters will be listed. If the value for some parameter is null then
	 * that parameter will be listed in the GUI with an empty value. This method
	 * is only called when the GUI is created.
	 * 
	 * @return a specification of the parameters used by this test which should
	 * be listed in the GUI, or null if no parameters should be listed.
	 */
	public Arguments getDefaultParameters() {

		// Every default is empty, so all four values must be filled in before a run.
		Arguments params = new Arguments();

		params.addArgument("Properties File", "");
		params.addArgument("Username", "");
		params.addArgument("Redirect URL", "");
		params.addArgument("Expiry Minutes", "");

		return params;
	}

}
