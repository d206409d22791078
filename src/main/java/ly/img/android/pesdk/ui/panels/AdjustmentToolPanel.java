/*
 * Lets the user pick one color adjustment from a horizontal list and edit it with a seek slider,
 * writing each slider move into the shared ColorAdjustmentSettings. onAttached builds the option
 * list, an optional undo/redo quick menu and the slider, which starts hidden. A click on an option
 * sets seekMode, and updateSeekSlider then reads the stored value, sets the slider range and
 * animates the slider in or out. onSeekValueChanged uses the same seekMode to send values to the
 * matching setter. Local state is saved when a drag stops or the slider is hidden.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.adjustment.AdjustmentResIds;
import ly.img.android.pesdk.ui.adjustment.AdjustmentViewIds;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.ModeItem;
import ly.img.android.pesdk.ui.panels.item.RangeOption;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.utils.ViewHideListener;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.LayerTypeRestorer;

public class AdjustmentToolPanel extends AbstractToolPanel
  implements SeekSlider.SeekSliderListener, DataSourceListAdapter.ItemClickListener<RangeOption> {

  private static final int layoutResource = AdjustmentResIds.adjustment_tool_panel;

  private SeekSlider seekSlider;
  private HorizontalListView optionList;
  /**
   * Null when the layout has no quick menu view; quickOptionAdapter and quickOptions are only
   * assigned in onAttached when this view is found.
   */
  @Nullable
  private RecyclerView quickOptionList;
  @Nullable
  private DataSourceListAdapter quickOptionAdapter;
  @Nullable
  private ArrayList<ModeItem> quickOptions;

  // Mode of the adjustment edited by the slider; 2 means no adjustment is selected.
  @NonNull
  private int seekMode = 2;
  private DataSourceListAdapter optionAdapter;

  private ColorAdjustmentSettings colorSettings;
  private UiConfigAdjustment uiConfig;

  /**
   * Looks up the color settings and the adjustment UI config once; the shown code never reassigns
   * them.
   */
  @Keep
  public AdjustmentToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);
    colorSettings = stateHandler.getSettings(ColorAdjustmentSettings.class);
    uiConfig = stateHandler.getStateModel(UiConfigAdjustment.class);
  }

  /**
   * Saving only when the drag ends keeps one local state per gesture instead of one per
   * intermediate value.
   */
  @Override
  public void onSeekStopped(SeekSlider seekSlider, float percentage) {
    saveLocalState();
  }

  /**
   * Fades the panel out while sliding it down by the option list's height, over 300 ms; the show
   * animator runs the same motion in reverse.
   */
  @NonNull
  @Override
  protected Animator createExitAnimator(@NonNull View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
      ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionList.getHeight())
    );
    animatorSet.addListener(new LayerTypeRestorer(panelView));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  protected ArrayList<ModeItem> createQuickOptionList() {
    return uiConfig.getToolItems();
  }

  @NonNull
  @Override
  protected Animator createShowAnimator(@NonNull View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
      ObjectAnimator.ofFloat(panelView, "translationY", optionList.getHeight(), 0f)
    );
    animatorSet.addListener(new LayerTypeRestorer(panelView));
    // When the editor is opened directly on the adjustment tool, the panel appears at once with
    // zero duration instead of animating in.
    animatorSet.setDuration(
      "imgly_tool_adjustment".equals(getStateHandler().getStateModel(UiStateMenu.class).getStartToolIdOrNull()) ? 0 : 300);
    return animatorSet;
  }

  /**
   * Maps the slider value into the setting chosen by seekMode; updateSeekSlider holds the inverse
   * maps, so each case here must be mirrored there. Modes without a case, such as 2 and 14, are
   * ignored.
   */
  @Override
  public void onSeekValueChanged(SeekSlider seekSlider, float percentage) {
    switch (seekMode) {
      case 3:
        // Brightness is stored around 1: positive slider values add directly and negative ones at
        // half strength, so slider -1 gives 0.5, 0 gives 1 and 0.5 gives 1.5.
        colorSettings.setBrightness(percentage > 0 ? percentage + 1 : (0.5f * percentage) + 1);
        break;
      case 4:
        colorSettings.setContrast(percentage);
        break;
      case 9:
        colorSettings.setHighlight(percentage);
        break;
      case 13:
        colorSettings.setShadow(percentage);
        break;
      case 11:
        // Vibrance is stored at twice the slider value, e.g. 0.4 becomes 0.8.
        colorSettings.setVibrance(percentage * 2f);
        break;
      case 6:
        colorSettings.setSaturation(percentage);
        break;
      case 10:
        colorSettings.setClarity(percentage);
        break;
      case 5:
        // Only positive exposure is doubled: 0.5 becomes 1.0, while -0.5 stays -0.5.
        colorSettings.setExposure(percentage > 0 ? percentage * 2f : percentage);
        break;
      case 7:
        colorSettings.setRed(percentage);
        break;
      case 12:
        colorSettings.setGreen(percentage);
        break;
      case 8:
        colorSettings.setBlue(percentage);
        break;
      case 15:
        colorSettings.setSharpness(percentage);
        break;
      default:
    }
  }

  /**
   * Declares ColorAdjustmentSettings as the settings covered by this panel's local undo/redo
   * states.
   */
  @Nullable
  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{
      ColorAdjustmentSettings.class
    };
  }

  @Override
  protected int getLayoutResource() {
    return layoutResource;
  }

  protected ArrayList<RangeOption> createOptionList() {
    return uiConfig.getAdjustmentItems();
  }

  /**
   * Update the enabled states of the undo/redo {@link ToggleOption}s based on the history.
   *
   * @param history The history to check for undo/redo.
   */
  protected void updateToggleOptions(HistoryState history) {
    if (quickOptions != null) {
      for (ModeItem option : quickOptions) {
        if (option instanceof ToggleOption) {
          ToggleOption toggleOption = (ToggleOption) option;
          // Mode 1 is redo and mode 0 is undo, the same codes QuickOptionClickListener acts on;
          // each toggle is redrawn through the adapter after its enabled flag changes.
          boolean enabled = (toggleOption.getMode() == 1 && history.hasRedoState(1)) ||
            (toggleOption.getMode() == 0 && history.hasUndoState(1));
          toggleOption.setEnabled(enabled);
          // quickOptionAdapter is non-null here because onAttached creates it in the same branch
          // that fills quickOptions.
          quickOptionAdapter.invalidateItem(toggleOption);
        }
      }
    }
  }

  /**
   * Tapping an option selects its mode; tapping the selected one again returns to mode 2 and hides
   * the slider. Mode 14 first resets all adjustments and then becomes the current mode, so a
   * second tap on it moves back to 2.
   */
  @Override
  public void onItemClick(@NonNull RangeOption item) {
    if (item.getMode() == 14) {
      colorSettings.resetAdjustments();
      optionAdapter.setSelection(null);
    }
    // Example: with contrast (4) active, tapping contrast gives selected true, seekMode 2 and a
    // cleared selection; tapping saturation instead gives seekMode 6.
    boolean selected = seekMode == item.getMode();
    seekMode = selected ? 2 : item.getMode();
    // Unselect current option if already selected.
    if (selected) {
      optionAdapter.setSelection(null);
    }
    updateSeekSlider();
  }

  /**
   * Shows the slider for the current mode with the stored value converted back into slider units,
   * or hides it for modes 2 and 14. Any mode not listed throws, so a new adjustment mode in the
   * option list needs a case here and in onSeekValueChanged.
   */
  protected void updateSeekSlider() {
    boolean showSeekBar;
    float value;

    switch (seekMode) {
      default:
        throw new RuntimeException("Unsupported SeekMode " + seekMode);
      case 14:
      case 2:
        showSeekBar = false;
        value = 0;
        // Hiding the slider also saves the local state, so a finished adjustment is kept as one
        // state.
        saveLocalState();
        break;
      case 10:
        showSeekBar = true;
        value = colorSettings.getClarity();
        seekSlider.setSnapValue(0f);
        break;
      case 4:
        showSeekBar = true;
        value = colorSettings.getContrast();
        seekSlider.setSnapValue(0f);
        break;
      case 3:
        showSeekBar = true;
        value = colorSettings.getBrightness() - 1;
        if (value <= 0) {
          // Inverse of the brightness mapping: a stored 0.5 gives -0.5, then -0.5 / 0.5 = -1 on
          // the slider; values above 1 are only shifted, so 1.5 gives 0.5.
          value = value / 0.5f;
        }
        seekSlider.setSnapValue(0f);
        break;
      case 9:
        showSeekBar = true;
        value = colorSettings.getHighlight();
        seekSlider.setSnapValue(0f);
        break;
      case 13:
        showSeekBar = true;
        value = colorSettings.getShadow();
        seekSlider.setSnapValue(0f);
        break;
      case 11:
        showSeekBar = true;
        // Halves the stored vibrance, so 0.8 shows as 0.4.
        value = colorSettings.getVibrance() / 2;
        seekSlider.setSnapValue(0f);
        break;
      case 6:
        showSeekBar = true;
        value = colorSettings.getSaturation();
        seekSlider.setSnapValue(0f);
        break;
      case 5:
        showSeekBar = true;
        value = colorSettings.getExposure();
        if (value > 0) {
          // Undoes the doubling of positive exposure only, so 1.0 shows as 0.5.
          value = value / 2f;
        }
        seekSlider.setSnapValue(0f);
        break;
      case 7:
        showSeekBar = true;
        value = colorSettings.getRed();
        seekSlider.setSnapValue(0f);
        break;
      case 12:
        showSeekBar = true;
        value = colorSettings.getGreen();
        seekSlider.setSnapValue(0f);
        break;
      case 8:
        showSeekBar = true;
        value = colorSettings.getBlue();
        seekSlider.setSnapValue(0f);
        break;
      case 15:
        showSeekBar = true;
        value = colorSettings.getSharpness();
        seekSlider.setSnapValue(0f);
        break;
    }

    // The relative thumb position is read before the range changes and written back afterwards, so
    // changing min and max does not make the thumb jump; the animator below then moves it to the
    // real value.
    float percentage = seekSlider.getPercentageProgress();

    RangeOption adjustmentOption = uiConfig.findAdjustmentItem(seekMode);
    seekSlider.setSteps(1024);
    // Falls back to -1..1 when the config has no item for this mode, as for 2 and 14, or when its
    // limits are unusable because min is not below max.
    if (adjustmentOption == null) {
      seekSlider.setMin(-1f);
      seekSlider.setMax(1f);
    } else {
      float min = adjustmentOption.getMinValue();
      float max = adjustmentOption.getMaxValue();
      if (min < max) {
        seekSlider.setMin(min);
        seekSlider.setMax(max);
      } else {
        Log.i(
          "IMGLY",
          "Adjustment limit of " + adjustmentOption.getName() + "ignored because `min` is bigger or equal `max`"
        );
        seekSlider.setMin(-1f);
        seekSlider.setMax(1f);
      }
    }
    seekSlider.setPercentageProgress(percentage);

    AnimatorSet animatorSet = new AnimatorSet();
    // Animates the value and fades and slides the slider, moving the quick menu by the same offset
    // as the slider so the two stay in step when shown or hidden.
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), value),
      ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), showSeekBar ? 1f : 0f),
      ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(),
        showSeekBar ? 0 : seekSlider.getHeight()),
      ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(),
        showSeekBar ? 0 : seekSlider.getHeight())
    );

    if (showSeekBar) {
      int[] location = new int[2];
      seekSlider.getLocationOnScreen(location);
      // Reports the slider's resting top edge on screen by subtracting its current translation; -1
      // is passed when the slider is hidden.
      updateStageOverlapping((int) (location[1] - seekSlider.getTranslationY()));
    } else {
      updateStageOverlapping(-1);
    }

    animatorSet.addListener(new ViewHideListener(new View[]{seekSlider}));
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.setDuration(300);
    animatorSet.start();
  }

  @Override
  protected void onAttached(Context context, @NonNull View contentView) {
    super.onAttached(context, contentView);

    optionList = (HorizontalListView) contentView.findViewById(PanelIds.p_tool_adjustment_options);

    optionAdapter = new DataSourceListAdapter();
    List<RangeOption> optionListData = createOptionList();
    optionAdapter.setData(optionListData);
    optionAdapter.setOnItemClickListener(this);
    optionList.setAdapter(optionAdapter);

    quickOptionList = (HorizontalListView) contentView.findViewById(AdjustmentViewIds.adjustment_quick_menu);
    if (quickOptionList != null) {
      quickOptionAdapter = new DataSourceListAdapter();
      quickOptions = createQuickOptionList();
      quickOptionAdapter.setData(quickOptions);
      quickOptionAdapter.setOnItemClickListener(new QuickOptionClickListener());
      quickOptionList.setAdapter(quickOptionAdapter);
    }

    seekSlider = (SeekSlider) contentView.findViewById(AdjustmentViewIds.adjustment_options_line_seekbar);
    seekSlider.setAlpha(0f);
    seekSlider.setOnSeekBarChangeListener(this);
    // The slider's height is only known after layout, so the slider and quick menu are moved down
    // by that height in a posted runnable.
    seekSlider.post(new Runnable() {
      @Override
      public void run() {
        seekSlider.setAlpha(0f);
        seekSlider.setTranslationY(seekSlider.getHeight());
        if (quickOptionList != null) {
          quickOptionList.setTranslationY(seekSlider.getHeight());
        }
      }
    });

    // seekMode is kept across detaching, so when the panel is attached again with an adjustment
    // active, that option is reselected, scrolled into view and the slider is shown.
    if (seekMode != 2 && seekMode != 14) {
      for (int i = 0; i < optionListData.size(); i++) {
        RangeOption option = optionListData.get(i);
        if (option.getMode() == seekMode) {
          optionAdapter.setSelection(option);
          optionList.smoothScrollToPosition(i);
          updateSeekSlider();
          break;
        }
      }
    }

  }

  /**
   * Dropping the listener stops slider callbacks from writing into the settings or saving state
   * after the panel is gone.
   */
  @Override
  protected void onDetached() {
    if (seekSlider != null) {
      seekSlider.setOnSeekBarChangeListener(null);
    }
  }

  /**
   * Sends quick menu taps to undo (mode 0) and redo (mode 1); other modes do nothing.
   */
  protected class QuickOptionClickListener implements DataSourceListAdapter.ItemClickListener<ModeItem> {
    @Override
    public void onItemClick(ModeItem option) {
      switch (option.getMode()) {
        case 0:
          AdjustmentToolPanel.this.undoLocalState();
          break;
        case 1:
          AdjustmentToolPanel.this.redoLocalState();
          break;
        default:
      }
    }
  }
}
