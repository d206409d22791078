// Stand-in for com.livekit.reactnative.audio.AudioType from @livekit/react-native (npm only).
package com.livekit.reactnative.audio

sealed class AudioType {
  class CommunicationAudioType : AudioType()
}
