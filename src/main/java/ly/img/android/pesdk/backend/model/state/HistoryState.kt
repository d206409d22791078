package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.Settings

/**
 * The undo/redo history. Each level (0 = the editor, higher = nested tools) keeps its own list of
 * saved steps; a step holds the saved state of each settings class it was saved for.
 */
class HistoryState : ImglyState() {

    private class Level {
        val steps = ArrayList<HashMap<Class<out Settings<*>>, Settings.SaveState>>()
        var index = 0
    }

    private val initialStates = HashMap<Class<out Settings<*>>, Settings.SaveState>()
    private val levels = HashMap<Int, Level>()

    /**
     * Keeps the state a settings class started with, the base every level reverts to.
     */
    @Synchronized
    fun addHistoryState(settingsClass: Class<*>, saveState: Settings.SaveState) {
        @Suppress("UNCHECKED_CAST")
        initialStates[settingsClass as Class<out Settings<*>>] = saveState
    }

    private fun levelOf(level: Int) = levels.getOrPut(level) {
        Level().apply { steps.add(HashMap(initialStates)) }
    }

    /**
     * Saves the current state of the given settings as a new step of the level; steps that could
     * be redone are dropped. A state equal to the current step adds no step, and a settings class
     * the level has not saved yet joins the level's first step, the state it started from.
     */
    fun saveState(level: Int, settingsClasses: Array<Class<out Settings<*>>>) {
        synchronized(this) {
            val history = levelOf(level)
            val step = HashMap<Class<out Settings<*>>, Settings.SaveState>()
            settingsClasses.forEach { settingsClass ->
                getStateModel(settingsClass).createSaveState()?.let { step[settingsClass] = it }
            }
            val current = stepAt(history)
            step.forEach { (settingsClass, saveState) -> if (settingsClass !in current) history.steps[0][settingsClass] = saveState }
            if (step.none { (settingsClass, saveState) -> saveState.nonEquals(current[settingsClass] ?: saveState) }) return
            while (history.steps.size > history.index + 1) {
                history.steps.removeAt(history.steps.size - 1)
            }
            history.steps.add(step)
            history.index = history.steps.size - 1
        }
        notifyState("HistoryState.HISTORY_CREATED")
    }

    @Synchronized
    fun hasUndoState(level: Int): Boolean = (levels[level]?.index ?: 0) > 0

    @Synchronized
    fun hasRedoState(level: Int): Boolean = levels[level]?.let { it.index < it.steps.size - 1 } ?: false

    fun undoToLevel(level: Int) {
        val step = synchronized(this) {
            val history = levels[level]?.takeIf { it.index > 0 } ?: return
            history.index--
            stepAt(history)
        }
        revertTo(step)
        notifyState("HistoryState.UNDO")
    }

    fun redoToLevel(level: Int) {
        val step = synchronized(this) {
            val history = levels[level]?.takeIf { it.index < it.steps.size - 1 } ?: return
            history.index++
            stepAt(history)
        }
        revertTo(step)
        notifyState("HistoryState.REDO")
    }

    /**
     * The state of each settings class at the current step: the latest saved at or before it.
     */
    private fun stepAt(history: Level): Map<Class<out Settings<*>>, Settings.SaveState> {
        val state = HashMap<Class<out Settings<*>>, Settings.SaveState>()
        val changed = HashSet<Class<out Settings<*>>>()
        history.steps.forEach { changed.addAll(it.keys) }
        for (i in 0..history.index) {
            state.putAll(history.steps[i])
        }
        return state.filterKeys { it in changed }
    }

    private fun revertTo(states: Map<Class<out Settings<*>>, Settings.SaveState>) {
        states.forEach { (settingsClass, saveState) ->
            getStateModel(settingsClass).revert(saveState)
        }
    }

    /**
     * The level of the tool on top.
     */
    @Volatile
    var currentLevel = 0

    /**
     * Saves the current state of the given settings as a new step of the level.
     */
    fun saveSettingsToLevel(level: Int, settingsClasses: Array<out Class<*>>) = saveState(level, settingsOf(settingsClasses))

    /**
     * Saves the current state into the level below a tool, so that level can come back to it.
     */
    fun saveSettingsBeforeLevel(level: Int, settingsClasses: Array<out Class<*>>) = saveState(level, settingsOf(settingsClasses))

    /**
     * Starts the level anew from the current state of the given settings.
     */
    @Synchronized
    fun saveSettingsAtLevel(level: Int, settingsClasses: Array<out Class<*>>) {
        val start = HashMap(initialStates)
        settingsOf(settingsClasses).forEach { settingsClass ->
            getStateModel(settingsClass).createSaveState()?.let { start[settingsClass] = it }
        }
        levels[level] = Level().apply { steps.add(start) }
    }

    /**
     * Puts the given settings back to their state at the level's current step.
     */
    fun restoreSettingsAtLevel(level: Int, settingsClasses: Array<out Class<*>>) {
        val step = synchronized(this) { stepAt(levels[level] ?: return) }
        revertTo(step.filterKeys { it in settingsClasses })
    }

    /**
     * Puts every settings of the level back to the state the level started with.
     */
    fun revertToLevel(level: Int) {
        val step = synchronized(this) {
            val history = levels[level] ?: return
            history.index = 0
            stepAt(history)
        }
        revertTo(step)
    }

    @Suppress("UNCHECKED_CAST")
    private fun settingsOf(classes: Array<out Class<*>>) = Array(classes.size) { classes[it] as Class<out Settings<*>> }

    /**
     * Drops the history of every level above the given one.
     */
    @Synchronized
    fun truncateAfterLevel(level: Int) {
        levels.keys.removeAll { it > level }
    }
}
