/*
 * An Executor that also declares a single boolean query method.
 */
package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executor;

public interface a extends Executor {
	boolean l();
}
