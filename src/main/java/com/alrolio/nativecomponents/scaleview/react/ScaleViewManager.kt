package com.alrolio.nativecomponents.scaleview.react

import com.alrolio.nativecomponents.scaleview.ScaleView
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

/**
 * Makes the ScaleView that JS lays an image into.
 */
class ScaleViewManager : ViewGroupManager<ScaleView>() {
    override fun getName() = "ScaleView"

    override fun createViewInstance(reactContext: ThemedReactContext) = ScaleView(reactContext)
}
