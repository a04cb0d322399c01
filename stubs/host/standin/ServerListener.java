// Host part: starts the content stand-in once in the test JVM, outside Robolectric's sandbox (surefire's run listener).
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		ContentServer.start();
	}

	@Override
	public void testRunFinished(org.junit.runner.Result result) throws Exception {
		ContentServer.stop();
	}
}
