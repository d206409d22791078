package ly.img.internal.sdk_init;

/**
 * Loads and initializes the SDK init classes.
 */
public class ClassPreloader {

    /**
     * Initialize and loads the given class.
     * This can be used to trigger static initializers.
     *
     * @param classType A class for witch you want to execute the initializers
     * @param <T>       No constraints. Any class
     * @see Class#forName(String, boolean, ClassLoader) <code>Class.forName(classType.getName(), true, classType.getClassLoader())</code>
     */
    private static <T> void preloadClass(Class<T> classType) {
        try {
            // Passing true runs the static block, once per class loader, and leaves an already
            // initialized class as it is. A throwing static block surfaces as
            // ExceptionInInitializerError, which the catch below does not handle.
            Class.forName(classType.getName(), true, classType.getClassLoader());
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Triggers a Thread safe Preload and enforce execution of all static initializers
     *
     * @see #preloadClass(Class)
     */
    public static void preloadAll() {
        // Same order as SdkInitializer2.initialize. Classes without a static block, such as
        // TextDesignInit and ThemeInit, are only loaded, so their registrations still need
        // initialize.
        preloadClass(InitStepB.class);
        preloadClass(TextToolInit.class);
        preloadClass(StickerToolInit.class);
        preloadClass(FilterToolInit.class);
        preloadClass(AdjustmentToolInit.class);
        preloadClass(EmoticonStickers.class);
        preloadClass(TextDesignToolInit.class);
        preloadClass(SpriteDurationToolInit.class);
        preloadClass(FocusToolInit.class);
        preloadClass(TextDesignInit.class);
        preloadClass(BrushToolInit.class);
        preloadClass(BlendModes.class);
        preloadClass(InitStepA.class);
        preloadClass(InitStepD.class);
        preloadClass(TransformToolInit.class);
        preloadClass(ShapeStickers.class);
        preloadClass(DefaultFrame.class);
        preloadClass(SdkInitializer.class);
        preloadClass(FrameAssets.class);
        preloadClass(InitStepC.class);
        preloadClass(OverlayAssets.class);
        preloadClass(OverlayToolInit.class);
        preloadClass(FrameToolInit.class);
        preloadClass(ThemeInit.class);
    }

}
