/* Stand-in for the PingID SDK class of this name. */
package org.accells.api;

public class PingIdAPIConstructorParams {

	private String accellsPropertiesPath;

	public String getAccellsPropertiesPath() {
		return accellsPropertiesPath;
	}

	public void setAccellsPropertiesPath(String accellsPropertiesPath) {
		this.accellsPropertiesPath = accellsPropertiesPath;
	}
}
