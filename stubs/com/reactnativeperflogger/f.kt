// Stand-in for com.reactnativeperflogger.f, the perf logger of a bundled perf-logger package
// (origin unknown, not served): it keeps the time it was created, where its timings start.
package com.reactnativeperflogger

import android.os.SystemClock

class f {
  val createdAt = SystemClock.uptimeMillis()
}
