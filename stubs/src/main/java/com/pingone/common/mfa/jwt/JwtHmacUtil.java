/* Stand-in for PingID's JWT helper of this name. */
package com.pingone.common.mfa.jwt;

import java.util.Base64;

import org.jose4j.jwk.OctetSequenceJsonWebKey;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;
import org.jose4j.lang.JoseException;

/**
 * HS256 signing and verifying of JWTs with an organisation's base64 key.
 */
public class JwtHmacUtil {

	public static OctetSequenceJsonWebKey pingidKeyToWebKey(String base64Key) {
		return new OctetSequenceJsonWebKey(new HmacKey(Base64.getDecoder().decode(base64Key)));
	}

	public static String sign(String payload, OctetSequenceJsonWebKey key) throws JoseException {
		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(payload);
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA256);
		jws.setKey(key.getKey());
		return jws.getCompactSerialization();
	}

	public static JwtResult verifySignature(String jwt, OctetSequenceJsonWebKey key) throws JoseException {
		JsonWebSignature jws = new JsonWebSignature();
		jws.setCompactSerialization(jwt);
		jws.setKey(key.getKey());
		if (!jws.verifySignature()) {
			throw new JoseException("JWT signature is not valid");
		}
		return new JwtResult(jws.getPayload());
	}
}
