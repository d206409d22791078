package ly.img.android.pesdk.ui.model.state

import io.sentry.android.core.SentryLogcatAdapter
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * Keeps the stack of open tool panels. Entry 0 is the start tool and stays while other tools are
 * pushed, replaced or left above it.
 */
class UiStateMenu : ImglyState() {

    lateinit var toolStack: ToolStack
        private set
    private var startToolId: String? = null
    /**
     * Set while returnToMainMenu runs, so a nested call made while panels detach does nothing.
     */
    private var isClearingStack: Boolean = false
    private val progressState: ProgressState by lazy { getStateObservable(ProgressState::class.java) }

    override fun onAttached(stateHandler: StateHandler) {
        super.onAttached(stateHandler)
        addStateDependency("ly.img.android.pesdk.ui.model.state.UiConfigMainMenu")

        toolStack = ToolStack(stateHandler)
        // The start tool id must resolve to a config, or the !! throws here.
        toolStack.add(UiState.findPanel(getStartToolId())!!)
        markChanged("UiStateMenu.TOOL_STACK_CHANGED")
        markChanged("UiStateMenu.ENTER_TOOL")
    }

    /**
     * Throws if the stack is empty.
     */
    val currentToolEntry: ToolStackEntry
        get() = toolStack[toolStack.size - 1]

    val currentToolPanel: AbstractToolPanel
        get() = currentToolEntry.toolPanel

    fun getToolEntryBefore(toolPanel: AbstractToolPanel): ToolStackEntry? {
        // Returns null if the panel is not on the stack (index -1 gives -2) or is entry 0 (gives
        // -1).
        return toolStack.getOrNull(toolStack.indexOfFirst { it.toolPanel == toolPanel } - 1)
    }

    val currentPanelData: ToolPanelConfig
        get() = currentToolEntry.panelData


    fun openToolForLayer(listSettings: LayerListSettings) {
        val layer = listSettings.getSelected()
        if (layer != null) {
            val layerId = layer.getLayerName()
            layerId?.let {
                replaceCurrentToolById(layerId)
            }
        } else {
            returnToMainMenu()
        }
    }

    /** This function will return to the Main Menu Panel by removing every tool above it. **/

    fun returnToMainMenu() {
        // A stack holding only entry 0 is already at the main menu, so nothing is signalled.
        if (toolStack.size > 1 && !isClearingStack) {
            var enterMainMenu = true
            isClearingStack = true
            for (i in toolStack.size - 1 downTo 1) {
                // can not close because we do that inner
                toolStack.removeLastOrNull()?.toolPanel?.detach(false)
                enterMainMenu = false
            }
            markChanged("UiStateMenu.TOOL_STACK_CHANGED")
            markChanged(if (enterMainMenu) "UiStateMenu.ENTER_TOOL" else "UiStateMenu.LEAVE_TOOL")
            markChanged("UiStateMenu.ENTER_GROUND")
            isClearingStack = false
        }
    }


    /** Replaces all tools above the main menu with a new one, or returns to the main menu if the id is unknown.
     * @param toolId Id of the toolPanel to replace the current tool
     */
    fun replaceCurrentToolById(toolId: String) {
        val config = UiState.findPanel(toolId)
        if (config != null) {
            replaceCurrentTool(config)
        } else {
            returnToMainMenu()
        }
    }

    /** Replaces all tools above the main menu with a new one
     * @param newTool Config for the toolPanel to replace the current tool
     */
    fun replaceCurrentTool(newTool: ToolPanelConfig) {
        val lastEntry = currentToolEntry
        // The same config as the top entry only refreshes that panel, keeping its state.
        if (lastEntry.panelData != newTool) {
            var mainMenu = true
            // Removes from the top down to index 1. mainMenu stays true only if the stack held
            // just entry 0, so ENTER_TOOL is signalled then and LEAVE_TOOL otherwise.
            for (i in toolStack.size - 1 downTo 1) {
                // can not close because we do that inner
                toolStack.removeAt(i).toolPanel.detach(false)
                mainMenu = false
            }
            toolStack.add(newTool)
            markChanged("UiStateMenu.TOOL_STACK_CHANGED")
            markChanged(if (mainMenu) "UiStateMenu.ENTER_TOOL" else "UiStateMenu.LEAVE_TOOL")
        } else {
            lastEntry.toolPanel.refresh()
        }
    }

