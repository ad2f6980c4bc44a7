/*
 * Stand-in for the hybrid-app runtime's plug-in base class, which no registry serves:
 * only the member that the plug-ins call or override.
 */
package io.dcloud.common.DHInterface;

public class StandardFeature {

	/** Called by the runtime when the web app that used the plug-in goes away. */
	public void dispose(String appId) {
	}
}
