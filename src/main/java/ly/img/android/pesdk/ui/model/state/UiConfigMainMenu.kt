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
import ly.img.android.pesdk.ui.panels.item.B
import ly.img.android.pesdk.ui.panels.item.Q
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.t
import ly.img.android.pesdk.ui.panels.item.w
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.ui.video_composition.R
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Settings holder for the editor's main menu. It is parcelable through the constructor that takes
 * a parcel, and the default tool list is filled in x() only when no tools were configured.
 */
@SuppressWarnings("LongMethod")
@Suppress("PropertyName")
class UiConfigMainMenu @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel), Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigMainMenu> {
            // Restores the settings from the parcel through the parcel constructor.
            override fun createFromParcel(source: Parcel): UiConfigMainMenu = UiConfigMainMenu(source)
            // The returned array holds nulls until the caller fills it.
            override fun newArray(size: Int): Array<UiConfigMainMenu?> = arrayOfNulls(size)
        }
        /**
         * Public read access to the private transform id, which matches the id used for the
         * transform entry in x().
         */
        val transformToolIdValue: String get() = transformToolId
        private val transformToolId: String = "imgly_tool_transform"
    }

    /**
     * Id of the tool the editor should start with.
     * It is ignored in single tool mode.
     */
    private var initialToolValue: String? by ImglySettings.c<String?>(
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
    var toolList: DataSourceIdItemList<Q> by ImglySettings.c(
        DataSourceIdItemList<Q>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Defines if a sole tool of the [toolList] may be opened directly, without the main menu.
     */
    var singleToolUse: Boolean by ImglySettings.c(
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
    var showConfirmCloseDialog: Boolean by ImglySettings.c(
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
        // Returns null when no initial tool was configured.
        return initialToolValue
    }

    /**
     * Quick option buttons of the main menu.
     */
    var quickOptionsList: DataSourceArrayList<w> by ImglySettings.c(
        DataSourceArrayList<w>()
            .also {
                // The defaults are passed as three groups: two toggles, one toggle, and two t
                // entries built with false. The first group includes the toggle built with 3, and
                // the second group is the toggle built with 2.
                B.b(
                    list = it, groups = listOf<List<w>>(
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
                            t(0, b.T, false),
                            t(1, b.A, false)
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
            singleToolModeIds.contains(toolList.single().o())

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
    override fun x() {
        // The base step runs first, before this class reads or changes its own lists.
        super.x()

        // Outside the VESDK, the quick options whose value is 3 or 2 are replaced rather than
        // removed.
        if (N0() != IMGLYProduct.VESDK) {
            // Because entries are replaced in place, the size stays fixed during the loop, so no
            // index is skipped or runs past the end.
            for (i in 0 until quickOptionsList.size) {
                val option = quickOptionsList[i]

                // Both values are checked on every entry, so any number of matching options are
                // replaced.
                if (option.n() == 3 || option.n() == 2) {
                    quickOptionsList[i] = B()
                }
            }
        }

        // A caller-supplied tool list is kept unchanged. Defaults are added only to an empty list,
        // in the order below, which is the menu order: on the VESDK, video tools come before the
        // image tools.
        if (toolList.size == 0) {
            // Only the VESDK gets the video and audio tools. The image tools below are tried for
            // every product.
            if (N0() == IMGLYProduct.VESDK) {
                var useComposition = false

                if (n(Feature.COMPOSITION)) {
                    // Each panel class is referenced before its entry is added. If that class
                    // cannot be loaded, the NoClassDefFoundError is caught, nothing is added, and
                    // the remaining tools are still tried.
                    try {
                        d(VideoCompositionToolPanel::class)
                        toolList.add(
                            Q(
                                "imgly_tool_composition",
                                R.string.vesdk_video_composition_title_name,
                                ImageSource.create(b.S)
                            )
                        )
                        // This is set only after the add succeeds, so a missing composition panel
                        // leaves it false and trim can still be added.
                        useComposition = true
                    } catch (error: NoClassDefFoundError) {
                        // tool panel is not available
                    }
                }
                if (n(Feature.TRIM)) {
                    // Trim is left out whenever composition was added, so at most one of the two
                    // appears. If composition failed to load, trim is tried instead.
                    if (!useComposition) {
                        try {
                            d(VideoTrimToolPanel::class)
                            toolList.add(
                                Q(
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

                if (n(Feature.AUDIO)) {
                    try {
                        d(AudioOverlayOptionsToolPanel::class)
                        toolList.add(
                            Q(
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

            // From here on, every added tool depends on its feature check passing and its panel
            // class loading. If all of them fail, the list stays empty.
            if (n(Feature.TRANSFORM)) {
                try {
                    d(TransformToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_transform",
                            ly.img.android.pesdk.ui.transform.d.d,
                            ImageSource.create(b.Q)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.FILTER)) {
                try {
                    d(FilterToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_filter",
                            ly.img.android.pesdk.ui.filter.c.b,
                            ImageSource.create(b.J)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.ADJUSTMENTS)) {
                try {
                    d(AdjustmentToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_adjustment",
                            ly.img.android.pesdk.ui.adjustment.d.n,
                            ImageSource.create(b.G)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.FOCUS)) {
                try {
                    d(FocusToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_focus",
                            ly.img.android.pesdk.ui.focus.d.f,
                            ImageSource.create(b.K)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.STICKER)) {
                try {
                    d(StickerToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_sticker_selection",
                            ly.img.android.pesdk.ui.sticker.d.q,
                            ImageSource.create(b.N)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.TEXT)) {
                try {
                    d(TextToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_text",
                            ly.img.android.pesdk.ui.text.d.p,
                            ImageSource.create(b.O)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.TEXT_DESIGN)) {
                try {
                    d(TextDesignToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_text_design",
                            ly.img.android.pesdk.ui.text_design.d.y,
                            ImageSource.create(b.P)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.OVERLAY)) {
                try {
                    d(OverlayToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_overlay",
                            ly.img.android.pesdk.ui.overlay.c.r,
                            ImageSource.create(b.M)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.FRAME)) {
                try {
                    d(FrameOptionToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_frame",
                            ly.img.android.pesdk.ui.frame.d.e,
                            ImageSource.create(b.L)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
            if (n(Feature.BRUSH)) {
                try {
                    d(BrushToolPanel::class)
                    toolList.add(
                        Q(
                            "imgly_tool_brush",
                            ly.img.android.pesdk.ui.brush.d.g,
                            ImageSource.create(b.I)
                        )
                    )
                } catch (error: NoClassDefFoundError) {
                    // tool panel is not available
                }
            }
        }

        // This must run after the list is filled, so the single-tool check sees the final list.
        // For an empty configured list, that means the defaults.
        applyInitialToolToMenu()
    }

    /**
     * Passes the single tool, if that mode is active, as start tool to the [UiStateMenu].
     */
    private fun applyInitialToolToMenu() {
        // single() cannot throw here, because the active check requires exactly one entry. In
        // every other case null is passed.
        m(UiStateMenu::class).setStartToolId(if (isSingleToolModeActive) toolList.single().o() else null)

        // Only single tool mode sets the initial tool aside.
        if (isSingleToolModeActive && initialToolValue != null) {
            SentryLogcatAdapter.w("IMG.LY", "Initial tool is ignored while in single tool mode")
        }
    }

    /**
     * Made public so callers outside the class hierarchy can copy the settings. The result is
     * whatever the base clone returns.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    override fun F(): Boolean = false

}
