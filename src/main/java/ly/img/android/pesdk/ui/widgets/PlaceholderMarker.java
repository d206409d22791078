/*
 * Empty final class with no fields or methods of its own.
 */
package ly.img.android.pesdk.ui.widgets;

public final class PlaceholderMarker {
}
