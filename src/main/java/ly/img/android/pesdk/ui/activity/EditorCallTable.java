/*
 * Maps state event names to handlers that forward each event to an EditorActivity, sorted by where
 * they run: synchronously, on the main thread, or on a worker thread. The maps are static and
 * filled once in static initializers, so every instance returns the same shared maps. The init
 * handler deals with events the state host already holds, mostly by posting small MainThreadTask
 * classes. Every handler casts its target to EditorActivity, so a target of any other type throws
 * ClassCastException.
 */
package ly.img.android.pesdk.ui.activity;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The call table that dispatches state events to the {@link EditorActivity},
 * either synchronously, on the main thread or on a worker thread.
 */
public class EditorCallTable implements CallRegistry {

    /**
     * Handlers here run on the calling thread; the save click is the only entry.
     */
    private final static TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();

    static {
        /*
         * Fire synchron
         */
        synchronyCalls.put("UiStateMenu.SAVE_CLICKED",
                (stateHost, target, flag) -> ((EditorActivity) target).onSaveClicked());
    }

    /**
     * Keys follow the "StateClass.EVENT" form, and the handler is looked up by that exact string.
     */
    private final static TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<>();

    static {
        /*
         * Fire on Main Thread
         */
        mainThreadCalls.put("EditorSaveState.EXPORT_START_IN_BACKGROUND",
                (stateHost, target, flag) -> ((EditorActivity) target).onExportRenderingStarts());

        // IMAGE_RECT and LEAVE_TOOL both lead to openForceTool, and initCall checks the same pair
        // together.
        mainThreadCalls.put("EditorShowState.IMAGE_RECT",
                (stateHost, target, flag) -> ((EditorActivity) target).openForceTool());

        mainThreadCalls.put("LoadState.IS_READY",
                (stateHost, target, flag) -> ((EditorActivity) target).onSourceInfoReady());

        mainThreadCalls.put("LoadState.SOURCE_IS_BROKEN",
                (stateHost, target, flag) -> ((EditorActivity) target).showLoadingErrorDialogIfNecessary());

        // Broken and unsupported sources share one handler, so both end in the same error-dialog
        // method.
        mainThreadCalls.put("LoadState.SOURCE_IS_UNSUPPORTED",
                (stateHost, target, flag) -> ((EditorActivity) target).showLoadingErrorDialogIfNecessary());

        mainThreadCalls.put("UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE",
                (stateHost, target, flag) -> ((EditorActivity) target).setScreenOrientation());

        mainThreadCalls.put("UiStateMenu.ACCEPT_CLICKED",
                (stateHost, target, flag) -> ((EditorActivity) target).onAcceptClicked());

        mainThreadCalls.put("UiStateMenu.CANCEL_CLICKED",
                (stateHost, target, flag) -> ((EditorActivity) target).onCancelClicked());

        mainThreadCalls.put("UiStateMenu.CLOSE_CLICKED",
                (stateHost, target, flag) -> ((EditorActivity) target).onCloseClicked());

        // LayerListSettings is read from the state host when the event fires, not captured when
        // the handler is registered.
        mainThreadCalls.put("UiStateMenu.ENTER_GROUND",
                (stateHost, target, flag) -> ((EditorActivity) target).onEnterMainMenu(stateHost.getState(LayerListSettings.class)));

        mainThreadCalls.put("UiStateMenu.LEAVE_TOOL",
                (stateHost, target, flag) -> ((EditorActivity) target).openForceTool());
    }

    /**
     * Nothing is put into this map, so getWorkerThreadCalls returns an empty map.
     */
    private final static TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<>();

    // Handles the events the state host already holds
    private static CallHandler initCall = (stateHost, target, flag) -> {
        final EditorActivity editorActivity = (EditorActivity) target;

        // Each check mirrors an event in the maps above, so an event raised before registration
        // still gets its reaction.
        if (stateHost.hasEvent("LoadState.SOURCE_IS_BROKEN")
                || stateHost.hasEvent("LoadState.SOURCE_IS_UNSUPPORTED")) {
            ThreadUtils.runOnMainThread(new ShowLoadingErrorRunnable(editorActivity));
        }

        if (stateHost.hasEvent("LoadState.IS_READY")) {
            ThreadUtils.runOnMainThread(new SourceInfoReadyRunnable(editorActivity));
        }

        if (stateHost.hasEvent("EditorShowState.IMAGE_RECT") || stateHost.hasEvent("UiStateMenu.LEAVE_TOOL")) {
            ThreadUtils.runOnMainThread(new OpenForceToolRunnable(editorActivity));
        }

        if (stateHost.hasEvent("EditorSaveState.EXPORT_START_IN_BACKGROUND")) {
            ThreadUtils.runOnMainThread(new ExportStartRunnable(editorActivity));
        }

        // Save stays direct, on whatever thread runs initCall, matching its synchronous entry.
        if (stateHost.hasEvent("UiStateMenu.SAVE_CLICKED")) {
            editorActivity.onSaveClicked();
        }
    };

    @NonNull
    @Override
    public CallHandler getInitCall() {
        // Returns the single static handler shared by all instances.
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
