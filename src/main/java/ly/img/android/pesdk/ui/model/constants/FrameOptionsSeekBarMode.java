package ly.img.android.pesdk.ui.model.constants;

/**
 * What the frame option panel's slider edits; the id is the mode of the option that opens it.
 */
public enum FrameOptionsSeekBarMode {
  NONE(-1, 0f, 1f),
  WIDTH(3, 0f, 0.5f),
  OPACITY(4, 0f, 1f);

  public final int id;
  public final float min;
  public final float max;

  FrameOptionsSeekBarMode(int id, float min, float max) {
    this.id = id;
    this.min = min;
    this.max = max;
  }
}
