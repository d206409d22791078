// Stand-in for com.livekit.reactnative.LiveKitReactNative from @livekit/react-native (npm only),
// the WebRTC engine: a plain stand-in that keeps the audio type it was set up with.
package com.livekit.reactnative

import android.app.Application
import com.livekit.reactnative.audio.AudioType

object LiveKitReactNative {
  var audioType: AudioType? = null
    private set

  @JvmStatic
  fun setup(application: Application, audioType: AudioType) {
    this.audioType = audioType
  }
}
