package com.dravera.ie.stubs;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stand-in for the Eclipse platform's handler of "platform:" URLs, which only a running platform
 * has. It opens "platform:/plugin/&lt;bundle&gt;/&lt;path&gt;" as the resource &lt;path&gt; on the
 * class path, where the bundle's own resources are when it runs outside the platform. The host
 * registers it, as the platform would, before it calls the bundle.
 */
public class PlatformURLHandler extends URLStreamHandler {

	private static final String PLUGIN = "/plugin/";

	private static boolean registered;

	/**
	 * Registers the handler for "platform:" URLs once for this JVM.
	 */
	public static synchronized void register() {
		if (!registered) {
			URL.setURLStreamHandlerFactory(
					protocol -> "platform".equals(protocol) ? new PlatformURLHandler() : null);
			registered = true;
		}
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		String path = url.getPath();
		// Skips the bundle segment and looks the rest up on the class path, whereas Eclipse
		// resolves it inside that named bundle.
		int bundleEnd = path.startsWith(PLUGIN) ? path.indexOf('/', PLUGIN.length()) : -1;
		URL resource = bundleEnd < 0 ? null
				: Thread.currentThread().getContextClassLoader().getResource(path.substring(bundleEnd + 1));
		if (resource == null) {
			throw new IOException("No such bundle resource: " + url);
		}
		return resource.openConnection();
	}
}
