/*
 * JUnit runner for RulesTest: Robolectric's runner with one change to the sandbox's class-loader
 * configuration.
 */
package com.lorlemex.svwaldperlachapp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, leaving org.apache.http to the httpclient jar: android-all's old partial
 * copy of it, which the sandbox would prefer, breaks https.
 */
public class SvwTestRunner extends RobolectricTestRunner {

	public SvwTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The default configuration for the method is kept and only this exclusion is added, so
		// org.apache.http classes load from the test classpath, not the instrumented sandbox.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
