package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls all listeners after a delay, after an input stops varying.<br>
 * This is the same as {@link Debouncer} but expects enums as input.
 * The listeners will be notified with the enum value given to the constructor.
 */
public class EnumDebouncer<T extends Enum<?>> {
  private final T value;
  /**
   * Written by the caller in delay() and read by the worker thread.
   */
  private volatile long deadline;
  private volatile DebounceThread thread;
  private final ListenerList listeners;
  private final Handler handler;

  public EnumDebouncer(T value) {
    this.value = value;
    listeners = new ListenerList();
    handler = new Handler(Looper.getMainLooper());
  }

  private synchronized void postDispatch() {
    // Runs on the main looper. thread is cleared only here, so a delay() that arrives after the
    // worker left its loop still sees a thread and starts nothing. The recheck below covers that
    // case.
    handler.post(() -> {
      thread = null;
      if (remainingTime() >= 1) {
        startWorker(); // Restart timer, timer-thread died before remainingTime() changed.
      } else {
        listeners.notifyListeners(value);
      }
    });
  }

  /**
   * Synchronized so that concurrent delay() calls start at most one worker.
   */
  private synchronized void startWorker() {
    if (thread == null) {
      thread = new DebounceThread();
      thread.start();
    }
  }

  private long remainingTime() {
    return deadline - System.currentTimeMillis();
  }

  /**
   * Adds a listener to the {@link EnumDebouncer}.
   */
  public EnumDebouncer<T> addListener(final Listener<T> listener) {
    listeners.addCall(listener);
    return this;
  }

  /**
   * Each call moves the deadline, so listeners fire once, millis after the last call. For example,
   * delay(300) at t=0 and again at t=200 fires near t=500.
   */
  public EnumDebouncer<T> delay(int millis) {
    deadline = System.currentTimeMillis() + millis;
    startWorker();
    return this;
  }

  /**
   * A type that can be added to an {@link EnumDebouncer}
   * to get notified about the debounced value.
   */
  public interface Listener<T extends Enum<?>> {
    void onDebounced(T value);
  }

  private class ListenerList extends CallSet<Listener<T>> {
    void notifyListeners(T value) {
      for (Listener<T> listener : this) {
        listener.onDebounced(value);
      }
    }
  }

  /**
   * A Timer Thread that runs until the deadline is reached
   * and then notifies the listeners from the UI thread
   */
  private class DebounceThread extends Thread implements Runnable {

    @Override
    public void run() {
      super.run();
      long remainingTime;
      // The deadline is reread after every sleep, so a deadline moved during a sleep keeps the
      // worker alive. An interrupt only leads to a recheck, and less than 1 ms left counts as
      // reached.
      while ((remainingTime = remainingTime()) >= 1) {
        try {
          Thread.sleep(remainingTime);
        } catch (InterruptedException exception) {
          // ok...time is now or even earlier
        }
      }
      postDispatch();
    }
  }
}
