/*
 * Base for editor tool panels. It builds a bottom-aligned ToolView around an asynchronously
 * inflated layout, shows and hides it with subclass animators, and ties the panel to a level in
 * the shared HistoryState. attach adds the view invisibly; inflation then leads to preAttach,
 * onAttached, saveInitialState, refresh and the show animation, and only after that is the panel
 * registered with the StateHandler. detach unregisters the panel, saves or reverts through
 * onBeforeDetach, and removes the view after the exit animation unless the panel was attached
 * again in the meantime.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ly.img.android.Feature;
import ly.img.android.pesdk.backend.model.constant.ERROR;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

@SuppressWarnings("unused")
public abstract class AbstractToolPanel {
  protected static final int ANIMATION_DURATION = 300;
  /**
   * Sentinel for getHistoryLevel meaning one level above the previous panel on the tool stack; it
   * is the default.
   */
  protected static final int HIGHER_THEN_CHILD_HISTORY = -2;
  /**
   * Sentinel for getHistoryLevel meaning the panel shares the previous panel's level; the reset,
   * revert and save steps below then skip their history work.
   */
  protected static final int USE_PARENT_HISTORY = -1;
  private final StateHandler stateHandler;
  /**
   * True from attach until detach; the delayed removal in detach checks it to see whether the
   * panel was attached again.
   */
  private boolean isActivated = false;
  /**
   * Set once the inflated layout has run onAttached and saved its initial state. onBeforeDetach
   * clears it, and it decides whether the exit animation runs.
   */
  private boolean isInitiated = false;
  protected ToolView toolView;
  protected ViewGroup parentView;
  /**
   * Read during superclass construction, so an override of getHistoryLevel must not depend on
   * subclass fields, which are not yet set at that point.
   */
  protected int toolHistoryLevel = getHistoryLevel();
  private EditorShowState showState;
  /**
   * The value -999 marks a level not yet computed. calculatedHistoryLevel() caches here only
   * results from the two sentinel levels.
   */
  private int calculatedHistoryLevel = -999;
  /**
   * The show or exit animator started last; each new start cancels it first, so two never run on
   * the same view.
   */
  private Animator currentAnimator;
  protected float uiDensity;

  @Keep
  public AbstractToolPanel(@NonNull final StateHandler stateHandler) {
    this.stateHandler = stateHandler;
    showState = stateHandler.getStateModel(EditorShowState.class);
    // getHistorySettings is also called during superclass construction; a null result becomes an
    // empty array, so historySettings is never null.
    Class[] settings = getHistorySettings();
    historySettings = settings != null ? settings : new Class[0];
  }

  /**
   * Resolves the sentinels against the tool stack and caches the result; any other level is
   * returned directly. Example: if the previous panel resolves to 2, HIGHER_THEN_CHILD_HISTORY
   * gives 3 and USE_PARENT_HISTORY gives 2; with no previous panel they give 1 and 0. Once cached,
   * the value is not refreshed if the stack changes.
   */
  private int calculatedHistoryLevel() {
    if (calculatedHistoryLevel < 0) {
      int historyLevel = getHistoryLevel();
      switch (historyLevel) {
        case USE_PARENT_HISTORY:
          calculatedHistoryLevel = parentHistoryLevel();
          break;
        case HIGHER_THEN_CHILD_HISTORY:
          calculatedHistoryLevel = parentHistoryLevel() + 1;
          break;
        default:
          return historyLevel;
      }
    }
    return calculatedHistoryLevel;
  }

  /**
   * Recurses through the previous panel's own calculatedHistoryLevel(), so levels build up along
   * the tool stack; a panel with nothing before it counts from 0.
   */
  private int parentHistoryLevel() {
    UiStateMenu uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
    UiStateMenu.ToolStackEntry entry = uiStateMenu.getToolEntryBefore(this);
    return entry != null ? entry.toolPanel.calculatedHistoryLevel() : 0;
  }

  /**
   * A panel with no feature is always allowed; otherwise the StateHandler's license check decides.
   */
  public final boolean allowedByLicense() {
    return feature() == null || stateHandler.isFeatureAvailable(feature());
  }

  public final View attach(@NonNull final ViewGroup parentView) {
    if (!allowedByLicense()) {
      // Only reports the problem; attaching continues regardless.
      ERROR.reportUnlicensedFeature(feature());
    }
    uiDensity = parentView.getResources().getDisplayMetrics().density;
    isActivated = true;
    this.parentView = parentView;
    View toolView = this.toolView;
    // The ToolView is built once and reused while the panel keeps it. Building it starts the
    // asynchronous inflation that later calls callAttached.
    if (toolView == null) {
      final Context context = parentView.getContext();
      this.toolView = new ToolView(this, context, getLayoutResource());

      RelativeLayout.LayoutParams lp =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);

      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.toolView.setLayoutParams(lp);
      toolView = this.toolView;
    }
    // A view can have only one parent, so it is removed from any earlier parent before addView,
    // which would otherwise throw.
    if (toolView.getParent() instanceof ViewGroup) {
      ((ViewGroup) toolView.getParent()).removeView(toolView);
    }
    parentView.addView(toolView);

    // hide panel
    toolView.setVisibility(View.INVISIBLE);
    return toolView;
  }

  /**
   * Called by ToolView when inflation finishes. The first post runs onAttached, saves history and
   * refreshes while the view is GONE. The second post runs in a later message: it makes the view
   * visible, starts the show animation, and only then registers the panel, so state events reach a
   * fully set-up panel.
   */
  protected final void callAttached(final Context context, @NonNull final View nextToolView) {
    final AbstractToolPanel abstractToolPanel = this;
    nextToolView.post(new Runnable() {
      @Override
      public void run() {
        nextToolView.setVisibility(View.GONE);
        onAttached(context, nextToolView);

        // Runs before refresh, so the starting settings are already in history when the panel
        // updates its views.
        saveInitialState();
        abstractToolPanel.isInitiated = true;
        refresh();

        nextToolView.post(new Runnable() {
          @Override
          public void run() {
            if (currentAnimator != null) {
              currentAnimator.cancel();
            }
            nextToolView.setVisibility(View.VISIBLE);

            currentAnimator = createShowAnimator(nextToolView);
            currentAnimator.start();
            if (stateHandler != null) {
              stateHandler.register(abstractToolPanel);
            }
          }
        });
      }
    });
  }

  public void onDetachPrevented(Boolean response) {
  }

  public boolean canDetach() {
    return true;
  }

  protected void onAttached(Context context, @NonNull View toolView) {
  }

  protected abstract void onDetached();

  protected void preAttach(Context context, @NonNull View toolView) {
  }

  /**
   * Create the panel show Animator
   *
   * @return Animator for showing the panel
   */
  @NonNull
  protected abstract Animator createShowAnimator(@NonNull View toolView);

  /**
   * Create the panel hide Animator
   *
   * @return Animator for hiding the panel
   */
  @NonNull
  protected abstract Animator createExitAnimator(@NonNull View toolView);

  /**
   * A withRevert of true reverts the panel's changes and false keeps them; the flag reaches
   * onBeforeDetach as withoutSave. Calling this on a panel that is not attached does nothing.
   */
  public final void detach(boolean withRevert) {
    if (isAttached()) {
      // Unregistering first stops state events while the panel saves or reverts and animates out.
      if (stateHandler != null) {
        stateHandler.unregister(this);
      }
      isActivated = false;
      if (parentView != null) {
        final AbstractToolPanel abstractToolPanel = this;
        // onBeforeDetach runs now, while the arguments to postDelayed are evaluated; its return
        // value, the exit animation's duration, becomes the delay before removal.
        toolView.postDelayed(new Runnable() {
          @Override
          public void run() {
            // If attach ran again during the exit animation, isActivated is true, and the view and
            // parent are kept.
            if (parentView != null && !isActivated) {
              parentView.removeView(toolView);
            }
            if (!isActivated) {
              parentView = null;
              toolView = null;
            }
          }
        }, onBeforeDetach(toolView, withRevert));
      }
      // Runs right away, before the delayed removal of the view.
      onDetach();
    }
  }

  /**
   * Called at the end of detach().
   **/
  public void onDetach() {
  }


  /**
   * Called after the panel has been attached and its initial state has been saved.
   */
  public void refresh() {

  }

  /**
   * Drops history levels above this panel's level and makes that level current; for level 3,
   * levels 4 and up are removed and 3 becomes current.
   */
  protected final void resetLevelHistory() {
    if (toolHistoryLevel != USE_PARENT_HISTORY) {
      int calculatedHistoryLevel = calculatedHistoryLevel();
      HistoryState localState = getHistoryState();
      localState.truncateAfterLevel(calculatedHistoryLevel);
      localState.setCurrentLevel(calculatedHistoryLevel);
    }
  }

  public void revertChanges() {
    revertToInitialState();
  }

  protected void revertToInitialState() {
    // Rolls history back to this panel's level, which saveInitialState filled when the panel was
    // set up.
    if (historySettings != null && toolHistoryLevel != USE_PARENT_HISTORY) {
      int calculatedHistoryLevel = calculatedHistoryLevel();
      // revert all
      HistoryState localState = getHistoryState();
      localState.revertToLevel(calculatedHistoryLevel);
    }
  }

  protected void saveEndState() {
    // Commits the panel's settings into the level below it, so a panel at level 3 writes into
    // level 2; at level 0 there is no level below, so nothing is saved.
    if (historySettings != null && toolHistoryLevel != USE_PARENT_HISTORY) {
      int calculatedHistoryLevel = calculatedHistoryLevel();
      if (calculatedHistoryLevel >= 1) {
        // save all
        HistoryState localState = getHistoryState();

        localState.saveSettingsToLevel(calculatedHistoryLevel - 1, historySettings);
      }
    }
  }

  /**
   * Saves the history settings before the level below this panel's level and at this panel's level.
   */
  protected void saveInitialState() {
    // A panel at level 0 has no level below it, so the save is skipped; at level 3, the two calls
    // use levels 2 and 3.
    if (toolHistoryLevel != USE_PARENT_HISTORY) {
      int calculatedHistoryLevel = calculatedHistoryLevel();

      if (calculatedHistoryLevel >= 1) {
        // save all
        HistoryState localState = getHistoryState();

        localState.saveSettingsBeforeLevel(calculatedHistoryLevel - 1, historySettings);
        localState.saveSettingsAtLevel(calculatedHistoryLevel, historySettings);
      }
    }
  }

  /**
   * You have to call this function after the local state has changed. This will save the local
   * changed to the history stack.
   */
  public void saveLocalState() {
    // Unlike the saves above, this does not skip USE_PARENT_HISTORY panels, so such a panel writes
    // into the level it shares with the previous panel.
    int calculatedHistoryLevel = calculatedHistoryLevel();
    HistoryState localState = getHistoryState();

    localState.saveSettingsToLevel(calculatedHistoryLevel, historySettings);
  }

  /**
   * Restores the history settings at this panel's level and undoes to that level.
   */
  public void undoLocalState() {
    // Restores this panel's settings from its level, then moves the history back to that level.
    int calculatedHistoryLevel = calculatedHistoryLevel();
    HistoryState localState = getHistoryState();

    localState.restoreSettingsAtLevel(calculatedHistoryLevel, historySettings);
    localState.undoToLevel(calculatedHistoryLevel);
  }

  public void redoLocalState() {
    getHistoryState().redoToLevel(calculatedHistoryLevel());
  }


  protected abstract int getLayoutResource();


  public Feature feature() {
    return null;
  }


  protected int getHistoryLevel() {
    return HIGHER_THEN_CHILD_HISTORY;
  }


  /**
   * Returns the StateHandler with all the Settings.
   *
   * @return the StateHandler
   */
  public StateHandler getStateHandler() {
    return stateHandler;
  }


  @NonNull
  protected HistoryState getHistoryState() {
    return stateHandler.getStateModel(HistoryState.class);
  }

  /**
   * Set once in the constructor and never null; lists the settings classes that the history calls
   * save and restore for this panel.
   */
  final protected Class<? extends Settings>[] historySettings;

  /**
   * Overwrite this to handle the history.
   *
   * @return An array of settings, need to handle in the history
   */
  @Nullable
  @SuppressWarnings("unused")
  protected Class[] getHistorySettings() {
    // By default no settings are tracked, so the history calls for this panel pass an empty list.
    return new Class[]{};
  }


  /**
   * Get this panel view.
   *
   * @return panelView
   */
  public View getPanelView() {
    return toolView;
  }

  @Deprecated
  public boolean isInited() {
    return isInitiated();
  }

  public boolean isInitiated() {
    // Also needs a live view, so it turns false once the view is dropped, even if the flag is
    // still set.
    return toolView != null && isInitiated;
  }

  public boolean isReady() {
    return isAttached() && isInitiated();
  }

  public void updateStageOverlapping(int offset) {
    // showState is looked up once in the constructor; onBeforeDetach passes -1 here when the panel
    // leaves.
    if (showState != null) {
      showState.setStageBottomCut(offset);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Panels compare equal by class alone, so any two instances of one panel class match; hashCode
    // also follows the class to stay consistent with this.
    return o != null && getClass() == o.getClass();
  }

  @Override
  public int hashCode() {
    return getClass().hashCode();
  }

  public boolean isAttached() {
    return toolView != null && isActivated;
  }

  /**
   * Can be canceled with Cancel uses for test if the Panel can me save or not
   *
   * @return true if cancel is possible and need; default: true
   **/
  public boolean isCancelable() {
    return true;
  }

  /**
   * Decides if the changes are ok to save or not.
   *
   * @return {true} if changed are ok to save
   */
  public boolean isAcceptable() {
    return true;
  }

  /**
   * Order matters. Settings are saved or reverted first, then history is trimmed to this panel's
   * level, then the stage cut is reset with -1 and the exit animation starts. The exit animator
   * runs only for an initiated panel, and a failure there is printed rather than thrown. The
   * return value is the held animator's duration in milliseconds, or 0 if none has been created;
   * detach uses it as the removal delay.
   */
  protected int onBeforeDetach(@NonNull final View toolView, final boolean withoutSave) {
    if (withoutSave) {
      revertChanges();
    } else {
      saveEndState();
    }
    resetLevelHistory();
    updateStageOverlapping(-1);


    if (currentAnimator != null) {
      currentAnimator.cancel();
    }

    if (isInitiated) {
      try {
        currentAnimator = createExitAnimator(toolView);
        currentAnimator.start();
      } catch (Exception exc) {
        exc.printStackTrace();
      }
    }
    isInitiated = false;
    return currentAnimator != null ? (int) currentAnimator.getDuration() : 0;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

  /**
   * Returns the Activity of the panel view.
   *
   * @return the activity
   */
  public ImgLyActivity getActivity() {
    // Casts the view's context, which comes from the parent passed to attach. It works only while
    // toolView exists and that context is an ImgLyActivity; otherwise it throws.
    return (ImgLyActivity) toolView.getContext();
  }

  /**
   * Returns the current support FragmentManager, or null if there is no activity
   *
   * @return the support FragmentManager
   */
  public FragmentManager getSupportFragmentManager() {
    FragmentActivity activity = getActivity();
    return activity == null ? null : activity.getSupportFragmentManager();
  }

  /**
   * Returns the AssetConfig
   *
   * @return the AssetConfig
   */
  public AssetConfig getConfig() {
    return stateHandler.getStateModel(AssetConfig.class);
  }

  /*
   * View that inflates the panel layout asynchronously and notifies the panel.
   */
  @SuppressLint("ViewConstructor")
  public static class ToolView extends RelativeLayout implements AsyncLayoutInflater.OnInflateFinishedListener {
    private final AbstractToolPanel panel;

    /**
     * Inflates layoutResource off the main thread through AsyncLayoutInflater with a styled
     * context; the result comes back in onInflateFinished on the main thread.
     */
    public ToolView(final AbstractToolPanel panel, final Context context, final int layoutResource) {
      super(context);

      this.panel = panel;
      new AsyncLayoutInflater(
        ImgLyActivity.getStyledContext(getContext())).inflate(layoutResource, this, this
      );
    }

    @Override
    public void onInflateFinished(View view, int i, ViewGroup viewGroup) {
      // preAttach sees the inflated view before it is added. AsyncLayoutInflater does not attach
      // the view to its parent, so addView is needed here. callAttached then receives this
      // ToolView, not the inflated child.
      panel.preAttach(getContext(), view);
      viewGroup.addView(view);
      panel.callAttached(getContext(), this);
    }

    public AbstractToolPanel getPanel() {
      return panel;
    }

    @Override
    protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Clearing the panel's references makes isAttached and isInitiated return false, and makes
      // the next attach build and inflate a new ToolView.
      panel.onDetached();

      panel.toolView = null;
      panel.parentView = null;
    }
  }
}
