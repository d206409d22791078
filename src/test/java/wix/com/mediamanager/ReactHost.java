/*
 * Builds a bridge context over the given application and creates every native module and view
 * manager that RNMediaManagerPackage makes for it. The context's getJSModule returns a proxy that
 * records each event in jsCalls. Tests look modules up by name, resume the host with an activity,
 * and settle each promise into a Result for reading.
 */
package wix.com.mediamanager;

import com.alrolio.NativeMapShadows;
import android.app.Activity;
import android.content.Context;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.uimanager.ViewManager;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import wix.com.mediamanager.react_module.RNMediaManagerPackage;

/**
 * The React Native host as the tests play it: a bridge context, the modules and view managers that
 * RNMediaManagerPackage creates, and the JS side, which records each event it receives.
 */
final class ReactHost {
    /** Each JS call: module method name followed by its arguments. */
    final List<Object[]> jsCalls = new ArrayList<>();
    final BridgeReactContext context;
    final List<NativeModule> modules;
    final List<ViewManager<?, ?>> viewManagers;

    ReactHost(Context app) {
        context = new BridgeReactContext(app) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                // The proxy records a call on any JS module interface as its method name plus
                // arguments and returns null.
                return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                        (proxy, method, args) -> {
                            List<Object> call = new ArrayList<>();
                            call.add(method.getName());
                            if (args != null) call.addAll(Arrays.asList(args));
                            // Appends happen under the list's lock, so emits from more than one
                            // thread don't interleave in the list.
                            synchronized (jsCalls) {
                                jsCalls.add(call.toArray());
                            }
                            return null;
                        }));
            }
        };
        RNMediaManagerPackage mediaPackage = new RNMediaManagerPackage();
        modules = mediaPackage.createNativeModules(context);
        viewManagers = new ArrayList<>(mediaPackage.createViewManagers(context));
    }

    <T> T module(String name) {
        // Returns the first module whose getName matches. The cast is unchecked, so a wrong T
        // surfaces as a ClassCastException at the caller's assignment.
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                @SuppressWarnings("unchecked") T found = (T) module;
                return found;
            }
        }
        // An unknown name fails the test at once, not later with a null.
        throw new AssertionError("no module " + name);
    }

    <T> T viewManager(String name) {
        for (ViewManager<?, ?> manager : viewManagers) {
            if (manager.getName().equals(name)) {
                @SuppressWarnings("unchecked") T found = (T) manager;
                return found;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    void resume(Activity activity) {
        // onHostResume makes this activity the context's current activity, which the modules use
        // to start pickers and ask for permissions.
        context.onHostResume(activity);
    }

    /** A promise as JS holds it. */
    static final class Result {
        boolean settled;
        Object value;
        Map<String, Object> error;

        PromiseImpl promise() {
            // Resolve stores the first argument, or null when there is none, converted to plain
            // Java values; reject stores its first argument as the error map.
            return new PromiseImpl(args -> {
                settled = true;
                value = NativeMapShadows.plain(args.length > 0 ? args[0] : null);
            }, args -> {
                settled = true;
                error = NativeMapShadows.map(args[0]);
            });
        }

        Map<String, Object> map() {
            // Fails with the stored error when the promise was rejected, so a rejection shows its
            // code instead of a cast failure.
            if (error != null) throw new AssertionError("rejected: " + error);
            return NativeMapShadows.map(value);
        }

        List<Object> list() {
            if (error != null) throw new AssertionError("rejected: " + error);
            return NativeMapShadows.list(value);
        }

        String errorCode() {
            // Null both when the promise resolved and when it has not settled.
            return error == null ? null : (String) error.get("code");
        }
    }
}
