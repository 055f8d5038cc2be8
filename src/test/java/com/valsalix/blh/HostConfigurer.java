/*
 * Plugs into Robolectric's Android instrumentation setup, keeping the default configuration and
 * changing only which classes the sandbox class loader loads itself.
 */
package com.valsalix.blh;

import org.robolectric.annotation.Config;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * The host: android-all carries a few classes of Android's own Apache HTTP client (its SSLSocketFactory among
 * them), which don't fit the HttpClient 4.5 the app runs on here, so https calls failed. The app's org.apache.http
 * classes all come from HttpClient (listed before android-all in pom.xml), as on a phone they all come from one
 * library. Registered in META-INF/services.
 */
public class HostConfigurer extends AndroidConfigurer {

	public HostConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void withConfig(InstrumentationConfiguration.Builder builder, Config config) {
		super.withConfig(builder, config);
		// The trailing dot matches every class under org.apache.http; the sandbox leaves all of
		// them to the test classpath.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
