/*
 * Restarts the controller camera's autofocus on a background thread through AsyncTask, so the
 * sleep never blocks the caller.
 */
package camera.legacy;

import android.os.AsyncTask;

import com.honeywell.misc.DebugLog;

/**
 * Cancels and restarts the camera's autofocus in the background.
 */
class AutoFocusTask extends AsyncTask<Void, Void, Void> {

  private LegacyCameraController cameraHelper;

  public AutoFocusTask(LegacyCameraController helper) {
    cameraHelper = helper;
  }

  /**
   * Restarts autofocus
   */
  protected Void doAutoFocus(Void... params) {
    try {
      cameraHelper.getCamera().cancelAutoFocus();
      Thread.sleep(10);
      // A null callback starts focusing without any notice of when it completes.
      cameraHelper.getCamera().autoFocus(null);
    } catch (Exception e) {
      // Any exception, such as an interrupted sleep or a null camera from getCamera(), is only
      // logged, and the task still returns null.
      DebugLog.logException(e);
    }
    return null;
  }

  @Override
  protected Void doInBackground(Void... params) {
    return doAutoFocus(params);
  }
}
