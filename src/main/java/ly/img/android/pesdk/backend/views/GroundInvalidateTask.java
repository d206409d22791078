/*
 * A main-thread task that calls invalidate on the GlGround it was built with; the init call posts
 * it when UI_OVERLAY_INVALID is pending.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.pesdk.utils.ThreadUtils;

class GroundInvalidateTask extends ThreadUtils.MainThreadTask {
    final GlGround ground;
    GroundInvalidateTask(GlGround ground) {
        super();
        this.ground = ground;
    }
    @Override
    public void run() {
        ground.invalidate();
    }
}
