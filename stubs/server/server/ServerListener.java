/*
 * Stand-in helper for the tests: a JUnit RunListener that starts the backend stand-in
 * (BackendServer) once, when the test run starts.
 */
package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		BackendServer.start();
	}
}
