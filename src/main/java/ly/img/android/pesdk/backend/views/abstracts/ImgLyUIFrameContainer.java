/*
 * A base FrameLayout for editor views that finds a StateHandler through its context, reads
 * EditorShowState from it at construction, and registers with it only while attached to a window.
 * Subclasses hook into attach and detach through the two empty callbacks. Those callbacks bracket
 * registration, so subclasses see the handler before it registers and after it unregisters.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder;

public abstract class ImgLyUIFrameContainer extends FrameLayout implements StateHandlerHolder {
    /**
     * Starts at 1.0 and is replaced in the constructor by the screen's density. For example, 3.0
     * means 10 dp covers 30 px.
     */
    protected float displayDensity = 1.0F;
    /**
     * This initializer runs after the superclass constructor. The field is still null inside
     * getStateHandler at that point, so the lookup runs here.
     */
    private StateHandler stateHandler = getStateHandler();
    protected EditorShowState editorShowState;

    public ImgLyUIFrameContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIFrameContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.displayDensity = getResources().getDisplayMetrics().density;
        // Needs a handler. If the lookup failed, the field is null at this point.
        this.editorShowState = this.stateHandler.getStateModel(EditorShowState.class);
    }

    protected void onStateHandlerAttached(StateHandler stateHandler) {
    }

    protected void onStateHandlerDetached(StateHandler stateHandler) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hook runs before register, and on detach the order is reversed.
        this.onStateHandlerAttached(this.stateHandler);
        this.stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stateHandler.unregister(this);
        this.onStateHandlerDetached(this.stateHandler);
    }

    @Override
    public StateHandler getStateHandler() {
        // Lazy: it looks the handler up once and caches it. In edit mode (the layout preview) it
        // builds a new handler from the context instead. If the lookup throws
        // StateHandlerNotFoundException, the trace is printed and the field stays null.
        if (this.stateHandler == null) {
            if (this.isInEditMode()) {
                this.stateHandler = new StateHandler(this.getContext());
            } else {
                try {
                    this.stateHandler = StateHandler.findInContext(this.getContext());
                } catch (StateHandler.StateHandlerNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return this.stateHandler;
    }
}
