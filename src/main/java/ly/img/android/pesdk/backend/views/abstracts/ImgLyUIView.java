/*
 * A base View for editor widgets that gets a StateHandler at construction, registers with it only
 * while attached to a window, and tracks attachment in a flag subclasses can read. Two
 * constructors pass default style arguments of zero to the four-argument one, which does the
 * lookup and reads the density. The handler getter is final, so subclasses cannot change how the
 * handler is found.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder;

public abstract class ImgLyUIView extends View implements StateHandlerHolder {
    /**
     * True between onAttachedToWindow and onDetachedFromWindow. Both set it before calling the
     * hook, so the hook already sees the new value.
     */
    protected boolean attached = false;
    private StateHandler stateHandler = null;
    protected float displayDensity;

    public ImgLyUIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        // A style resource of zero means no default style resource applies.
        this(context, attrs, defStyleAttr, 0);
    }

    public ImgLyUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The field is still null here, so this call runs the lookup and caches the result.
        this.stateHandler = this.getStateHandler();
        this.displayDensity = this.getResources().getDisplayMetrics().density;
    }

    protected void onStateHandlerAttached(StateHandler stateHandler) {
    }

    protected void onStateHandlerDetached(StateHandler stateHandler) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        this.onStateHandlerAttached(this.stateHandler);
        // Registers after the subclass hook. Detach unregisters before its hook, keeping the pair
        // symmetric.
        this.stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        this.stateHandler.unregister(this);
        this.onStateHandlerDetached(this.stateHandler);
    }

    @Override
    public final StateHandler getStateHandler() {
        if (this.stateHandler == null) {
            try {
                if (this.isInEditMode()) {
                    this.stateHandler = new StateHandler(this.getContext());
                } else {
                    this.stateHandler = StateHandler.findInContext(this.getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                e.printStackTrace();
            }
        }

        return this.stateHandler;
    }
}
