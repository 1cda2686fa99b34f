/*
 * Builds signed JWT strings for a performance test client, using settings from a properties file
 * and a random nonce. The constructor stores the user, return URL and expiry, and loads the
 * properties once. generatePPMJwt then calls generatePPMRequest, which calls generateRequestId,
 * adds one attribute, serializes the request to JSON and signs it with createToken using the key
 * property. verifyToken is the separate inverse step that checks a signed response.
 */
package com.teltatec.pingid.testing.performance;

import com.pingone.common.mfa.domain.PPMAttribute;
import com.pingone.common.mfa.domain.PPMRequest;
import com.pingone.common.mfa.domain.PPMResponse;
import com.pingone.common.mfa.jwt.JwtHmacUtil;
import com.pingone.common.mfa.jwt.JwtResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

import org.jose4j.jwk.OctetSequenceJsonWebKey;
import org.jose4j.lang.JoseException;

public class PPMRequestGenerator {

	/**
	 * 62 symbols, so each generated character is drawn from indices 0 through 61.
	 */
	private static final char[] REQUEST_ID_ALLOWED_CHARACTERS = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private static final String SUN_PROVIDER = "SUN";
	private static final String SUN_RANDOM_ALG = "SHA1PRNG";
	private static final String ORG_ALIAS_PROP = "org_alias";
	private static final String TOKEN_PROP = "use_base64_key";
	private String username;
	private String redirectURL;
	private int expiryMins;
	/**
	 * Read in generatePPMRequest for the account id and in generatePPMJwt for the signing key;
	 * getProperty returns null for either if the key is absent.
	 */
	private Properties pingIDProps;

	public PPMRequestGenerator(String username, String redirectURL,
			String propsFile, int expiryMins) throws IOException {
		this.username = username;
		this.redirectURL = redirectURL;
		pingIDProps = loadPingIDPropertiesFile(propsFile);
		this.expiryMins = expiryMins;
	}

	/**
	 * A missing file makes FileInputStream throw IOException, which propagates out of the
	 * constructor. A failure while closing is only printed, and the loaded properties are still
	 * returned.
	 */
	Properties loadPingIDPropertiesFile(String propsFile) throws IOException {
		Properties prop = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream(propsFile);
			prop.load(input);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return prop;
	}

	/**
	 * A new generator is made on every call. The SUN provider's SHA1PRNG is preferred, and the
	 * platform default SecureRandom is used if either the algorithm or the provider is
	 * unavailable.
	 */
	public String generateRequestId() {

		Random random = null;
		try {
			random = SecureRandom.getInstance(SUN_RANDOM_ALG, SUN_PROVIDER);
		} catch (NoSuchAlgorithmException e) {
			random = new SecureRandom();
		} catch (NoSuchProviderException e) {
			random = new SecureRandom();
		}

		char[] chars = new char[20];
		for (int i = 0; i < 20; i++) {
			int rnd = random.nextInt(REQUEST_ID_ALLOWED_CHARACTERS.length);
			chars[i] = REQUEST_ID_ALLOWED_CHARACTERS[rnd];
		}

		return new String(chars);
	}

	/**
	 * The parameter shadows the username field; generatePPMJwt passes the field. iat and exp are
	 * epoch milliseconds, and exp is iat plus expiryMins, so with 5 minutes exp = iat + 300,000.
	 */
	public PPMRequest generatePPMRequest(String username) {

		String requestId = generateRequestId();
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, expiryMins);

		PPMRequest ppmRequest = new PPMRequest();
		ppmRequest.setIdpAccountId(pingIDProps.getProperty(ORG_ALIAS_PROP));
		ppmRequest.setReturnUrl(redirectURL);
		ppmRequest.setSub(username);
		ppmRequest.setJti("");
		// The random 20-character id is used as the nonce, so each request gets a fresh one.
		ppmRequest.setNonce(requestId);
		ppmRequest.setIss("pingfed");
		ppmRequest.setAud("pingidauthenticator");
		ppmRequest.setIat(date.getTime());
		ppmRequest.setExp(cal.getTime().getTime());

		return ppmRequest;
	}

	public String generatePPMJwt() throws JoseException {

		PPMRequest ppmRequest = generatePPMRequest(username);
		ArrayList<PPMAttribute> additionalAttributes = new ArrayList<PPMAttribute>();
		// The attribute value is the string "false".
		PPMAttribute userauthAttr = new PPMAttribute("isUserAuthenticated",
				Boolean.toString(false));
		additionalAttributes.add(userauthAttr);
		ppmRequest.setAttributes(additionalAttributes);
		return createToken(ppmRequest.toJson(),
				pingIDProps.getProperty(TOKEN_PROP));
	}

	public String createToken(String payload, String key) throws JoseException {
		OctetSequenceJsonWebKey hmacKey = JwtHmacUtil.pingidKeyToWebKey(key);

		return JwtHmacUtil.sign(payload, hmacKey);
	}

	/**
	 * Returns true only when the response status equals "success" ignoring case; any other status
	 * gives false.
	 */
	public boolean verifyToken(String jwt, String key) throws JoseException {
		OctetSequenceJsonWebKey hmacKey = JwtHmacUtil.pingidKeyToWebKey(key);

		JwtResult jwtRes = JwtHmacUtil.verifySignature(jwt, hmacKey);
		PPMResponse res = PPMResponse.fromJson(jwtRes.getPayload());
		if (res.getStatus().equalsIgnoreCase("success")) {
			return true;
		}

		return false;
	}
}
