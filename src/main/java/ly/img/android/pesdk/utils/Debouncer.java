package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls all listeners after a delay, after an input stops varying.<br>
 * The listener will be notified from the UI thread.
 */
public class Debouncer<T> {
  private volatile long deadline;
  private volatile TimerThread thread;
  private final WeakCallSet<T> listeners = new WeakCallSet<T>() {
  };
  private final Handler handler;
  private Callback<T> callback;

  public Debouncer() {
    handler = new Handler(Looper.getMainLooper());
  }

  private synchronized void dispatch() {
    // Runs on the main looper. A schedule() that came after the worker left its loop found a
    // thread still set, so the deadline is checked again here.
    handler.post(() -> {
      thread = null;
      if (remainingTime() >= 1) {
        startWorker(); // Restart timer, timer-thread died before remainingTime() changed.
      } else {
        // callback must be set before the deadline passes. It is called once for each listener in
        // the set.
        for (T listerner : listeners) {
          callback.onDebounced(listerner);
        }
      }
    });
  }

  private synchronized void startWorker() {
    if (thread == null) {
      thread = new TimerThread();
      thread.start();
    }
  }

  private long remainingTime() {
    return deadline - System.currentTimeMillis();
  }

  public Debouncer<T> setCallback(final Callback<T> listener) {
    callback = listener;
    return this;
  }

  /**
   * All listeners share one deadline, so each call postpones the dispatch for every listener
   * already scheduled.
   */
  public Debouncer<T> schedule(int millis, T listener) {
    this.deadline = System.currentTimeMillis() + millis;
    listeners.addCallback(listener);
    startWorker();
    return this;
  }

  public interface Callback<T> {
    void onDebounced(T value);
  }

  /**
   * A Timer Thread that runs until the deadline is reached
   * and then notifies the listeners from the UI thread
   */
  private class TimerThread extends Thread implements Runnable {

    @Override
    public void run() {
      super.run();
      long remainingTime;
      // The deadline is reread after every sleep, so schedule() calls made during a sleep extend
      // the wait.
      while ((remainingTime = remainingTime()) >= 1) {
        try {
          Thread.sleep(remainingTime);
        } catch (InterruptedException exception) {
          // ok...time is now or even earlier
        }
      }
      dispatch();
    }
  }
}
