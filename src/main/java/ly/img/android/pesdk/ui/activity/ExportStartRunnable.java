/*
 * Main-thread task that calls onExportRenderingStarts on its activity; initCall posts it when the
 * export-start event is already present.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.pesdk.utils.ThreadUtils;

class ExportStartRunnable extends ThreadUtils.MainThreadTask {
    final EditorActivity activity;

    ExportStartRunnable(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void run() {
        activity.onExportRenderingStarts();
    }
}
