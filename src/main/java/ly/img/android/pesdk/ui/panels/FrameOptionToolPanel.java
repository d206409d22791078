/*
 * Lets the user adjust the current frame through a main option list and a quick-option strip, both
 * built from the frame UI config. Each item's mode code maps to an action: a change to
 * FrameSettings or LayerListSettings, undo or redo, or opening the frame replacement tool. The
 * width and opacity items set a shared seekBarMode. updateSeekBar turns that mode into an animated
 * slider whose moves are written straight into FrameSettings and saved to local history when a
 * drag stops. onAttached must run before the list and slider members are used, because it looks up
 * the views and builds the adapters. It also marks the frame settings active until onBeforeDetach
 * clears them again.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.frame.FrameIds;
import ly.img.android.pesdk.ui.frame.FrameLayouts;
import ly.img.android.pesdk.ui.model.constants.FrameOptionsSeekBarMode;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.ModeItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.LayerTypeRestorer;

public class FrameOptionToolPanel extends AbstractToolPanel implements DataSourceListAdapter.ItemClickListener<ModeItem>, SeekSlider.SeekSliderListener {

    private static final int layoutResource = FrameLayouts.framePanelLayout;

  /**
   * Which setting the slider currently edits, where NONE means the slider is hidden; it outlives a
   * detach, so onAttached can restore the slider and the selected item.
   */
  @NonNull
  private FrameOptionsSeekBarMode seekBarMode = FrameOptionsSeekBarMode.NONE;
  private HorizontalListView optionListView;
    @Nullable private HorizontalListView quickOptionView;
    private DataSourceListAdapter adapter;
    private DataSourceListAdapter quickAdapter;
  /**
   * The running slider animation, kept so the next mode change can cancel it before starting its
   * own.
   */
  private AnimatorSet seekBarAnimator = null;
  /**
   * Items behind the two lists; quickOptions is also walked to refresh the enabled state of the
   * undo, redo and bring-to-front toggles.
   */
  private ArrayList<ModeItem> options;
  private ArrayList<ModeItem> quickOptions;
  private SeekSlider seekSlider;
    @NonNull private final FrameSettings frameSettings;
    private final UiConfigFrame uiConfig;
    private final LayerListSettings layerListSettings;

    @Keep
    public FrameOptionToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        // The settings objects are fetched once and held for the panel's lifetime; every getter
        // and setter below reads or writes these same objects.
        frameSettings = getStateHandler().getSettings(FrameSettings.class);
        uiConfig = stateHandler.getSettings(UiConfigFrame.class);
        layerListSettings = getStateHandler().getSettings(LayerListSettings.class);
    }

    /**
     * Pushes the replacement tool onto the menu stack, the same id onAttached pushes when no frame
     * is chosen yet.
     */
    public void openFrameMenu() {
        // Open the category options
        getStateHandler().getStateModel(UiStateMenu.class).pushToolById("imgly_tool_frame_replacement");
    }

  @Override
  public void onItemClick(ModeItem item) {
    // Mode codes as handled here: 0 brings the frame to the front, 1 redoes, 2 undoes, 3 edits width, 4 edits
    // opacity and 5 opens the frame replacement tool.
    switch (item.getMode()) {
      case 0:
        // Bring the frame to the front
        layerListSettings.bringToFront(frameSettings);
        return;
      case 3:
        setSeekBarMode(FrameOptionsSeekBarMode.WIDTH);
        //noinspection ConstantConditions
        float relativeScale = frameSettings.getCurrentFrame().getRelativeScale();
        seekSlider.setSnapValue(relativeScale > 0 ? relativeScale : null);
        return;
      case 4:
        setSeekBarMode(FrameOptionsSeekBarMode.OPACITY);
        seekSlider.setSnapValue(null);
        return;
      case 5:
        openFrameMenu();
        // Because setSeekBarMode toggles, passing NONE ends at NONE whatever mode was active, so
        // the slider always hides here.
        setSeekBarMode(FrameOptionsSeekBarMode.NONE);
        return;
      case 2:
                undoLocalState();
        return;
      case 1:
                redoLocalState();
        return;
    }
  }

  /**
   * Toggles the mode: choosing the mode that is already active switches back to NONE, so tapping
   * width twice shows and then hides the slider, while any other mode replaces the current one.
   */
  private void setSeekBarMode(FrameOptionsSeekBarMode mode) {
    if (seekBarMode == mode) {
      this.seekBarMode = FrameOptionsSeekBarMode.NONE;
    } else {
      this.seekBarMode = mode;
    }

    updateSeekBar();
  }

  /**
   * Animates the slider to the state seekBarMode asks for: shown with the mode's range and the
   * current setting value, or faded out and moved down by its own height for NONE. Does nothing
   * until onAttached has found the slider.
   */
  protected void updateSeekBar() {
    if (seekSlider != null) {

      float toValue;
      switch (seekBarMode) {
        case WIDTH:
          toValue = getWidth();
          break;
        case OPACITY:
          toValue = getOpacity();
          break;
        case NONE:
          toValue = 0f;
          break;
        default:
          throw new RuntimeException("Unhandled SeekBar mode");
      }

      // Copied into a final local so the listener below can write it again when the animation
      // ends.
      final float targetValue = toValue;

      boolean isVisible = seekBarMode != FrameOptionsSeekBarMode.NONE;

      // Cancelling the previous set first stops two sets from driving alpha and translation at
      // once; that set's listener then skips its end step through its cancelled flag.
      if (seekBarAnimator != null) {
        seekBarAnimator.cancel();
        seekBarAnimator = null;
      }

      AnimatorSet animator = new AnimatorSet();

      // Range and value are animated only when the slider is already shown (alpha above 0.01) and
      // a value, min or max differs by more than 0.1. For example, switching from width to opacity
      // while the slider is visible slides all three smoothly, whereas a hidden slider gets its
      // new range set at once below.
      boolean doValueAnim = isVisible && seekSlider.getAlpha() > 0.01f && (
          Math.abs(seekSlider.getValue() - targetValue) > 0.1f
              || Math.abs(seekSlider.getMin() - seekBarMode.min) > 0.1f
              || Math.abs(seekSlider.getMax() - seekBarMode.max) > 0.1f
      );
      if (doValueAnim) {
        animator.playTogether(
            ObjectAnimator.ofFloat(seekSlider, "min", seekSlider.getMin(), seekBarMode.min),
            ObjectAnimator.ofFloat(seekSlider, "max", seekSlider.getMax(), seekBarMode.max),
            ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), targetValue),
            ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), isVisible ? 1f : 0f),
            ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), isVisible ? 0f : seekSlider.getHeight()),
            ObjectAnimator.ofFloat(quickOptionView, "translationY", seekSlider.getTranslationY(), !isVisible ? seekSlider.getHeight() : 0f)
        );
      } else {
        // Without a value animation, the range and value are set directly, and only for a visible
        // mode, so hiding keeps the last range.
        if (seekBarMode != FrameOptionsSeekBarMode.NONE) {
          seekSlider.setMin(seekBarMode.min);
          seekSlider.setMax(seekBarMode.max);
          seekSlider.setValue(targetValue);
        }
        animator.playTogether(
            ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), isVisible ? 1f : 0f),
            ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), isVisible ? 0f : seekSlider.getHeight()),
            ObjectAnimator.ofFloat(quickOptionView, "translationY", seekSlider.getTranslationY(), !isVisible ? seekSlider.getHeight() : 0f)
        );
      }
      // Shows the slider when the fade starts. Unless cancelled, it makes the slider INVISIBLE
      // once fully transparent and writes targetValue again at the end, so the slider finishes on
      // that value.
      animator.addListener(new Animator.AnimatorListener() {
        boolean cancelled = false;

        @Override
        public void onAnimationStart(Animator animation) {
          seekSlider.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          if (!cancelled) {
            seekSlider.setVisibility(seekSlider.getAlpha() == 0 ? View.INVISIBLE : View.VISIBLE);
            seekSlider.setValue(targetValue);
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
      animator.setDuration(300);
      seekBarAnimator = animator;
      animator.start();

      // The stage is given the slider's resting top, its on-screen y minus its current
      // translation: y 1500 with translationY 120 gives 1380. It is given -1 when the slider is
      // hidden.
      if (isVisible) {
        int[] location = new int[2];
        seekSlider.getLocationOnScreen(location);
        updateStageOverlapping((int) (location[1] - seekSlider.getTranslationY()));
      } else {
        updateStageOverlapping(-1);
      }
    }
  }

  @Override
  protected void onAttached(Context context, @NonNull View v) {
    super.onAttached(context, v);

    seekSlider = v.findViewById(FrameIds.frameToolbar);
    optionListView = v.findViewById(PanelIds.LIST_VIEW);
        quickOptionView = v.findViewById(FrameIds.frameRecycler);
    // Activates the frame while this panel is shown; if the current frame is the none frame, the
    // replacement tool is pushed at once so a frame gets chosen first.
    frameSettings.setActive(true);
    if ("imgly_frame_none".equals(frameSettings.getCurrentFrame().getId())) {
      getStateHandler().getStateModel(UiStateMenu.class).pushToolById("imgly_tool_frame_replacement");
    }

    // Start state: range -1 to 1 in 100 steps, fully transparent and moved down by its own height,
    // with the quick strip moved down by the same amount, so the first updateSeekBar slides both
    // into place.
    if (seekSlider != null) {
      seekSlider.setOnSeekBarChangeListener(this);
      seekSlider.setRange(-1f, 1f);
      seekSlider.setSteps(100);
      seekSlider.setAlpha(0f);
      seekSlider.setTranslationY(seekSlider.getHeight());
            quickOptionView.setTranslationY(seekSlider.getHeight());
    }

    adapter = new DataSourceListAdapter();
    options = createOptionList();
    adapter.setData(options);
    adapter.setOnItemClickListener(this);
    optionListView.setAdapter(adapter);

        quickAdapter = new DataSourceListAdapter();
        quickOptions = createQuickOptionList();
        quickAdapter.setData(quickOptions);
          quickAdapter.setOnItemClickListener(this);
          quickOptionView.setAdapter(quickAdapter);
        
        // Restore seek bar and selection if a seek bar mode is active
    if (seekBarMode != FrameOptionsSeekBarMode.NONE) {
      updateSeekBar();

      //Update selected item
      for (ModeItem item : options) {
        // Selects the option whose mode code equals the active mode's id; only the first match is
        // used.
        if (item.getMode() == seekBarMode.id) {
          adapter.setSelection(item);
          break;
        }
      }
    }
  }

  @Override
  protected int onBeforeDetach(@NonNull View v, boolean animate) {
    // Deactivates the frame before the base class detaches, pairing with setActive(true) in
    // onAttached.
    frameSettings.setActive(false);
    return super.onBeforeDetach(v, animate);
  }

  @Override
  protected void onDetached() {
  }

  @Override
  protected int getLayoutResource() {
    return layoutResource;
  }

  @Override
  @Nullable
  protected Class<? extends Settings>[] getHistorySettings() {
    // A history step captures both the frame values and the layer order, since both settings
    // classes are listed.
    return new Class[] {
        FrameSettings.class,
        LayerListSettings.class
    };
  }

  @Override
  protected int getHistoryLevel() {
    // Level 1 is the same level updateOptionsFromHistory queries with hasUndoState and
    // hasRedoState.
    return 1;
  }

  @Override
  public void onSeekValueChanged(SeekSlider seekSlider, float value) {
    // Slider moves are applied live to FrameSettings; in NONE nothing is written.
    switch (seekBarMode) {
      case WIDTH:
        setWidth(value);
        return;
      case OPACITY:
        setOpacity(value);
        return;
    }
  }

  @Override
  public void onSeekStopped(SeekSlider seekSlider, float value) {
    // saveLocalState runs once per drag, at its end, rather than on each value change.
    saveLocalState();
  }

  @NonNull
  @Override
  protected Animator createExitAnimator(@NonNull View v) {
    AnimatorSet animator = new AnimatorSet();
    animator.playTogether(
        ObjectAnimator.ofFloat(v, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(v, "translationY", 0f, optionListView.getHeight())
    );
    animator.addListener(new LayerTypeRestorer(v));

    animator.setDuration(300);
    return animator;
  }

  @NonNull
  @Override
  protected Animator createShowAnimator(@NonNull View v) {
    // Only the option list slides up, while the quick strip only fades in, because its vertical
    // offset is driven by updateSeekBar.
    AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
            ObjectAnimator.ofFloat(optionListView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(quickOptionView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(optionListView, "translationY", optionListView.getHeight(), 0f));

        animator.addListener(new LayerTypeRestorer(optionListView, quickOptionView));
    animator.setDuration(300);
    return animator;
  }

  protected ArrayList<ModeItem> createOptionList() {
    DataSourceArrayList<ModeItem> list = new DataSourceArrayList<>(uiConfig.getOptionList());
    // When the frame's scale is fixed, the width item (mode 3) is dropped. Breaking right after
    // the removal keeps the for-each from going on over the list it just changed, so only the
    // first such item goes.
    if (frameSettings.getCurrentFrame().getScaleIsFixed()) {
      // Remove scale if scale is fixed
      for (ModeItem modeItem : list) {
        if (modeItem.getMode() == 3) {
          list.remove(modeItem);
          break;
        }
      }
    }
    return list;
  }

    protected ArrayList<ModeItem> createQuickOptionList() {
    return uiConfig.getQuickOptionsList();
  }

    /**
     * updateSeekBar uses this as the OPACITY target; it returns Float.POSITIVE_INFINITY when no
     * frame settings are held, as getWidth does for WIDTH.
     */
    public float getOpacity() {
        return frameSettings != null ? frameSettings.getOpacity() : Float.POSITIVE_INFINITY;
    }

  public float getWidth() {
    return frameSettings != null ? frameSettings.getWidth() : Float.POSITIVE_INFINITY;
  }

    public void setOpacity(float opacity) {
        if (frameSettings != null) {
            frameSettings.setOpacity(opacity);
        }
    }

    public void setWidth(float width) {
        if (frameSettings != null) {
            frameSettings.setWidth(width);
        }
    }

    /**
     * Enables redo only while level 1 has a redo state and undo only while it has an undo state.
     * Every ToggleOption is invalidated whatever its mode, and other item types are skipped.
     */
    protected void updateOptionsFromHistory(HistoryState history) {
        if (quickOptions != null) {
            for (ModeItem modeItem : quickOptions) {
                if (!(modeItem instanceof ToggleOption)) {
                    continue;
                }
                ToggleOption toggleOption = (ToggleOption) modeItem;
                // Mode 1 is redo, mode 2 is undo
                if (toggleOption.getMode() == 1
                        || toggleOption.getMode() == 2) {
                    boolean enable;
                    if (toggleOption.getMode() == 1) {
                        enable = history.hasRedoState(1);
                    } else {
                        enable = history.hasUndoState(1);
                    }
                    toggleOption.setEnabled(enable);
                }
                quickAdapter.invalidateItem(toggleOption);
            }
        }
    }

    /**
     * Shows the quick strip only while this panel is the menu's current tool panel; INVISIBLE
     * keeps the strip's layout space.
     */
    public void updateQuickOptionVisibility(UiStateMenu lastState) {
        if (quickOptionView != null) {
            quickOptionView.setVisibility(lastState.getCurrentToolPanel() == this ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the options so a change in the frame's fixed scale adds or removes the width item;
     * the adapter is updated only once onAttached has created it.
     */
    @Override
    public void refresh() {
        super.refresh();
        options = createOptionList();
        if (adapter != null) {
            adapter.setData(options);
        }
    }

    /**
     * Refreshes the bring-to-front toggle from the layer order and invalidates each ToggleOption
     * in the quick strip; does nothing before onAttached has built quickOptions.
     */
    protected void syncToggleOptions() {
        if (quickOptions != null) {
            for (ModeItem modeItem : quickOptions) {
                if (!(modeItem instanceof ToggleOption)) {
                    continue;
                }
                ToggleOption toggleOption = (ToggleOption) modeItem;
                // Toggle mode 0 is enabled only while the selected layer is not on top.
                if (toggleOption.getMode() == 0) {
                    toggleOption.setEnabled(!layerListSettings.isOnTop(
                            layerListSettings.getSelected()));
                }
                quickAdapter.invalidateItem(toggleOption);
            }
        }
    }
}
