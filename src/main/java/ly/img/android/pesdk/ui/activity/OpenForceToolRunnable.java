/*
 * Main-thread task that calls openForceTool on its activity; initCall posts it for an IMAGE_RECT
 * or LEAVE_TOOL event.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.pesdk.utils.ThreadUtils;

class OpenForceToolRunnable extends ThreadUtils.MainThreadTask {
    final EditorActivity activity;

    OpenForceToolRunnable(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void run() {
        activity.openForceTool();
    }
}
