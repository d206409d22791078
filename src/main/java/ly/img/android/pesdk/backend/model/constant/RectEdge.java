package ly.img.android.pesdk.backend.model.constant;

/**
 * The four corners of a rect, clockwise from the top left.
 */
public enum RectEdge {
  TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT;

  /** All corners, clockwise from the top left. */
  public static final RectEdge[] EDGES = values();

  /** The corner diagonally across. */
  public RectEdge opposite() {
    return EDGES[(ordinal() + 2) % 4];
  }

  /** The corner on the same horizontal side (top or bottom). */
  public RectEdge horizontalNeighborEdge() {
    return EDGES[ordinal() ^ 1];
  }

  /** The corner on the same vertical side (left or right). */
  public RectEdge verticalNeighborEdge() {
    return EDGES[3 - ordinal()];
  }

  public boolean isLeft() {
    return this == TOP_LEFT || this == BOTTOM_LEFT;
  }

  public boolean isTop() {
    return this == TOP_LEFT || this == TOP_RIGHT;
  }
}
