/*
 * A main-thread task that calls fitStageToView on its GlGround; the init call posts it when
 * EditorShowState.STAGE_OVERLAP is pending.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.pesdk.utils.ThreadUtils;

class GroundOverlapTask extends ThreadUtils.MainThreadTask {
    final GlGround ground;

    GroundOverlapTask(GlGround ground) {
        super();
        this.ground = ground;
    }

    @Override
    public void run() {
        ground.fitStageToView();
    }
}
