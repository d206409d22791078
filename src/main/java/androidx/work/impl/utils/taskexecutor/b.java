/*
 * Gives callers two executors; the default a and b both route work through d, one by wrapping it
 * as a coroutine dispatcher and the other by executing directly.
 */
package androidx.work.impl.utils.taskexecutor;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public interface b {
	@NonNull
	a d();

	@NonNull
	Executor c();

	@NonNull
	default CoroutineDispatcher a() {
		return ExecutorsKt.from(this.d());
	}

	default void b(@NonNull Runnable runnable) {
		this.d().execute(runnable);
	}
}
