package com.alrolio;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host stand-in for Fabric's native component registry: a factory with no native half. */
@Implements(ComponentFactory.class)
public class ShadowComponentFactory {
    @Implementation
    protected static HybridData initHybrid() {
        return new HybridData();
    }
}
