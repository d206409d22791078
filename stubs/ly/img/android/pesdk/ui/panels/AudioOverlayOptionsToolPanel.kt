package ly.img.android.pesdk.ui.panels

/**
 * Stand-in for the audio overlay tool panel of the maker's video editor module (ly.img.android.pesdk.ui.audio_composition),
 * which is not part of the app. The main menu names the class only to find out whether the module
 * is there; it adds the tool only for the video editor product (VESDK), which the app never runs.
 */
class AudioOverlayOptionsToolPanel
