/*
 * Main-thread task that, when run, makes the sticker option panel refresh and update its seek bar.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class RedoUndoTask extends ThreadUtils.MainThreadTask {
    final StickerOptionToolPanel panel;

    RedoUndoTask(final StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.refreshAndUpdateSeekBar();
    }
}
