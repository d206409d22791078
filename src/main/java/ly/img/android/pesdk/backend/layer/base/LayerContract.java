package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.utils.TouchPointer;

/**
 * Contract for editor layers. handleTouch returning true stops the touch from being dispatched to
 * other layers, and it pairs with isTouchable. setPosition gives the layer its position for a
 * touch event. release is called when the layer is no longer in use.
 */
public interface LayerContract {

    /**
     * Get if the layer content is dirty
     *
     * @return if the content is dirty or not
     */
    boolean onDetached();

    /**
     * Invalidates the layer to redraw the content
     */
    void onDeactivated();

    /**
     * Returns if layer can be manipulated
     *
     * @return if layer can be touched
     */
    boolean onAttached();

    /**
     * Touch event on the layer
     *
     * @param pos the touch point
     * @return if the events is handeld, and no longer need to get dispatched to the other layer
     * @see #isTouchable()
     */
    boolean handleTouch(@NonNull TouchPointer pos);

    /**
     * Sets the position, this layer has on the touch event
     *
     * @param position the position, of the touched event
     * @see #handleTouch(TouchPointer)
     */
    void setPosition(@NonNull TouchPointer position);

    /**
     * Rheturn if the layer has content.
     *
     * @return if the layer has content
     */
    boolean hasContent();

    /**
     * Returns if the layer is restorable
     *
     * @return if the layer is restorable
     */
    boolean isTouchable();

    /**
     * Is called when the layer is not longer in use
     */
    void onActivated();

    /**
     * Sets the visible bounds of the layer
     */
    void setBounds(@NonNull Rect bounds);

    /**
     * Sets the content Size of the layer
     */
    void setSize(int contentWidth, int contentHeight);

}
