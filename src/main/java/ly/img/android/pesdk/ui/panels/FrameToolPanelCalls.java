/*
 * Event registry for FrameToolPanel that maps the "TransformSettings.ASPECT" event to a call of
 * bindTransform with the current TransformSettings on the main thread. The init call does the same
 * once, through AspectMainThreadTask, when that event is already recorded. The maps are static, so
 * every instance returns the same handlers. The synchrony and worker-thread maps are never filled.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event handler for {@link ly.img.android.pesdk.ui.panels.FrameToolPanel}
 */
public class FrameToolPanelCalls implements CallRegistry {

    @Override
    @NonNull
    public CallRegistry.CallHandler getInitCall() {
        return initCall;
    }

    @Override
    @NonNull
    public Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    @NonNull
    public Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();

    static {
        // The second handler argument is cast to FrameToolPanel. The first one supplies the
        // TransformSettings passed to bindTransform.
        mainThreadCalls.put("TransformSettings.ASPECT", (s, h, m) -> ((FrameToolPanel) h).bindTransform(s.getState(TransformSettings.class)));
    }

    private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
    /**
     * Runs once on registration. If the first argument already has the aspect event, it schedules
     * the bind on the main thread instead of calling bindTransform directly.
     */
    private static CallRegistry.CallHandler initCall = (s, h, m) -> {

        FrameToolPanel frameToolPanel = (FrameToolPanel) h;
        if (s.hasEvent("TransformSettings.ASPECT")) {
            ThreadUtils.runOnMainThread(new AspectMainThreadTask(frameToolPanel, s));
        }

    };

}
