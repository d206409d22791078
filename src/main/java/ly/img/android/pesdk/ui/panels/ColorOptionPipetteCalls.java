/*
 * Connects the ColorPipetteState.COLOR event to ColorOptionToolPanel.setPipetteColor. The
 * main-thread handler calls it directly, and the init call queues a PipetteColorRunnable when
 * hasEvent reports that event.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Store all delegate method for {@link ColorOptionToolPanel}.
 */
public class ColorOptionPipetteCalls implements CallRegistry {
    /**
     * Only the main-thread map has an entry; the synchronous and worker maps remain empty.
     */
    private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<>();
    private static CallHandler initCall;

    static {
        // Main thread calls
        mainThreadCalls.put("ColorPipetteState.COLOR", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((ColorOptionToolPanel) target).setPipetteColor();
        });

        // Init call
        initCall = (observedState, target, fromMainThread) -> {
            // A target of any other type fails this cast with ClassCastException.
            ColorOptionToolPanel toolPanel = (ColorOptionToolPanel) target;

            // Without this event the init call does nothing.
            if (observedState.hasEvent("ColorPipetteState.COLOR")) {
                ThreadUtils.runOnMainThread(new PipetteColorRunnable(toolPanel));
            }
        };
    }

    /**
     * The getters return the shared static maps, not copies.
     */
    @Override
    @NonNull
    public CallHandler getInitCall() {
        return initCall;
    }

    @NonNull
    @Override
    public Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
