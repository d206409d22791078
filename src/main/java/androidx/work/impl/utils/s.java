package androidx.work.impl.utils;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.taskexecutor.a;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Serial executor: runs the given commands one at a time, in order, on the wrapped executor.
 * l() tells whether commands are still queued.
 */
public class s implements a {
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	private final Executor executor;
	private final Object lock = new Object();
	private Runnable active;

	public s(@NonNull Executor executor) {
		this.executor = executor;
	}

	@Override
	public void execute(@NonNull Runnable command) {
		synchronized (lock) {
			tasks.add(() -> {
				try {
					command.run();
				} finally {
					scheduleNext();
				}
			});
			if (active == null) {
				scheduleNext();
			}
		}
	}

	private void scheduleNext() {
		synchronized (lock) {
			if ((active = tasks.poll()) != null) {
				executor.execute(active);
			}
		}
	}

	@Override
	public boolean l() {
		synchronized (lock) {
			return !tasks.isEmpty();
		}
	}
}
