/*
 * Runs the brush tool's control panel. It has an option list and a quick toolbar whose items carry
 * numeric modes, a slider that edits brush size or hardness, and a popup that previews the brush.
 * onAttached binds the views and fills both lists from UiConfigBrush, so it must run before any
 * click or slider event arrives. A click in either list goes to onItemClick, which sets the shared
 * mode field, runs undo, redo, reset or commit, and calls updateSliderVisibility to re-range and
 * animate the slider. Slider changes write size or hardness into BrushSettings according to that
 * same mode, then call updatePreviewSize, whose popup the debounce timer fades out.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.brush.BrushIds;
import ly.img.android.pesdk.ui.brush.BrushLayout;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.panels.item.ColorOption2;
import ly.img.android.pesdk.ui.panels.item.ImageOption;
import ly.img.android.pesdk.ui.panels.item.ModeItem;
import ly.img.android.pesdk.ui.widgets.BrushToolPreviewView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.LayerTypeRestorer;
import ly.img.android.pesdk.utils.EnumDebouncer;

/**
 * @see AbstractToolPanel
 * @see BrushSettings
 *
 */
public class BrushToolPanel extends AbstractToolPanel implements
    DataSourceListAdapter.ItemClickListener<ModeItem>,
    SeekSlider.SeekSliderListener,
    EnumDebouncer.Listener<BrushToolPanel.TIMER>
{
  private static final int layoutResource = BrushLayout.brushLayout;
  private DataSourceListAdapter optionAdapter;
  private HorizontalListView optionList;

  /**
   * Option items from the config, shown in optionList; onAttached matches their getMode() against
   * mode.id to restore a selection, and syncColorOption scans them for the color item.
   */
  private ArrayList<ImageOption> options;
  /**
   * Quick toolbar items; they stay null when no toolbar view is found, and updateToggleOptions and
   * updateOptionStates return early in that case.
   */
  private ArrayList<ModeItem> quickOptions;
  private DataSourceListAdapter quickAdapter;
  private RecyclerView quickList;

  private SeekSlider slider;
  /**
   * Preview popup, started as GONE; updatePreviewSize fades it in and hideSizePanel fades it out
   * and sets it back to GONE.
   */
  private View popupView;
  private BrushToolPreviewView previewView;

  /**
   * Each id equals the mode value of the matching item, so SIZE (1) and HARDNESS (5) line up with
   * cases 1 and 5 in onItemClick.
   */
  private enum MODE {
    NONE(0),
    SIZE(1),
    HARDNESS(5);

    final int id;

    MODE(int id) {this.id = id;}
  }

  /**
   * Shared by onItemClick, updateSliderVisibility and onSeekValueChanged: it picks which setting
   * the slider edits and which range it gets.
   */
  private MODE mode = MODE.NONE;
  private UiConfigBrush brushConfig;
  private EditorShowState showState;
  private EnumDebouncer<TIMER> timer;
  private BrushSettings brushSettings;
  private LayerListSettings layerSettings;

  @Keep
  public BrushToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);

    // The settings and state models are looked up once here and kept in fields for the panel's
    // lifetime.
    brushConfig = stateHandler.getSettings(UiConfigBrush.class);
    showState = stateHandler.getStateModel(EditorShowState.class);

    layerSettings = getStateHandler().getSettings(LayerListSettings.class);

    brushSettings = stateHandler.getSettings(BrushSettings.class);
    // The brush color is seeded from the config only when hasColorValue() is false. setColor is the same setter
    // ColorOptionBrushToolPanel uses for the color.
    if (!brushSettings.hasColorValue()) {
      brushSettings.setColor(brushConfig.getDefaultBrushColorInt());
    }
  }

  @Override
  protected int getLayoutResource() {
    return layoutResource;
  }


  @NonNull
  @Override
  protected Animator createShowAnimator(@NonNull View view) {
    AnimatorSet animSet = new AnimatorSet();
    animSet.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(view, "translationY", optionList.getHeight(), 0));
    animSet.addListener(new LayerTypeRestorer(view));
    UiStateMenu menu = getStateHandler().getStateModel(UiStateMenu.class);
    // When the menu's getStartToolIdOrNull() equals "imgly_tool_brush", the panel appears at once (0 ms); otherwise
    // it animates for 300 ms.
    long duration = "imgly_tool_brush".equals(menu.getStartToolIdOrNull()) ? 0 : 300;
    animSet.setDuration(duration);
    return animSet;
  }

  @NonNull
  @Override
  protected Animator createExitAnimator(@NonNull View view) {
    AnimatorSet animSet = new AnimatorSet();
    animSet.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(view, "translationY", 0, optionList.getHeight()));
    animSet.addListener(new LayerTypeRestorer(view));
    animSet.setDuration(300);
    return animSet;
  }

  @Nullable
  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    return new Class[] {BrushSettings.class};
  }

  @Override
  protected void onAttached(Context context, @NonNull View rootView) {
    super.onAttached(context, rootView);

    // Paired with setActive(false) in onBeforeDetach, so the flag is true only while the panel is
    // attached.
    brushSettings.setActive(true);

    // Each lookup may return null; the blocks below check the slider, the toolbar and the option
    // list before configuring them.
    slider = rootView.findViewById(BrushIds.brushList);
    optionList = rootView.findViewById(ly.img.android.pesdk.ui.PanelIds.optionList);
    popupView = rootView.findViewById(BrushIds.brushSizeSlider);
    quickList = rootView.findViewById(BrushIds.brushToolbar);
    previewView = rootView.findViewById(BrushIds.brushColorButton);

    // When the timer fires, onDebounced() hides the preview popup.
    timer = new EnumDebouncer<>(TIMER.BRUSH_PREVIEW_POPUP).addListener(this);

    if (popupView != null) {
      popupView.setVisibility(View.GONE);
    }

    if (slider != null) {
      // The slider starts invisible with a 0–100 range at 100; updateSliderVisibility replaces the
      // range and step count whenever a mode is chosen.
      slider.setAlpha(0);
      slider.setMin(0);
      slider.setMax(100);
      slider.setValue(100);
      slider.setOnSeekBarChangeListener(this);

      // Runs after layout, when getHeight() is measured; before layout the height would be 0 and
      // the translation would not move the slider out of view.
      slider.post(() -> {
        slider.setAlpha(0);
        slider.setTranslationY(slider.getHeight());
        quickList.setTranslationY(slider.getHeight());
      });
    }

    quickList = (HorizontalListView) rootView.findViewById(BrushIds.brushToolbar);
    if (quickList != null) {
      // This panel listens to both adapters, so items from the toolbar and from the option list
      // reach the same onItemClick switch.
      quickAdapter = new DataSourceListAdapter();
      quickOptions = createQuickOptionList();
      quickAdapter.setData(quickOptions);
      quickAdapter.setOnItemClickListener(this);
      quickList.setAdapter(quickAdapter);
    }

    if (optionList != null) {
      options = createOptionList();
      optionAdapter = new DataSourceListAdapter();
      optionAdapter.setData(options);
      optionAdapter.setOnItemClickListener(this);

      optionList.setAdapter(optionAdapter);
    }

    // Pushes the current brush color into the color option as soon as the list exists.
    syncColorOption();

    // Restores a mode kept from an earlier attach: with mode SIZE, the slider is shown again and
    // the first option whose mode is 1 is selected.
    if (mode != MODE.NONE) {
      updateSliderVisibility();

      for (ImageOption option : options) {
        if (option.getMode() == mode.id) {
          optionAdapter.setSelection(option);
          break;
        }
      }
    }
  }

  @Override
  protected int onBeforeDetach(@NonNull View panelView, boolean applyChanges) {
    brushSettings.setActive(false);
    return super.onBeforeDetach(panelView, applyChanges);
  }

  @Override
  protected void onDetached() {
  }

  @Override
  public void refresh() {
    super.refresh();
  }

  @NonNull
  protected ArrayList<ImageOption> createOptionList() {
    return brushConfig.getOptionList();
  }

  protected ArrayList<ModeItem> createQuickOptionList() {
    return brushConfig.getQuickOptionList();
  }

  @Override
  public void onItemClick(@NonNull ModeItem item) {

    switch (item.getMode()) {
    case 1:
      if (mode == MODE.SIZE) {
        clearSelection();
        return;
      }

      mode = MODE.SIZE;
      break;
    case 2:
      redoLocalState();
      break;
    case 3:
      undoLocalState();
      break;
    case 4:
      selectColorTool();
      // Mode goes back to NONE, so the slider hides while the color tool is on top.
      mode = MODE.NONE;
      break;
    case 5:
      if (mode == MODE.HARDNESS) {
        clearSelection();
        return;
      }

      mode = MODE.HARDNESS;
      break;
    case 6:
      clearSelection();

      // Case 6 deselects, brings the brush layer to the front of the layer list, then saves the
      // local state.
      resetSettings();
      saveLocalState();
      break;
    case 7:
      // Case 7 empties the current painting before saving the local state.
      commitBrush();
      saveLocalState();
      break;
    }
    updateSliderVisibility();
  }

  protected void selectColorTool() {
    // Opens the brush color panel by its tool id; onMenuChanged also accepts that panel as current
    // when saving state.
    UiStateMenu menu = getStateHandler().getStateModel(UiStateMenu.class);
    menu.pushToolById("imgly_tool_brush_color");
  }

  protected void updatePreviewSize() {
    // The popup fades in only when it is GONE, so repeated slider changes re-render the preview
    // without restarting the fade.
    Rect crop = showState.getImageRect();

    // With a 1000×800 crop and getCurrentScale() of 0.5, size is 400. The radius is getBrushSize() times the stage value
    // that unscaleToMinSide derives from that size.
    float size = Math.min(crop.width(), crop.height()) * showState.getCurrentScale();
    double stageValue = previewView.getRelativeContext().unscaleToMinSide(size);

    float radius = (float) (brushSettings.getBrushSize() * stageValue);

    previewView.setSize(radius);
    previewView.setHardness(brushSettings.getBrushHardness());
    previewView.requestRender();

    if (popupView.getVisibility() == View.GONE) {
      popupView.setVisibility(View.VISIBLE);
      popupView.setAlpha(0f);

      AnimatorSet animSet = new AnimatorSet();
      animSet.playTogether(
          ObjectAnimator.ofFloat(popupView, "alpha", 0f, 1f));
      animSet.addListener(new LayerTypeRestorer(popupView));
      animSet.setDuration(300);
      animSet.start();
    }
    // Each slider change calls this again with 1000 ms, and the timer's listener, onDebounced,
    // hides the popup through hideSizePanel.
    timer.delay(1000);
  }

  protected void updateSliderVisibility() {
    // SIZE splits its range into 120 steps and HARDNESS into 255; any other mode hides the slider
    // and tells the stage it no longer overlaps.
    boolean show;
    float sliderStepMin = 0;
    float sliderStepMax = 1;
    float sliderStep = 1;
    float sliderValue = 0;
    switch (mode) {
    case SIZE:
      Rect crop = getStateHandler().getStateModel(EditorShowState.class).getImageRect();
      // The minimum size is at least one pixel of the crop's shorter side. For a 500×400 crop that
      // is 1/400 = 0.0025, used whenever getMinimumSize() is smaller.
      sliderStepMin = Math.max(brushConfig.getMinimumSize(), 1f / Math.min(crop.width(), crop.height()));
      sliderStepMax = brushConfig.getMaximumSize();
      sliderStep = 120;
      sliderValue = brushSettings.getBrushSize();
      show = true;
      break;
    case HARDNESS:
      // Hardness never goes below 0.01, whatever getMinimumHardness() is set to.
      sliderStepMin = Math.max(brushConfig.getMinimumHardness(), 0.01f);
      sliderStepMax = brushConfig.getMaximumHardness();
      sliderStep = 255;
      sliderValue = brushSettings.getBrushHardness();
      show = true;
      break;
    default:
      show = false;
      sliderStep = 200;
    }

    AnimatorSet animation = new AnimatorSet();
    if (show) {
      // The relative thumb position is read before the range changes and put back after, so a
      // thumb at 50% sits at 50% of the new range before animating to sliderValue.
      float percentageProgress = slider.getPercentageProgress();
      slider.setSteps((int) sliderStep);
      slider.setMin(sliderStepMin);
      slider.setMax(sliderStepMax);
      slider.setPercentageProgress(percentageProgress);


      // The value animates from the slider's current value to the stored brush value, while the
      // slider fades in and it and the toolbar slide to translation 0.
      animation.playTogether(
          ObjectAnimator.ofFloat(slider, "value", slider.getValue(), sliderValue),
          ObjectAnimator.ofFloat(slider, "alpha", slider.getAlpha(), 1f),
          ObjectAnimator.ofFloat(slider, "translationY", slider.getTranslationY(), 0),
          ObjectAnimator.ofFloat(quickList, "translationY", slider.getTranslationY(), 0));

      // Screen y minus translation gives the slider's resting top, e.g. y 1500 with translation
      // 120 reports 1380; -1 is passed when it hides.
      int[] locations = new int[2];
      slider.getLocationOnScreen(locations);
      updateStageOverlapping((int) (locations[1] - slider.getTranslationY()));
    } else {
      animation.playTogether(
          ObjectAnimator.ofFloat(slider, "alpha", slider.getAlpha(), 0),
          ObjectAnimator.ofFloat(slider, "translationY", slider.getTranslationY(), slider.getHeight()),
          ObjectAnimator.ofFloat(quickList, "translationY", slider.getTranslationY(), slider.getHeight()));
      updateStageOverlapping(-1);
    }

    animation.addListener(new ly.img.android.pesdk.ui.utils.ViewHideListener(slider));
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    // Showing and hiding both take 300 ms with accelerate-decelerate easing.
    animation.setDuration(300);
    animation.start();
  }

  protected void updateToggleOptions() {
    if (quickOptions == null) {
      return;
    }


    for (ModeItem option : quickOptions) {
      if (option instanceof ToggleOption) {
        ToggleOption toggleOption = (ToggleOption) option;
        if (toggleOption.getMode() == 6) {
          // Toggle 6 is set from the negated isOnTop result for the selected layer. Every toggle is then rebound so
          // the list redraws it.
          toggleOption.setEnabled(!layerSettings.isOnTop(layerSettings.getSelected()));
        }
        quickAdapter.invalidateItem(toggleOption);
      }
    }
  }

  protected void updateOptionStates(HistoryState historyState) {
    if (quickOptions == null) {
      return;
    }
    for (ModeItem option : quickOptions) {
      if (option instanceof ToggleOption) {
        ToggleOption toggleOption = (ToggleOption) option;
        // Toggles 2 and 3 are enabled from hasRedoState(1) and hasUndoState(1) of the history state. Other toggles
        // keep their value but are rebound.
        if (toggleOption.getMode() == 2 || toggleOption.getMode() == 3) {
          // For example, mode 3 is enabled when one undo step exists, and mode 2 is disabled when
          // no redo step exists.
          toggleOption.setEnabled(
              (toggleOption.getMode() == 2 && historyState.hasRedoState(1)) ||
                  (toggleOption.getMode() == 3 && historyState.hasUndoState(1)));
        }
        quickAdapter.invalidateItem(toggleOption);
      }
    }
  }

  /**
   * Deselects the option list, sets mode to NONE and animates the slider away; optionAdapter must
   * already be set by onAttached.
   */
  protected void clearSelection() {
    optionAdapter.setSelection(null);

    mode = MODE.NONE;
    updateSliderVisibility();
  }

  protected void hideSizePanel() {
    // Does nothing unless the popup is VISIBLE; it fades from its current alpha and turns GONE
    // only when the animation ends, which lets updatePreviewSize fade it in again later.
    if (popupView.getVisibility() == View.VISIBLE) {
      AnimatorSet animation = new AnimatorSet();
      animation.playTogether(
          ObjectAnimator.ofFloat(popupView, "alpha", popupView.getAlpha(), 0f)
      );
      animation.addListener(new LayerTypeRestorer(popupView));
      animation.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          popupView.setVisibility(View.GONE);
        }
      });
      animation.setDuration(300);
      animation.start();
    }
  }

  protected void commitBrush() {
    // Clears the painting held by BrushSettings; onItemClick saves the local state right after.
    brushSettings.getPainting().clear();
  }

  protected void resetSettings() {
    // Moves the brush settings layer to the front of the layer list.
    layerSettings.bringToFront(brushSettings);
  }

  @Override
  public void onSeekValueChanged(SeekSlider seekSlider, float value) {
    // The mode decides which setting the value goes to; with mode NONE the change is ignored and
    // no preview is shown.
    switch (mode) {
    case SIZE:
      brushSettings.setBrushSize(value);
      updatePreviewSize();
      break;
    case HARDNESS:
      brushSettings.setBrushHardness(value);
      updatePreviewSize();
      break;
    default:
      break;
    }
  }

  @Override
  public void onSeekStopped(SeekSlider seekSlider, float value) {
  }

  @Override
  public void onDebounced(TIMER enumValue) {
    // BRUSH_PREVIEW_POPUP is the only timer value, so every firing hides the preview popup.
    hideSizePanel();
  }

  enum TIMER {
    BRUSH_PREVIEW_POPUP
  }

  void onMenuChanged(UiStateMenu uiStateMenu) {
    // Local state is saved only when the current panel class is this panel's class or ColorOptionBrushToolPanel.
    if (uiStateMenu.getCurrentPanelData().panelClass != getClass() &&
        uiStateMenu.getCurrentPanelData().panelClass != ColorOptionBrushToolPanel.class)
    {
      return;
    }

    saveLocalState();
  }

  protected void syncColorOption() {
    for (ImageOption option : options) {
      // Only option 4 of type ColorOption2 shows the brush color. It takes getColorValueOrDefault(), the same value the color
      // panel reads, and is rebound.
      if (option.getMode() == 4 && option instanceof ColorOption2) {
        int color = brushSettings.getColorValueOrDefault();
        ((ColorOption2) option).setColor(color);
        optionAdapter.invalidateItem(option);
      }
    }
  }
}
