/*
 * Tests the JMeter sampler that builds a signed PPM request JWT, and the generator's check of
 * response tokens. Each test writes a properties file into a JUnit temporary folder with an org
 * alias and a base64 HMAC key. The sampler cases fill a JavaSamplerContext with fixed arguments
 * and call setupTest before runTest. The JWT the sampler returns is then verified and decoded with
 * jose4j and Jackson. The verifyToken case signs its own payloads with the same key or a foreign
 * one.
 */
package com.teltatec.pingid.testing.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.teltatec.pingid.testing.performance.integration.PPMRequestGeneratorSampler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;
import org.jose4j.lang.JoseException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PPMRequestGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit 4 builds a new test instance for each test method, so every test gets its own random
	 * 32-byte key, which is exactly the 256 bits HS256 needs.
	 */
	private final byte[] keyBytes = randomKey(32);
	/**
	 * Base64 form of the same key, as the properties file and verifyToken take it; the assertions
	 * verify with the raw bytes instead.
	 */
	private final String key = Base64.getEncoder().encodeToString(keyBytes);

	private static byte[] randomKey(int length) {
		byte[] bytes = new byte[length];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	/**
	 * Each call gets a new uniquely named file, which TemporaryFolder deletes after the test.
	 */
	private String propertiesFile(String base64Key) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), ("org_alias=test-org\nuse_base64_key=" + base64Key + "\n").getBytes());
		return file.getPath();
	}

	/**
	 * A new sampler is set up for each call, so nothing carries over between samples; Expiry
	 * Minutes of 5 is what the exp minus iat check below expects.
	 */
	private SampleResult sample(String propertiesFile) {
		Arguments args = new Arguments();
		args.addArgument("Properties File", propertiesFile);
		args.addArgument("Username", "alice");
		args.addArgument("Redirect URL", "https://localhost/back");
		args.addArgument("Expiry Minutes", "5");
		JavaSamplerContext context = new JavaSamplerContext(args);
		PPMRequestGeneratorSampler sampler = new PPMRequestGeneratorSampler();
		sampler.setupTest(context);
		return sampler.runTest(context);
	}

	/**
	 * Gives a compact HS256 JWS over the raw payload string, standing in for a response token the
	 * generator must accept or reject.
	 */
	private String sign(String payload, byte[] signingKey) throws JoseException {
		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(payload);
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA256);
		jws.setKey(new HmacKey(signingKey));
		return jws.getCompactSerialization();
	}

	@Test
	public void samplerGivesPPMRequestJwtSignedWithTheOrgKey() throws Exception {
		SampleResult result = sample(propertiesFile(key));
		assertTrue(result.isSuccessful());

		JsonWebSignature jws = new JsonWebSignature();
		jws.setCompactSerialization(result.getResponseDataAsString());
		// Verifying with the raw bytes shows that the sampler decoded the base64 key from the
		// properties file before signing.
		jws.setKey(new HmacKey(keyBytes));
		assertTrue(jws.verifySignature());
		assertEquals("HS256", jws.getAlgorithmHeaderValue());
		JsonNode request = new ObjectMapper().readTree(jws.getPayload());
		assertEquals("alice", request.get("sub").asText());
		assertEquals("https://localhost/back", request.get("returnUrl").asText());
		assertEquals("test-org", request.get("idpAccountId").asText());
		assertEquals(20, request.get("nonce").asText().length());
		// 5 minutes is 5 * 60 * 1000 = 300000, so iat and exp are expected in milliseconds.
		assertEquals(5 * 60 * 1000, request.get("exp").asLong() - request.get("iat").asLong());
		assertEquals("isUserAuthenticated", request.get("attributes").get(0).get("name").asText());
		assertEquals("false", request.get("attributes").get(0).get("value").asText());
	}

	@Test
	public void samplerFailsWithoutPropertiesFileOrWithShortKey() throws Exception {
		// The file is never created, so setup fails and the failure is reported as a 500 sample
		// rather than thrown.
		SampleResult result = sample(new File(folder.getRoot(), "missing.properties").getPath());
		assertFalse(result.isSuccessful());
		assertEquals("500", result.getResponseCode());
		assertTrue(result.getResponseMessage().startsWith("PPMRequestGenerator Initialization failed with IOException"));

		// A 16-byte key is 128 bits, below the 256-bit minimum jose4j enforces for HS256, so
		// signing fails and the sample again reports 500.
		result = sample(propertiesFile(Base64.getEncoder().encodeToString(randomKey(16))));
		assertFalse(result.isSuccessful());
		assertEquals("500", result.getResponseCode());
	}

	@Test
	public void verifyTokenTrustsOnlySignedSuccess() throws Exception {
		PPMRequestGenerator generator = new PPMRequestGenerator("alice", "https://localhost/back", propertiesFile(key), 5);
		// A valid signature alone is not enough: the second token verifies but its status is
		// failed, so the result is false.
		assertTrue(generator.verifyToken(sign("{\"status\":\"success\",\"sub\":\"alice\"}", keyBytes), key));
		assertFalse(generator.verifyToken(sign("{\"status\":\"failed\"}", keyBytes), key));
		// Signed with an unrelated random key, so the signature check fails and verifyToken throws
		// JoseException instead of returning false.
		String forged = sign("{\"status\":\"success\"}", randomKey(32));
		assertThrows(JoseException.class, () -> generator.verifyToken(forged, key));
	}
}
