/* Stand-in for the PingID SDK class of this name. */
package org.accells.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.accells.api.exceptions.AccellsAPIException;

/**
 * Hands out the APIs of the organisation named by org_alias in the properties
 * file; here both are served by the in-memory PingID service.
 */
public class PingIdAPIFactory {

	public static UserAdminAPI getUserAdminAPI(PingIdAPIConstructorParams params)
			throws IOException, AccellsAPIException {
		return InMemoryPingIdService.forOrg(getOrgAlias(params));
	}

	public static AuthenticationAPI getAuthenticationAPI(PingIdAPIConstructorParams params)
			throws IOException, AccellsAPIException {
		return InMemoryPingIdService.forOrg(getOrgAlias(params));
	}

	private static String getOrgAlias(PingIdAPIConstructorParams params)
			throws IOException, AccellsAPIException {
		Properties props = new Properties();
		try (InputStream input = new FileInputStream(params.getAccellsPropertiesPath())) {
			props.load(input);
		}
		String orgAlias = props.getProperty("org_alias");
		if (orgAlias == null || orgAlias.trim().isEmpty()) {
			throw new AccellsAPIException("No org_alias in " + params.getAccellsPropertiesPath());
		}
		return orgAlias.trim();
	}
}
