/*
 * Drives the editor's main menu, which has two lists. The first is a tool list whose clicks hand
 * the chosen tool id to UiStateMenu. The second is a quick-option list of ModeItems that undo,
 * redo, play or pause video, toggle trimming and toggle background removal. The quick-option
 * fields stay null until onAttached runs: it wraps the configured quick options in a
 * FilteredDataSourceList filtered by isItemVisible, then syncs the toggles through
 * refreshToggleOptions. hideItems and showItems flip the shared filterHidden flag and force the
 * filter and adapter to re-evaluate. Undo, redo and the background-removal save all work on
 * history level 0, and getHistorySettings supplies that history's settings classes, leaving out
 * any that resolve to null.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.kotlin_extension.ClassLookup;
import ly.img.android.pesdk.ui.LayoutIds;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.MenuItemModel;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.panels.item.ModeItem;
import ly.img.android.pesdk.ui.utils.FilteredDataSourceList;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.LayerTypeRestorer;

/**
 * Main Menu
 */
public class MenuToolPanel extends AbstractToolPanel implements DataSourceListAdapter.ItemClickListener<MenuItemModel> {
  private static final int layoutResourceId = LayoutIds.menuToolPanel;

  /**
   * State models are fetched once in the constructor; the toggle logic reads and changes them
   * directly.
   */
  private final UiStateMenu uiStateMenu;
  private final UiConfigMainMenu uiConfigMenu;
  private final VideoState videoState;
  private final TrimSettings trimSettings;
  private final HistoryState historyState;

  /**
   * Read only by isItemVisible, and only for mode-4 items: while it is true that item passes the
   * filter, while all other modes pass regardless.
   */
  private boolean filterHidden = false;

