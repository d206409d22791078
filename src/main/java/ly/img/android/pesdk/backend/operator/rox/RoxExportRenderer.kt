package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The operator of an export without a view: renders the full-size image into the saver.
 */
class RoxExportRenderer(stateHandler: StateHandler, isHeadlessRendered: Boolean) : RoxOperator(stateHandler, isHeadlessRendered)
