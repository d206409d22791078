/*
 * Base class for state models that belong to one product and hold their parent ProductStateManager
 * weakly. attach (used by SettingsList) or attachToHandler (which also registers with the
 * StateHandler) fixes the product, rejects a conflicting one, and then runs the onAttach and
 * onBound hooks. Lookups of other states go through the parent: the StateHandler's registry,
 * SettingsList.getOrCreate, or plain reflection. markChanged forwards a change name to the
 * StateHandler and then to weakly held ChangeCallbacks, but only when the model is not frozen and
 * its parent is a StateHandler.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.utils.WeakCallSet;
import ly.img.android.utils.ParcelUtils;

public abstract class StateObservable<EventEnum extends Enum<?>> {
    /**
     * Weak set of ChangeCallbacks; notifyChanged passes the same key to each one during iteration.
     */
    private static final class CallbackSet extends WeakCallSet<ChangeCallback> {
        public void notifyChanged(String key) {
            Iterator<ChangeCallback> it = iterator();
            while (it.hasNext()) {
                ChangeCallback callback = it.next();
                callback.onChanged(key);
            }
        }
    }

    @Deprecated
    public static class StateUnbindedException extends RuntimeException {
        StateUnbindedException() {
            super("This stateClass model must be attached to a StateHandler before you can call this action");
        }
    }

    /**
     * Thrown by the lookups when the parent reference is empty and the model is not bound.
     */
    public static class StateUnboundedException extends StateUnbindedException {
    }

    /**
     * UNKNOWN until the first attach. Attaching later under a different product throws, for
     * example PESDK settings going into another product's handler.
     */
    private IMGLYProduct product = IMGLYProduct.UNKNOWN;
    @NonNull
    private WeakReference<ProductStateManager> parent = new WeakReference<>(null);
    /**
     * Set by both attach paths and cleared by detach. The lookups throw only when this is false
     * and the parent is also gone.
     */
    private boolean bound = false;
    /**
     * Set only by attach, not by attachToHandler, and never cleared in this class.
     */
    protected boolean attached = false;
    private CallbackSet callbacks = new CallbackSet();

    protected void attach(@NonNull ProductStateManager handler) {
        // The new product is assigned before the check, so after the exception this.product
        // already holds the handler's product.
        IMGLYProduct oldProduct = this.product;
        this.product = handler.getProduct();
        if (oldProduct != IMGLYProduct.UNKNOWN && this.product != oldProduct) {
            throw new IllegalArgumentException("Mixed Settings, found " + oldProduct + " Settings in " + this.product + " config");
        } else {
            this.attached = true;
            this.parent = new WeakReference<>(handler);
            this.bound = true;
            onAttach();
            onBound();
        }
    }

    protected void onAttach() {
    }

    protected void onBound() {
    }

    protected final boolean hasFeature(Feature feature) {
        return getProduct().hasFeature(feature);
    }

    public final IMGLYProduct getProduct() {
        // While the product is still UNKNOWN, the parent's product is returned instead.
        if (this.product != IMGLYProduct.UNKNOWN) {
            return this.product;
        }
        return getParent().getProduct();
    }

    protected void detach(@Nullable StateHandler newParent) {
        ProductStateManager oldParent = this.parent.get();
        // Unregisters from the old StateHandler only when actually moving to a different parent.
        // newParent may be null, which leaves the model unbound.
        if ((oldParent instanceof StateHandler) && oldParent != newParent) {
            ((StateHandler) oldParent).removeStateModel(this);
        }
        this.bound = false;
        this.parent = new WeakReference<>(newParent);
    }

    public StateObservable() {
    }

    @Deprecated
    public StateObservable(Class<? extends Enum> eventEnumClass) {
    }

    protected StateObservable(Parcel source) {
        // Reads the class tag and then the product, mirroring writeToParcel. A null source leaves
        // the product UNKNOWN.
        if (source != null) {
            ParcelUtils.readClassTag(getClass(), source);
            this.product = (IMGLYProduct) source.readSerializable();
        }
    }

    protected void attachToHandler(@NonNull StateHandler newParent) {
        IMGLYProduct oldProduct = this.product;
        this.product = newParent.getProduct();
        if (oldProduct != IMGLYProduct.UNKNOWN && this.product != oldProduct) {
            throw new IllegalArgumentException("Mixed Settings, found " + oldProduct + " Settings in " + this.product + " config");
        } else {
            this.parent = new WeakReference<>(newParent);
            this.bound = true;
            onAttach();
            onBound();
            // Registers with the handler only after both hooks have run, and does not set the
            // attached flag.
            newParent.addStateModel(this);
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeClassTag(getClass(), dest);
        dest.writeSerializable(this.product);
    }

    protected void markChanged(String stateName) {
        notifyStateChanged(stateName, false);
    }

    protected void notifyStateChanged(String stateName, boolean isDuringRelease) {
        // Does nothing when frozen or when the parent is not a StateHandler. The handler is
        // notified before the local callbacks.
        if (!isFrozen()) {
            StateHandler stateHandler = getStateHandler();
            if (stateHandler != null) {
                stateHandler.dispatchStateChanged(stateName, isDuringRelease);
                this.callbacks.notifyChanged(stateName);
            }
        }
    }

    public synchronized void addCallback(ChangeCallback cb) {
        // Adding while frozen only logs a warning, whereas removing while frozen throws.
        if (isFrozen()) {
            SentryLogcatAdapter.w("Settings", getClass().getName() + " Object is frozen and can not have an callback");
        } else {
            this.callbacks.addCallback(cb);
        }
    }

    public synchronized void removeCallback(ChangeCallback cb) {
        if (isFrozen()) {
            throw new RuntimeException(getClass().getName() + " is frozen and can not have an callback");
        } else {
            this.callbacks.remove(cb);
        }
    }

    public StateHandler getStateHandler() {
        ProductStateManager currentParent = getParent();
        if (currentParent instanceof StateHandler) {
            return (StateHandler) currentParent;
        }
        return null;
    }

    protected ProductStateManager getParent() {
        return this.parent.get();
    }

    protected boolean hasSettings(@NonNull Class<? extends Settings<?>> stateClass) {
        ProductStateManager currentParent = this.parent.get();
        if (currentParent == null && !this.bound) {
            throw new StateUnboundedException();
        }
        // A SettingsList or any other non-handler parent always gives false.
        if (currentParent instanceof StateHandler) {
            return ((StateHandler) currentParent).hasStateModel(stateClass);
        }
        return false;
    }

    protected boolean hasSettingsByName(@NonNull String className) {
        ProductStateManager currentParent = this.parent.get();
        if (currentParent == null && !this.bound) {
            throw new StateUnboundedException();
        }
        if (currentParent instanceof StateHandler) {
            return ((StateHandler) currentParent).hasStateModelByName(className);
        }
        return false;
    }

    @NonNull
    public <StateClass extends StateObservable<?>> StateClass getStateObservable(@NonNull Class<StateClass> stateClass) {
        ProductStateManager currentParent = this.parent.get();
        if (currentParent == null && !this.bound) {
            throw new StateUnboundedException();
        } else if (currentParent instanceof StateHandler) {
            return ((StateHandler) currentParent).getStateModel(stateClass);
        } else {
            try {
                if (Settings.class.isAssignableFrom(stateClass)) {
                    return (StateClass) currentParent.getSettings((Class) stateClass);
                }
                if (currentParent instanceof SettingsList) {
                    return ((SettingsList) currentParent).getOrCreate(stateClass);
                }
                // A new, unattached instance on every call; nothing is cached.
                return stateClass.newInstance();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e2) {
                throw new RuntimeException(e2);
            }
        }
    }

    @Nullable
    public StateObservable<?> getStateObservableByName(@NonNull String className) {
        ProductStateManager currentParent = this.parent.get();
        // Without a StateHandler parent but while bound, this returns a new unattached instance
        // found by class name. Reflection failures are wrapped in RuntimeException.
        if (currentParent instanceof StateHandler) {
            return ((StateHandler) currentParent).getStateModelByName(className);
        }
        if (this.bound) {
            try {
                return (StateObservable) Class.forName(className).newInstance();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e2) {
                throw new RuntimeException(e2);
            } catch (ClassNotFoundException e3) {
                throw new RuntimeException(e3);
            }
        } else {
            throw new StateUnboundedException();
        }
    }

    public <StateClass extends StateObservable<?>> StateClass getStateObservable(@NonNull KClass<StateClass> stateClass) {
        return getStateObservable(JvmClassMappingKt.getJavaClass(stateClass));
    }

    public boolean isUnbound() {
        // Checks only the weak reference, not the bound flag, so this becomes true once the parent
        // has been collected.
        return this.parent.get() == null;
    }

    protected boolean isBoundToHandler() {
        return getParent() instanceof StateHandler;
    }

    public boolean isFrozen() {
        // Always false here. A subclass returning true blocks change notifications and callback
        // removal, and turns callback adding into a warning.
        return false;
    }
}