  @Keep
  public MenuToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);
    uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
    uiConfigMenu = stateHandler.getStateModel(UiConfigMainMenu.class);
    videoState = stateHandler.getStateModel(VideoState.class);
    trimSettings = stateHandler.getStateModel(TrimSettings.class);
    historyState = stateHandler.getStateModel(HistoryState.class);
  }


  /**
   * Keeps the class literal behind a method call, so a missing class surfaces as
   * NoClassDefFoundError inside the callers' try blocks.
   */
  private static Class<BackgroundRemovalSettings> getBackgroundRemovalSettingsClass() {
    return BackgroundRemovalSettings.class;
  }

  /**
   * Filter predicate for the quick options: any mode other than 4 returns true at once; a mode-4
   * item also has its enabled flag refreshed each time the filter runs.
   */
  private boolean isItemVisible(@NonNull ModeItem modeItem){
    // Mode 4 is the background removal toggle
    if (4 != modeItem.getMode()) {
      return true;
    }

    if (modeItem instanceof ToggleOption) {
      boolean state = false;
      // If BackgroundRemovalSettings cannot be loaded, the catch leaves state false, so the toggle
      // shows as disabled.
      try {
        state = getStateHandler().getSettings(getBackgroundRemovalSettingsClass()).getRemoveBackground();
      } catch (NoClassDefFoundError ignore) {}
      ((ToggleOption) modeItem).setEnabled(state);
    }
    return filterHidden;
  }

  /**
   * Acts only on a real change of the flag: invalidating the wrapper list makes the filter run
   * again, then the adapter redraws; before onAttached both are null and only the flag changes,
   * and the filter reads it once installed.
   */
  protected void hideItems() {
    if (!filterHidden) {
      filterHidden = true;

      if (filteredItems != null) {
        filteredItems.invalidateWrapperList();
        if (adapter != null) {
          adapter.refreshAll();
        }
      }
    }

  }

  /**
   * Mirror of hideItems: clears the flag and re-runs the filter under the same null guards.
   */
  protected void showItems() {
    if (filterHidden) {
      filterHidden = false;
      if (filteredItems != null) {
        filteredItems.invalidateWrapperList();
        if (adapter != null) {
          adapter.refreshAll();
        }
      }
    }

  }

  /**
   * The recyclerView field holds the quick-option list, not the tool list; these three stay null
   * until onAttached finds that view, and adapter and filteredItems are assigned together, so a
   * non-null filteredItems means adapter is set too.
   */
  @Nullable
  private RecyclerView recyclerView;
  @Nullable
  private DataSourceListAdapter adapter;
  @Nullable
  private FilteredDataSourceList<ModeItem> filteredItems;

  @Override
  public void onItemClick(@Nullable MenuItemModel item) {
    if (item != null) {
      uiStateMenu.pushToolById(item.getId());
    }
  }

  /**
   * Syncs the toggle states of the quick options with the current editor state.
   */
  protected void refreshToggleOptions() {
    if (filteredItems != null) {
      // Each toggle starts false and is switched on by the condition for its mode: 0 when level 0
      // has an undo state, 1 when it has a redo state, 3 while trimming is active, 2 while video
      // plays, 4 from the background-removal flag; e.g. a mode-2 item while videoState.isPlaying()
      // is true ends enabled.
      for (ModeItem modeItem : filteredItems) {
        if (modeItem instanceof ToggleOption) {
          ToggleOption toggleOption = (ToggleOption) modeItem;

          boolean state = false;

          if (toggleOption.getMode() == 1 && historyState.hasRedoState(0)) {
            state = true;
          }

          if (toggleOption.getMode() == 0 && historyState.hasUndoState(0)) {
            state = true;
          }

          if (toggleOption.getMode() == 3 && trimSettings.isActive()) {
            state = true;
          }

          if (toggleOption.getMode() == 2 && videoState.isPlaying()) {
            state = true;
          }

          if (toggleOption.getMode() == 4) {
            try {
              state = getStateHandler().getSettings(getBackgroundRemovalSettingsClass()).getRemoveBackground();
            } catch (NoClassDefFoundError ignore) {}
          }

          toggleOption.setEnabled(state);
          // Redraws just this row; adapter is non-null here because it is assigned alongside
          // filteredItems.
          adapter.invalidateItem(toggleOption);
        }
      }
    }
  }

  @NonNull
  @Override
  protected Animator createExitAnimator(@NonNull View contentView) {
    // Fades the view out and slides it down by its current height, both together over 300 ms.
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(contentView, "alpha", 1.f, 0.f),
      ObjectAnimator.ofFloat(contentView, "translationY", 0f, contentView.getHeight())
    );
    animatorSet.addListener(new LayerTypeRestorer(contentView));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @NonNull
  @Override
  protected Animator createShowAnimator(@NonNull View contentView) {
    // Reverse of the exit motion, but with duration 0 the view jumps straight to full opacity and
    // its rest position.
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f),
      ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), 0f)
    );
    animatorSet.addListener(new LayerTypeRestorer(contentView));
    animatorSet.setDuration(0);
    return animatorSet;
  }

  @Override
  protected int getHistoryLevel() {
    return 0;
  }


  /**
   * Quick-option clicks, dispatched by mode: 0 undoes, 1 redoes, 3 flips trimming, 2 toggles play
   * and pause, 4 flips background removal; any other mode does nothing.
   */
  protected class ToolItemClickListener implements DataSourceListAdapter.ItemClickListener<ModeItem> {
    @Override
    public void onItemClick(ModeItem item) {

      switch (item.getMode()) {
        case 0:
          onUndo();
          break;
        case 1:
          onRedo();
          break;
        case 3:
          trimSettings.setActive(!trimSettings.isActive());
          break;
        case 2:
          if (videoState.isPlaying()) {
            videoState.pause();
          } else {
            videoState.play();
          }
          break;
        case 4:
          try {
            // The toggle runs before the save, so the history level records the new value; if the
            // class is missing, the catch skips both.
            getStateHandler().getSettings(getBackgroundRemovalSettingsClass()).toggleRemoveBackground();
            getHistoryState().saveSettingsToLevel(getHistoryLevel(), historySettings);
          } catch (NoClassDefFoundError ignore) {}

          break;
      }
    }
  }

  @Nullable
  @Override
  protected Class<?>[] getHistorySettings() {
    // Builds the class list in a fixed order; null results from classOrNull are removed, so an
    // entry that fails to resolve drops out of the array instead of leaving a null slot.
    List<Class<?>> types = new ArrayList<>();
    types.add(ClassLookup.classOrNull(() -> TransformSettings.class));
    types.add(ClassLookup.classOrNull(() -> ColorAdjustmentSettings.class));
    types.add(ClassLookup.classOrNull(() -> FilterSettings.class));
    types.add(ClassLookup.classOrNull(() -> AudioOverlaySettings.class));
    types.add(ClassLookup.classOrNull(() -> getBackgroundRemovalSettingsClass()));
    types.add(ClassLookup.classOrNull(() -> TrimSettings.class));
    types.add(ClassLookup.classOrNull(() -> LayerListSettings.class));
    types.add(ClassLookup.classOrNull(() -> FocusSettings.class));
    types.add(ClassLookup.classOrNull(() -> OverlaySettings.class));
    types.add(ClassLookup.classOrNull(() -> FrameSettings.class));
    types.add(ClassLookup.classOrNull(() -> BrushSettings.class));
    types.removeIf(Objects::isNull);
    return types.toArray(new Class[0]);
  }

  @Override
  protected int getLayoutResource() {
    return layoutResourceId;
  }

  @Override
  protected void onAttached(Context context, @NonNull View contentView) {
    super.onAttached(context, contentView);
    // Local copy shadows the field; the block below also uses locals, so the tool-list adapter is
    // never stored in the adapter field and refreshToggleOptions does not touch it.
    UiConfigMainMenu uiConfigMenu = getStateHandler().getStateModel(UiConfigMainMenu.class);
    {
      HorizontalListView recyclerView = contentView.findViewById(PanelIds.toolList);
      DataSourceListAdapter adapter = new DataSourceListAdapter();
      adapter.setData(uiConfigMenu.getToolList());
      adapter.setOnItemClickListener(this);
      recyclerView.setAdapter(adapter);
    }
    // Without a quickOptionList view the quick-option fields stay unset, and refreshToggleOptions,
    // hideItems and showItems do nothing for the list.
    recyclerView = contentView.findViewById(PanelIds.quickOptionList);
    if (recyclerView != null) {
      adapter = new DataSourceListAdapter();
      FilteredDataSourceList<ModeItem> filteredItems = new FilteredDataSourceList<>();
      this.filteredItems = filteredItems;

      // The wrapper holds the configured quick options, and isItemVisible decides per item what
      // the adapter sees.
      filteredItems.setSource(getDataSource());
      filteredItems.setFilter(this::isItemVisible);

      adapter.setData(filteredItems);
      adapter.setOnItemClickListener(new ToolItemClickListener());
      recyclerView.setAdapter(adapter);
    }
    // Syncs the toggles right away so they match the current editor state as soon as the panel
    // attaches.
    refreshToggleOptions();
  }

  @Override
  protected void onDetached() {

  }

  /**
   * Shows the quick-option list only while this panel is the current tool panel; INVISIBLE keeps
   * its layout space, unlike GONE.
   */
  public void updateVisibility(UiStateMenu menu) {
    if (recyclerView != null) {
      recyclerView.setVisibility(menu.getCurrentToolPanel() == this ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Source of the quick options; by default the list configured in UiConfigMainMenu.
   */
  protected DataSourceArrayList<ModeItem> getDataSource() {
    return uiConfigMenu.getQuickOptionsList();
  }

  /**
   * Reached from mode-1 clicks; delegates to redoLocalState.
   */
  public void onRedo() {
    redoLocalState();
  }

  /**
   * Reached from mode-0 clicks; delegates to undoLocalState.
   */
  public void onUndo() {
    undoLocalState();
  }

}
