package com.alrolio;

import com.facebook.jni.HybridData;
import com.facebook.react.runtime.hermes.HermesInstance;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host stand-in for the Hermes JS engine (a native library): an engine with no native half. */
@Implements(HermesInstance.class)
public class ShadowHermesInstance {
    @Implementation
    protected static HybridData initHybrid(Object allocInOldGenBeforeTTI, boolean cppPromiseRejection) {
        return new HybridData();
    }
}
