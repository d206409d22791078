/*
 * A base RelativeLayout for editor views that gets a StateHandler from its context while it is
 * being built, and registers with it only while attached to a window. Subclasses get attach and
 * detach hooks around that registration. If no handler is found, construction fails with a
 * RuntimeException instead of going on without one.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder;

public abstract class ImgLyUIRelativeContainer extends RelativeLayout implements StateHandlerHolder {
    protected float displayDensity;
    /**
     * The null initializer runs after the superclass constructor, before the lookup in the
     * constructor body below.
     */
    private StateHandler stateHandler = null;

    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.stateHandler = this.getStateHandler();
        // For example, a density of 2.0 means 1 dp equals 2 px.
        this.displayDensity = this.getResources().getDisplayMetrics().density;
    }

    protected void onStateHandlerAttached(StateHandler stateHandler) {
    }

    protected void onStateHandlerDetached(StateHandler stateHandler) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hook sees the handler before register, and on detach after unregister.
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
        // The handler is cached after the first lookup. Edit mode builds a new one instead of
        // searching the context.
        if (this.stateHandler == null) {
            try {
                if (this.isInEditMode()) {
                    this.stateHandler = new StateHandler(this.getContext());
                } else {
                    this.stateHandler = StateHandler.findInContext(this.getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                // Wraps the checked exception, so construction aborts when no handler exists.
                throw new RuntimeException(e);
            }
        }

        return this.stateHandler;
    }
}
