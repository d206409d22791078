/*
 * Implements b with a main-thread executor that posts runnables to a Handler on the main Looper,
 * and a background executor wrapped in s whose coroutine dispatcher is built once and reused.
 */
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.s;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public class c implements b {
	final Handler c = new Handler(Looper.getMainLooper());
	private final Executor d = new Executor() {
		@Override
		public void execute(@NonNull Runnable command) {
			// Handler.post queues the command on the main message loop, so it runs later even when
			// called from the main thread.
			c.this.c.post(command);
		}
	};
	private final s a;
	private final CoroutineDispatcher b;

	public c(@NonNull Executor backgroundExecutor) {
		this.a = new s(backgroundExecutor);
		// Built once here so a() returns the same dispatcher on every call, rather than the
		// interface default wrapping d() anew each time.
		this.b = ExecutorsKt.from(this.a);
	}

	@Override
	@NonNull
	public CoroutineDispatcher a() {
		return this.b;
	}

	@Override
	@NonNull
	public Executor c() {
		return this.d;
	}

	@Override
	@NonNull
	public s d() {
		return this.a;
	}
}
