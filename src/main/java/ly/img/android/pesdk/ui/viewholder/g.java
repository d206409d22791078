package ly.img.android.pesdk.ui.viewholder;

/**
 * The event calls of the ImageFilterViewHolder, as the UI's event table names them. The holder reacts to no
 * state event (it shows what its item holds when bound), so its calls are the
 * empty ones of {@link d}.
 */
public class g extends d {
}
