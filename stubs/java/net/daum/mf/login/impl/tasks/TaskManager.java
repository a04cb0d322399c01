// Stand-in for the mobile login library: runs the login tasks off the main thread.
package net.daum.mf.login.impl.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskManager {

	private static final TaskManager instance = new TaskManager();

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "login-task");
			thread.setDaemon(true);
			return thread;
		}
	});

	private volatile boolean loggedIn;

	public static TaskManager getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	/** Whether the last task left the user logged in. */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
