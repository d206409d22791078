package ly.img.internal.sdk_init;

/**
 * Releases the start (SdkAccessorRegistry.release). The start keeps nothing of its own between
 * handlers: the links it makes are static and stay, the assets belong to each handler, so there
 * is nothing to let go of.
 */
public final class z {

    public static void b() {
    }
}
