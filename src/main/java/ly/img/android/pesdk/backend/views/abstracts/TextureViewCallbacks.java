/*
 * Registers a single event, EditorShowState.RESUME, for an ImgLyUITextureView. It runs through the
 * synchronous map when the event fires and through the init call when the event is already
 * pending. In both paths the texture view's postReset is called. The main-thread and worker maps
 * stay empty. All maps are static and shared by every instance.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;

/**
 * Event handlers for {@link ImgLyUITextureView}, keyed by event name and grouped by the thread they run on.
 */
public class TextureViewCallbacks implements CallRegistry {

    /**
     * The only entry casts its target to ImgLyUITextureView, so any other type throws
     * ClassCastException.
     */
    private static final TreeMap<String, CallHandler> synchronyCallMap = new TreeMap<String, CallHandler>();
    private static final TreeMap<String, CallHandler> mainThreadCallMap;
    private static final TreeMap<String, CallHandler> workerThreadCallMap;
    private static CallHandler initCall;

    static {
        // Unlike the ground's RESUME handler, this one ignores isReadyToWork and resets every
        // time.
        synchronyCallMap.put("EditorShowState.RESUME", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                ImgLyUITextureView uiTextureView = (ImgLyUITextureView) object;
                uiTextureView.postReset();
            }
        });
        // Both maps stay empty, so nothing here is scheduled on the main thread or a worker.
        mainThreadCallMap = new TreeMap<String, CallHandler>();
        workerThreadCallMap = new TreeMap<String, CallHandler>();
        // Repeats the RESUME action if the host already holds that event.
        initCall = new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                ImgLyUITextureView uiTextureView = (ImgLyUITextureView) object;
                if (stateHost.hasEvent("EditorShowState.RESUME")) {
                    uiTextureView.postReset();
                }
            }
        };
    }

    /**
     * Returns the static objects directly, so every instance shares them.
     */
    @Override
    @NonNull
    public CallHandler getInitCall() {
        return initCall;
    }

    @Override
    @NonNull
    public Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCallMap;
    }

    @Override
    @NonNull
    public Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCallMap;
    }

    @Override
    @NonNull
    public Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCallMap;
    }
}
