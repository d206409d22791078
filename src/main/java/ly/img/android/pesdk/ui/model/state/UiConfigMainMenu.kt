/*
 * Holds the editor's main-menu settings (tool list, quick-option buttons, single-tool and
 * close-dialog flags, and an optional start tool) as delegated values of ImglySettings that can
 * also be written to and read from a Parcel. On attach, it swaps out two quick-option modes for
 * products other than VESDK and fills an empty tool list with one entry per enabled feature whose
 * panel class is present. It then hands a start tool id to the UiStateMenu state. Single-tool mode
 * needs singleToolUse, exactly one listed tool, and that tool's id in a fixed set; when it holds,
 * that tool's id replaces the configured initial tool.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import io.sentry.android.core.SentryLogcatAdapter

import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.d
import ly.img.android.pesdk.ui.UiIcons
import ly.img.android.pesdk.ui.b
import ly.img.android.pesdk.ui.e
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel
import ly.img.android.pesdk.ui.panels.BrushToolPanel
import ly.img.android.pesdk.ui.panels.FilterToolPanel
import ly.img.android.pesdk.ui.panels.FocusToolPanel
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel
import ly.img.android.pesdk.ui.panels.OverlayToolPanel
import ly.img.android.pesdk.ui.panels.StickerToolPanel
import ly.img.android.pesdk.ui.panels.TextDesignToolPanel
import ly.img.android.pesdk.ui.panels.TextToolPanel
import ly.img.android.pesdk.ui.panels.TransformToolPanel
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel
import ly.img.android.pesdk.ui.panels.item.MenuItemModel
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.SimpleToggleOption
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.ui.video_composition.R
import ly.img.android.pesdk.utils.DataSourceArrayList

@SuppressWarnings("LongMethod")
@Suppress("PropertyName")
class UiConfigMainMenu @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel), Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigMainMenu> {
            // Rebuilds the settings by handing the parcel to the constructor, which passes it on
            // to ImglySettings.
            override fun createFromParcel(source: Parcel): UiConfigMainMenu = UiConfigMainMenu(source)
            // Array slots start as null, matching the nullable element type the Creator contract
            // asks for.
            override fun newArray(size: Int): Array<UiConfigMainMenu?> = arrayOfNulls(size)
        }
        /**
         * Public read-only view of the private id; the same string is also written as a literal in
         * onAttach and in the single-tool id set, so changing this constant alone does not change
         * those.
         */
        val transformToolIdValue: String get() = transformToolId
        private val transformToolId: String = "imgly_tool_transform"
    }

    /**
     * Id of the tool the editor should start with.
     * It is ignored in single tool mode.
     */
    private var initialToolValue: String? by ValueDelegate<String?>(
        null,
        String::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * List of tools to show in the main menu
     */
    var toolList: DataSourceIdItemList<MenuItemModel> by ValueDelegate(
        DataSourceIdItemList<MenuItemModel>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Defines if a sole tool of the [toolList] may be opened directly, without the main menu.
     */
    var singleToolUse: Boolean by ValueDelegate(
        true,
        Boolean::class.javaObjectType,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Defines if a confirmation dialog is shown before the editor is closed.
     */
    var showConfirmCloseDialog: Boolean by ValueDelegate(
        true,
        Boolean::class.javaObjectType,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /** Returns the configured initial tool id.
     */
    fun getInitialTool(): String? {
        // Returns the stored value unchanged even when single-tool mode is active, so it can
        // differ from the start id given to UiStateMenu; e.g. with initial "imgly_tool_text" and a
        // lone filter tool, this returns "imgly_tool_text" while the menu starts with
        // "imgly_tool_filter".
        return initialToolValue
    }

    /**
     * Quick option buttons of the main menu.
     */
    var quickOptionsList: DataSourceArrayList<ModeItem> by ValueDelegate(
        DataSourceArrayList<ModeItem>()
            .also {
                // The defaults are passed as three groups: two toggles, one toggle, and two simple toggles
                // entries built with false. The first group includes the toggle built with 3, and
                // the second group is the toggle built with 2.
                SpaceItem.distributeGroups(
                    list = it, groups = listOf<List<ModeItem>>(
                        listOf(
                            ToggleOption(
                                4,
                                e.c,
                                ImageSource.create(b.b)
                            ),
                            ToggleOption(
                                3,
                                e.J,
                                ImageSource.create(b.i)
                            )
                        ),
                        listOf(
                            ToggleOption(
                                2,
                                e.J,
                                ImageSource.create(b.z)
                            )
                        ),
                        listOf(
                            SimpleToggleOption(0, UiIcons.imgly_icon_undo, false),
                            SimpleToggleOption(1, UiIcons.imgly_icon_redo, false)
                        )
                    )
                )
            },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Checks if tool list for the menu contains just one tool and that is allowed to be a single-tool-mode.
     */
    val isSingleToolModeActive: Boolean
        get() = singleToolUse &&
            toolList.size == 1 &&
            singleToolModeIds.contains(toolList.single().id)

    /**
     * Tools which can be opened and used directly as a single-tool.
     */
    private val singleToolModeIds =
        setOf<String>(
            "imgly_tool_composition",
            "imgly_tool_trim",
            "imgly_tool_transform",
            "imgly_tool_filter",
            "imgly_tool_adjustment",
            "imgly_tool_focus",
            "imgly_tool_overlay",
            "imgly_tool_brush"
        )

    /**
     * Removes the quick options with mode 3 and 2 outside of the VESDK, fills an empty tool list
     * with the available tools and updates the [UiStateMenu].
     */
    override fun onAttach() {
        super.onAttach()

        // Only products other than VESDK drop modes 3 and 2; in VESDK every quick option stays as
        // configured.
        if (product != IMGLYProduct.VESDK) {
            // The bound is read once, and replacing an entry keeps the list size, so the indices
            // stay valid for the whole loop.
            for (i in 0 until quickOptionsList.size) {
                val option = quickOptionsList[i]

                // The modes tested are those given to the ToggleOption defaults: the toggles built
                // with 3 and 2 match, while the one built with 4 and the undo/redo entries built
                // with 0 and 1 do not. A caller-supplied list with these modes is treated the same
                // way.
                if (option.mode == 3 || option.mode == 2) {
                    // Replacing in place rather than removing keeps every other option at its
                    // index; e.g. if a mode-3 toggle sits at index 1, a SpaceItem takes index 1
                    // and later entries keep their positions.
                    quickOptionsList[i] = SpaceItem()
                }
            }
        }

        // A tool list set before attach, even one with a single entry, is kept as given. Only an
        // empty list gets defaults, so a later onAttach on a filled list adds no duplicates.
        if (toolList.size == 0) {
            if (product == IMGLYProduct.VESDK) {
                // Records whether composition made it into the list; trim is added only when it
                // did not.
                var useComposition = false

                // The feature is checked first, so for a disabled feature the guarded call and add
                // are never made.
                if (hasFeature(Feature.COMPOSITION)) {
                    try {
                        // If this call throws NoClassDefFoundError, toolList.add is never reached
                        // and the catch leaves the list without this tool; the same pattern guards
                        // every entry that follows.
                        d(VideoCompositionToolPanel::class)
                        toolList.add(
                            MenuItemModel(
                                "imgly_tool_composition",
                                R.string.vesdk_video_composition_title_name,
                                ImageSource.create(b.S)
                            )
                        )
                        // Set only after the add succeeds, so a missing composition panel still
                        // lets the trim branch run.
                        useComposition = true
                    } catch (error: NoClassDefFoundError) {
                        // tool panel is not available
                    }
                }
                if (hasFeature(Feature.TRIM)) {
                    // Example: with COMPOSITION and TRIM both enabled and the composition panel
                    // present, the list starts with composition and has no trim; if that panel is
                    // missing, trim takes the first slot instead.
                    if (!useComposition) {
                        try {
                            d(VideoTrimToolPanel::class)
                            toolList.add(
                                MenuItemModel(
                                    "imgly_tool_trim",
                                    ly.img.android.pesdk.ui.video_trim.c.e,
                                    ImageSource.create(b.R)
                                )
                            )
                        } catch (error: NoClassDefFoundError) {
                            // tool panel is not available
                        }
                    }
                }

                // Audio does not depend on the composition/trim choice and is appended after
                // whichever of those was added.
                if (hasFeature(Feature.AUDIO)) {
                    try {
                        d(AudioOverlayOptionsToolPanel::class)
                        toolList.add(
                            MenuItemModel(
                                "imgly_tool_audio_overlay_options",
                                ly.img.android.pesdk.ui.audio_composition.R.string.vesdk_audio_composition_title_name,
                                ImageSource.create(b.H)
                            )
                        )
                    } catch (error: NoClassDefFoundError) {
                        // tool panel is not available
                    }
                }

            }

            // These entries are appended for every product, after any video tools. The fixed order
            // is transform, filter, adjustment, focus, sticker, text, text design, overlay, frame,
            // brush, and each entry needs both its feature and its panel class.
            if (hasFeature(Feature.TRANSFORM)) {
                try {
                    d(TransformToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_transform",
                            ly.img.android.pesdk.ui.transform.TransformStrings.transformString4,
                            ImageSource.create(b.Q)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.FILTER)) {
                try {
                    d(FilterToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_filter",
                            ly.img.android.pesdk.ui.filter.FilterStrings.filterTitle,
                            ImageSource.create(b.J)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.ADJUSTMENTS)) {
                try {
                    d(AdjustmentToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_adjustment",
                            ly.img.android.pesdk.ui.adjustment.d.n,
                            ImageSource.create(b.G)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.FOCUS)) {
                try {
                    d(FocusToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_focus",
                            ly.img.android.pesdk.ui.focus.FocusStrings.focusTitle,
                            ImageSource.create(b.K)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.STICKER)) {
                try {
                    d(StickerToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_sticker_selection",
                            ly.img.android.pesdk.ui.sticker.StickerStrings.stickerString17,
                            ImageSource.create(b.N)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.TEXT)) {
                try {
                    d(TextToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_text",
                            ly.img.android.pesdk.ui.text.TextStrings.textString16,
                            ImageSource.create(b.O)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.TEXT_DESIGN)) {
                try {
                    d(TextDesignToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_text_design",
                            ly.img.android.pesdk.ui.text_design.TextDesignStrings.textDesignString25,
                            ImageSource.create(b.P)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.OVERLAY)) {
                try {
                    d(OverlayToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_overlay",
                            ly.img.android.pesdk.ui.overlay.OverlayResourceIds.res0x7f130371,
                            ImageSource.create(b.M)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.FRAME)) {
                try {
                    d(FrameOptionToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_frame",
                            ly.img.android.pesdk.ui.frame.FrameStrings.frameTitle,
                            ImageSource.create(b.L)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (hasFeature(Feature.BRUSH)) {
                try {
                    d(BrushToolPanel::class)
                    toolList.add(
                        MenuItemModel(
                            "imgly_tool_brush",
                            ly.img.android.pesdk.ui.brush.BrushStrings.brushTitle,
                            ImageSource.create(b.I)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
        }

        // Runs after the list is filled so the single-tool check sees its final contents. Example:
        // singleToolUse true and a list holding only "imgly_tool_brush" makes the mode active and
        // the start id "imgly_tool_brush". A lone "imgly_tool_sticker_selection" is not in the
        // allowed set, so the configured initial tool, or null, is used instead. An empty list is
        // also never single-tool.
        applyInitialToolToMenu()
    }

    /**
     * Passes the single tool, if that mode is active, as start tool to the [UiStateMenu].
     */
    private fun applyInitialToolToMenu() {
        // single() cannot throw here, because the active check requires exactly one entry. In
        // every other case the configured initial tool, or null, is passed.
        getStateObservable(UiStateMenu::class).setStartToolId(if (isSingleToolModeActive) toolList.single().id else initialToolValue)

        // Only single tool mode sets the initial tool aside.
        if (isSingleToolModeActive && initialToolValue != null) {
            // Logged after the start id is already set, only when a non-null initial tool was
            // dropped; e.g. initial "imgly_tool_focus" with a lone "imgly_tool_brush" starts the
            // brush tool and logs this once per call.
            SentryLogcatAdapter.w("IMG.LY", "Initial tool is ignored while in single tool mode")
        }
    }

    /**
     * Widens clone to public while the copy itself comes from ImglySettings.clone; the result is
     * typed Any, so callers must cast it back to UiConfigMainMenu.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    override fun isValid(): Boolean = false

}
