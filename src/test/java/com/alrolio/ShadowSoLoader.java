package com.alrolio;

import android.content.Context;
import com.facebook.soloader.ExternalSoMapping;
import com.facebook.soloader.NativeLoaderToSoLoaderDelegate;
import com.facebook.soloader.SoLoader;
import com.facebook.soloader.nativeloader.NativeLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for SoLoader's Android part: on the JVM there is no native library folder, so
 * WixApplication's SoLoader.init puts SoLoader in its test mode (no .so is loaded).
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, ExternalSoMapping mapping) {
        SoLoader.setInTestMode();
        NativeLoader.initIfUninitialized(new NativeLoaderToSoLoaderDelegate());
    }
}
