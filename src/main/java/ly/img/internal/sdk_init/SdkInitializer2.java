/*
 * Runs every SDK setup step against one StateHandler in a fixed sequence. The tool init classes
 * register their UI panels through class initialization, while the asset, state and theme steps
 * act on the handler. ClassPreloader.preloadAll loads the same classes in the same order, so after
 * it has run, the tool configure calls find their classes already initialized and add nothing.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class SdkInitializer2 {


    /**
     * initialize() call order:
     *
     * InitStepB.run()
     * TextToolInit.configure()
     * StickerToolInit.configure()
     * FilterToolInit.configure()
     * AdjustmentToolInit.configure()
     * EmoticonStickers.registerEmoticonStickers()
     * TextDesignToolInit.configure()
     * SpriteDurationToolInit.configure()
     * FocusToolInit.configure()
     * TextDesignInit.registerTextDesigns()
     * BrushToolInit.configure()
     * BlendModes.registerBlendModes()
     * InitStepA.run()
     * InitStepD.run()
     * TransformToolInit.configure()
     * ShapeStickers.registerShapeStickers()
     * DefaultFrame.registerDefaultFrame()
     * SdkInitializer.configureState()
     * FrameAssets.registerFrames()
     * InitStepC.run()
     * OverlayAssets.registerOverlays()
     * OverlayToolInit.configure()
     * FrameToolInit.configure()
     * ThemeInit.applyTheme()
     */
    public static void initialize(Object handlerObject) {
        // The argument is typed Object and cast here, so an object that is not a StateHandler
        // throws ClassCastException before any step runs, while null passes the cast.
        StateHandler stateHandler =
                (StateHandler) handlerObject;
        
        // No step is guarded, so an exception from any call stops the sequence and leaves the
        // later steps unrun.
        InitStepB.run(stateHandler);
        TextToolInit.configure(stateHandler);
        StickerToolInit.configure(stateHandler);
        FilterToolInit.configure(stateHandler);
        AdjustmentToolInit.configure(stateHandler);
        EmoticonStickers.registerEmoticonStickers(stateHandler);
        TextDesignToolInit.configure(stateHandler);
        SpriteDurationToolInit.configure(stateHandler);
        FocusToolInit.configure(stateHandler);
        TextDesignInit.registerTextDesigns(stateHandler);
        BrushToolInit.configure(stateHandler);
        BlendModes.registerBlendModes(stateHandler);
        InitStepA.run(stateHandler);
        InitStepD.run(stateHandler);
        TransformToolInit.configure(stateHandler);
        ShapeStickers.registerShapeStickers(stateHandler);
        DefaultFrame.registerDefaultFrame(stateHandler);
        SdkInitializer.configureState(stateHandler);
        FrameAssets.registerFrames(stateHandler);
        InitStepC.run(stateHandler);
        OverlayAssets.registerOverlays(stateHandler);
        OverlayToolInit.configure(stateHandler);
        FrameToolInit.configure(stateHandler);
        // Theme setup is the final step, after all panels and assets are registered.
        ThemeInit.applyTheme(stateHandler);
    }
}
