/*
 * Registers RNViewfinderView with React Native under that name, creating each instance with the
 * ThemedReactContext that its hierarchy listener requires.
 */
package wix.com.mediamanager.newupload

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RNViewfinderViewManager : SimpleViewManager<RNViewfinderView>() {
    override fun createViewInstance(reactContext: ThemedReactContext): RNViewfinderView {
        return RNViewfinderView(reactContext)
    }

    override fun getName(): String {
        return "RNViewfinderView"
    }
}
