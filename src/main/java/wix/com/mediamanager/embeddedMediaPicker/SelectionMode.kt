package wix.com.mediamanager.embeddedMediaPicker

/**
 * ALL reports the whole selection in one event; SINGLE reports each item on its own.
 */
enum class SelectionMode {
  ALL, SINGLE
}
