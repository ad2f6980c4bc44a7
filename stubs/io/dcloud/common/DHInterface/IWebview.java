/*
 * Stand-in for the hybrid-app runtime's handle on a web page, which no registry serves:
 * the runtime (here the start or a test) hands it to each plug-in call.
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public interface IWebview {

	Activity getActivity();

	Context getContext();

	/** The page's WebView. */
	WebView obtainWebview();
}
