/*
 * Main-thread task that calls showLoadingErrorDialogIfNecessary on its activity; initCall posts it
 * for a broken or unsupported source.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.pesdk.utils.ThreadUtils;

class ShowLoadingErrorRunnable extends ThreadUtils.MainThreadTask {

    final EditorActivity activity;

    ShowLoadingErrorRunnable(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void run() {
        activity.showLoadingErrorDialogIfNecessary();
    }
}
