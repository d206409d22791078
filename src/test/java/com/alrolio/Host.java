package com.alrolio;

import android.content.Intent;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import java.util.List;

/** Calls that the React Native host and Android make on the app's classes (protected there). */
final class Host {
    private Host() {}

    static List<ReactPackage> packages(EngineRN engine) {
        return engine.getPackages();
    }

    static JavaScriptExecutorFactory executorFactory(EngineRN engine) {
        return engine.getJavaScriptExecutorFactory();
    }

    static String jsMainModuleName(EngineRN engine) {
        return engine.getJSMainModuleName();
    }

    static void activityResult(MainActivity activity, int requestCode, int resultCode, Intent data) {
        activity.onActivityResult(requestCode, resultCode, data);
    }
}
