package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The text entry of the legacy text design tool (`imgly_tool_text_design_legacy`), which the
 * legacy design panel opens on a double tap: it does what [TextDesignToolPanel] does.
 */
open class LegacyTextDesignToolPanel @Keep constructor(stateHandler: StateHandler) :
  TextDesignToolPanel(stateHandler)
