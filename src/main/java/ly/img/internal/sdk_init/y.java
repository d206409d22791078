package ly.img.internal.sdk_init;

/**
 * Starts the editor for a state handler (SdkAccessorRegistry.initialize): the start classes are
 * loaded in their order, then SdkInitializer2 links the tools and titles, registers the assets
 * and sets the theme in the handler.
 */
public final class y {

    public static void a(Object stateHandler) {
        ClassPreloader.preloadAll();
        SdkInitializer2.initialize(stateHandler);
    }
}
