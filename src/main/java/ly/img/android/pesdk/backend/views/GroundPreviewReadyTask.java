/*
 * A main-thread task that calls invalidateGround on its GlGround; the init call posts it when
 * EditorShowState.PREVIEW_IS_READY is pending.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.pesdk.utils.ThreadUtils;

class GroundPreviewReadyTask extends ThreadUtils.MainThreadTask {
    final GlGround ground;

    GroundPreviewReadyTask(GlGround ground) {
        super();
        this.ground = ground;
    }

    @Override
    public void run() {
        ground.invalidateGround();
    }
}
