/*
 * Tests PingIDSDKImpl and its JMeter sampler against the in-memory PingID service, which keeps one
 * shared state per org_alias for the whole JVM. Each test therefore names its own org, so users
 * made in one test cannot clash with another's. For the interactive SMS pairing and offline
 * authentication, type() swaps System.in and System.out. Answers are then fed one line per read,
 * and the passcode the service prints as a text message can be typed back. restoreConsole puts the
 * real streams back after every test.
 */
package com.teltatec.pingid.testing.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.teltatec.pingid.testing.performance.integration.PingIDSDKSampler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.accells.api.model.ResponseStatus;
import org.accells.api.model.response.body.BaseResponseBody;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PingIDSDKImplTest {

	// typed in place of the passcode that the last text message printed
	private static final String PASSCODE = "<passcode from the text message>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The real console streams are captured when the test instance is built, before any type()
	 * call replaces them.
	 */
	private final InputStream systemIn = System.in;
	private final PrintStream systemOut = System.out;
	/**
	 * Shared by every type() call in one test, so it holds all text printed since the first call.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@After
	public void restoreConsole() {
		System.setIn(systemIn);
		System.setOut(systemOut);
	}

	private String propertiesFile(String content) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), content.getBytes());
		return file.getPath();
	}

	/**
	 * Error ids that match no enum constant come back as FAIL_UNKNOWN, so a check against OK still
	 * fails for them.
	 */
	private static ResponseStatus status(BaseResponseBody response) {
		return ResponseStatus.get(response.getErrorId());
	}

	/**
	 * A fresh sampler is built and set up for every sample, with the service fixed to pingone.
	 */
	private SampleResult sample(String propertiesFile, String action, String userName) {
		Arguments args = new Arguments();
		args.addArgument("Properties File", propertiesFile);
		args.addArgument("Action", action);
		args.addArgument("Username", userName);
		args.addArgument("Service", "pingone");
		JavaSamplerContext context = new JavaSamplerContext(args);
		PingIDSDKSampler sampler = new PingIDSDKSampler();
		sampler.setupTest(context);
		return sampler.runTest(context);
	}

	/** Captures standard output, and types the given lines on standard input, one for each read. */
	private void type(final String... lines) {
		// Autoflush makes each println reach the buffer at once, so a passcode printed just before
		// a read is already there to match.
		System.setOut(new PrintStream(printed, true));
		System.setIn(new InputStream() {
			private int next;

			// Single-byte reads are refused, so this stream only serves readers that fill an
			// array, such as buffered readers.
			public int read() {
				throw new UnsupportedOperationException();
			}

			// Each read hands over exactly one whole line plus a newline, then -1 once the lines
			// run out.
			public int read(byte[] buffer, int offset, int length) {
				if (next == lines.length) {
					return -1;
				}
				String line = lines[next++];
				if (PASSCODE.equals(line)) {
					// The whole captured output is scanned and the loop keeps the last match, so
					// the newest text message's passcode is typed.
					Matcher sms = Pattern.compile("passcode is (\\d+)").matcher(printed.toString());
					while (sms.find()) {
						line = sms.group(1);
					}
				}
				byte[] bytes = (line + "\n").getBytes();
				System.arraycopy(bytes, 0, buffer, offset, bytes.length);
				return bytes.length;
			}
		});
	}

	@Test
	public void samplerAuthenticatesNewUserThenExistingUser() throws Exception {
		// Both samples read the same file and so the same org; the second, plain authenticate
		// relies on carol existing from the first.
		String props = propertiesFile("org_alias=sampler-org\n");
		SampleResult result = sample(props, "authenticateNewUser", "carol");
		assertTrue(result.isSuccessful());
		assertEquals("carol authenticated", result.getResponseMessage());

		result = sample(props, "authenticate", "carol");
		assertTrue(result.isSuccessful());
		assertEquals("carol authenticated", result.getResponseMessage());
	}

	@Test
	public void samplerFailsForUnknownUserOrPropertiesWithoutOrg() throws Exception {
		SampleResult result = sample(propertiesFile("org_alias=sampler-org\n"), "authenticate", "nobody");
		assertFalse(result.isSuccessful());
		assertEquals("500", result.getResponseCode());
		// The message starts with the numeric error id and a colon; for FAILED_USER_NOT_EXISTS
		// that is "2: ".
		assertTrue(result.getResponseMessage().startsWith(ResponseStatus.FAILED_USER_NOT_EXISTS.getErrorId() + ": "));

		// No org_alias in the file, so the API factory throws AccellsAPIException while the
		// sampler is being set up.
		result = sample(propertiesFile("use_base64_key=AAAA\n"), "authenticate", "carol");
		assertFalse(result.isSuccessful());
		assertEquals("500", result.getResponseCode());
		assertTrue(result.getResponseMessage().startsWith("PingID SDK Initialization failed with AccellsAPIException"));
	}

	@Test
	public void userAdministrationChangesWhoIsAuthenticated() throws Exception {
		PingIDSDKImpl sdk = new PingIDSDKImpl(propertiesFile("org_alias=admin-org\n"));
		assertEquals(ResponseStatus.OK, status(sdk.createUser("dave", "pingone")));
		assertTrue(sdk.getUser("dave").contains("pingone"));
		assertNotEquals(ResponseStatus.OK, status(sdk.createUser("dave", "pingone")));
		assertEquals(ResponseStatus.OK, sdk.activateUser("dave"));

		// Without a bypass or a paired phone the online call fails; after bypassUser it succeeds,
		// but only for services the user has.
		assertNotEquals(ResponseStatus.OK, status(sdk.authenticateOnline("dave", "pingone")));
		assertEquals(ResponseStatus.OK, status(sdk.bypassUser("dave")));
		assertEquals(ResponseStatus.OK, status(sdk.authenticateOnline("dave", "pingone")));
		assertNotEquals(ResponseStatus.OK, status(sdk.authenticateOnline("dave", "other")));
		sdk.addServiceProvider("dave", "other");
		assertEquals(ResponseStatus.OK, status(sdk.authenticateOnline("dave", "other")));
		// Once the bypass is removed dave still has no paired phone, so pingone fails again.
		sdk.removeBypassUser("dave");
		assertNotEquals(ResponseStatus.OK, status(sdk.authenticateOnline("dave", "pingone")));

		assertEquals(ResponseStatus.OK, status(sdk.deleteUser("dave")));
		assertTrue(sdk.getUser("dave").startsWith("Error: "));
	}

	@Test
	public void smsPairingThenOfflineAuthentication() throws Exception {
		PingIDSDKImpl sdk = new PingIDSDKImpl(propertiesFile("org_alias=pairing-org\n"));
		sdk.createUser("erin", "pingone");
		assertTrue(sdk.pair("erin").getActivationCode().matches("\\d+"));

		// The typed lines answer, in order, the phone number, the country code and the passcode; a
		// wrong passcode leaves the phone unset.
		type("5550100", "1", "wrong");
		sdk.smsPairing("erin");
		assertFalse(sdk.getUser("erin").contains("5550100"));
		type("5550100", "1", PASSCODE);
		sdk.smsPairing("erin");
		// The service stores the phone as "+" country code, a space, then the number, hence "+1
		// 5550100".
		assertTrue(sdk.getUser("erin").contains("+1 5550100"));

		// With a phone paired and no bypass, the passcode goes out as a printed text message, so
		// PASSCODE can pick it up on the next read.
		type("wrong");
		assertNotEquals(ResponseStatus.OK, status(sdk.authenticateOffline("erin", "pingone")));
		type(PASSCODE);
		assertEquals(ResponseStatus.OK, status(sdk.authenticateOffline("erin", "pingone")));

		sdk.unpairDevice("erin");
		assertFalse(sdk.getUser("erin").contains("5550100"));
	}

	@Test
	public void prettyJsonIndentsTheSameContent() throws Exception {
		PingIDSDKImpl sdk = new PingIDSDKImpl(propertiesFile("org_alias=json-org\n"));
		String compact = "{\"user\":\"erin\",\"services\":[\"pingone\",\"other\"]}";
		String pretty = sdk.prettyJson(compact);
		// Jackson's default pretty printer indents nested fields by two spaces; comparing the
		// parsed trees shows the indenting changed no content.
		assertTrue(pretty.contains("\n  \"services\""));
		assertEquals(new ObjectMapper().readTree(compact), new ObjectMapper().readTree(pretty));
	}
}
