/*
 * Main-thread task that calls onSourceInfoReady on its activity; initCall posts it when
 * LoadState.IS_READY is already present.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.pesdk.utils.ThreadUtils;

class SourceInfoReadyRunnable extends ThreadUtils.MainThreadTask {
    final EditorActivity activity;

    SourceInfoReadyRunnable(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void run() {
        activity.onSourceInfoReady();
    }
}
