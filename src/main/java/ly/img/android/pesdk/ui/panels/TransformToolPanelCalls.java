/*
 * Maps transform events to TransformToolPanel: an aspect change reselects the active aspect, and a
 * horizontal flip updates the slider value. Main-thread handlers call these directly, while the
 * init call checks hasEvent and queues one runnable per event present.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Store all delegate method for {@link TransformToolPanel}.
 */
public class TransformToolPanelCalls implements CallRegistry {
    /**
     * Only the main-thread map is populated; the synchronous and worker maps stay empty.
     */
    private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<>();
    private static CallHandler initCall;

    static {
        // Main thread calls
        mainThreadCalls.put("TransformSettings.ASPECT", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((TransformToolPanel) target).selectActiveAspect();
        });
        // A horizontal flip refreshes the slider value, not the aspect selection.
        mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((TransformToolPanel) target).updateSliderValue();
        });

        // Init call
        initCall = (observedState, target, fromMainThread) -> {
            // Any target other than a TransformToolPanel fails this cast.
            TransformToolPanel toolPanel = (TransformToolPanel) target;

            // Flip is checked before aspect, so with both events present the flip runnable is
            // queued first.
            if (observedState.hasEvent("TransformSettings.HORIZONTAL_FLIP")) {
                ThreadUtils.runOnMainThread(new TransformFlipRunnable(toolPanel));
            }
            if (observedState.hasEvent("TransformSettings.ASPECT")) {
                ThreadUtils.runOnMainThread(new TransformAspectRunnable(toolPanel));
            }
        };
    }

    /**
     * Hands out the shared static map, not a copy.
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