    /** Changes the toolPanel in PESDK to a ToolPanel by its ID, or returns to the main menu if the id is unknown.
     * @param toolId The ID of the ToolPanel.
     */
    fun pushToolById(toolId: String) {
        val config = UiState.findPanel(toolId)
        if (config != null) {
            pushTool(config)
        } else {
            returnToMainMenu()
        }
    }

    /** Changes the toolPanel in PESDK to another ToolPanel.
     * @param newTool The config of the ToolPanel.
     */
    fun pushTool(newTool: ToolPanelConfig) {
        // Pushing the config that is already on top adds no duplicate entry.
        if (newTool != currentToolEntry.panelData) {
            toolStack.add(newTool)
            markChanged("UiStateMenu.TOOL_STACK_CHANGED")
            markChanged("UiStateMenu.ENTER_TOOL")
        } else {
            markChanged("UiStateMenu.REFRESH_PANEL")
        }
    }

    /** Leave a toolPanel and return to the old one.
     */
    fun leaveCurrentTool(revert: Boolean) {
        // Entry 0 can never be left.
        if (toolStack.size > 1) {
            val leaveTool = currentToolEntry
            // The panel can refuse to be left. It is then told through onDetachPrevented and stays
            // on the stack.
            if (leaveTool.toolPanel.canDetach()) {
                // Signalled before the entry is removed and detached.
                markChanged(if (revert) "UiStateMenu.CANCEL_AND_LEAVE" else "UiStateMenu.ACCEPT_AND_LEAVE")
                toolStack.remove(leaveTool)
                leaveTool.toolPanel.detach(revert)
                // Changes are reverted only after detach.
                if (revert) {
                    leaveTool.toolPanel.revertChanges()
                }
                leaveTool.toolPanel.onDetach()
                markChanged("UiStateMenu.TOOL_STACK_CHANGED")
                markChanged(if (revert) "UiStateMenu.LEAVE_AND_REVERT_TOOL" else "UiStateMenu.LEAVE_TOOL")
                // ENTER_GROUND only when the last tool above entry 0 is gone.
                if (toolStack.size == 1) {
                    markChanged("UiStateMenu.ENTER_GROUND")
                }
            } else {
                leaveTool.toolPanel.onDetachPrevented(revert)
            }
        }
    }

    fun isAtMainMenu(): Boolean {
        return toolStack.size <= 1
    }

    fun onCloseClicked() {
        // Close and save are ignored while an export runs. Cancel and accept are not.
        if (!progressState.isExportRunning()) {
            markChanged("UiStateMenu.CLOSE_CLICKED")
        }
    }

    fun onSaveClicked() {
        if (!progressState.isExportRunning()) {
            markChanged("UiStateMenu.SAVE_CLICKED")
        }
    }

    fun onCancelClicked() {
        markChanged("UiStateMenu.CANCEL_CLICKED")
    }

    fun onAcceptClicked() {
        markChanged("UiStateMenu.ACCEPT_CLICKED")
    }


    class ToolStackEntry(@JvmField val panelData: ToolPanelConfig, @JvmField val toolPanel: AbstractToolPanel)

    class ToolStack(private val stateHandler: StateHandler) : ArrayList<ToolStackEntry>() {

        /**
         * If no panel can be created, this logs, returns false and leaves the stack unchanged.
         */
        fun add(panelData: ToolPanelConfig): Boolean {
            val newPanel = panelData.createPanel(stateHandler)
            if (newPanel != null) {
                return super.add(ToolStackEntry(panelData, newPanel))
            } else {
                SentryLogcatAdapter.d("IMGLY", "Panel class not found, you may not have included the package")
            }
            return false
        }
    }

    fun setStartToolId(startToolId: String?) {
        this.startToolId = startToolId
    }

    /**
     * Gives the raw value with no main menu fallback.
     */
    fun getStartToolIdOrNull(): String? {
        return startToolId
    }

    fun getStartToolId(): String {
        return startToolId ?: "imgly_tool_mainmenu"
    }

    companion object
}
