package ly.img.android.pesdk.ui.audio_composition;

/**
 * Stand-in for the resources of the maker's audio composition module (not part of the app): the
 * tool's title, linked into the app's resource table.
 */
public final class R {
  public static final class string {
    public static final int vesdk_audio_composition_title_name = com.alrolio.R.string.vesdk_audio_composition_title_name;
  }
}
