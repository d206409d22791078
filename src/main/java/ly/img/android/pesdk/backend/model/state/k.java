package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.ui.viewholder.d;

/**
 * The event calls of the FrameSettings, as the frame layer's event table names them. The settings
 * react to no state event (the frame layer follows their changes), so its calls are the
 * empty ones of {@link d}.
 */
public class k extends d {
}
