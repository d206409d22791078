/*
 * Panel for typing a text layer's content. On attach it loads the selected text layer's config, or
 * the text kept from the previous detach, into a multi-line EditText, adds a global-layout
 * listener and sets up a TextInBoundsDrawer whose paint matches the field. Each layout pass
 * resizes and shifts the content and keyboard-shift views to the visible screen area, and sets the
 * field's line count to what fits. Before detach it slides the options out, hides the keyboard
 * and, unless the user removed the panel, applies the text: a blank text deletes the selected text
 * layer, an existing config is updated, and otherwise a new TextLayerSettings is built from
 * UiStateText.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.ApplicationHolder;
import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.chunk.RectRecycler;
import ly.img.android.pesdk.backend.model.config.ConfigItem;
import ly.img.android.pesdk.backend.model.config.TextConfig;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.text.TextIds;
import ly.img.android.pesdk.ui.text.TextLayouts;
import ly.img.android.pesdk.ui.utils.ViewUtils;
import ly.img.android.pesdk.utils.DistanceUtils;
import ly.img.android.pesdk.utils.LayerTypeRestorer;
import ly.img.android.pesdk.ui.PanelIds;

public class TextToolPanel extends AbstractToolPanel implements
    ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {

  /**
   * The current linked layout resource.
   */
  private static final int layoutResource = TextLayouts.textToolPanel;
  /**
   * Flag if there was a text before.
   */
  private boolean hasExistingText = false;

  /**
   * Text saved on detach and restored on the next attach.
   */
  private String savedText = "";
  /**
   * The Config which are used when changes are made to a text.
   */
  private TextConfig currentTextConfig;

  /**
   * The text content view, resized to the visible area.
   */
  private View contentView = null;
  /**
   * The panel view.
   */
  private View rootContentView;

  /**
   * Measures the line height of the edit text.
   */
  private TextInBoundsDrawer textMeasurer;

  /**
   * The view which should be shifted for the activated keyboard.
   */
  private View keyboardShiftView = null;

  /**
   * The action/input field on top of the keyboard.
   */
  private EditText textEditField;
  /**
   * The root view of the panel view.
   */
  private View rootView = null;

  /*
   * State/other variables
   */

  private UiConfigText uiConfigText;
  /**
   * Supplies the font ConfigItem looked up by the id stored in UiStateText when a new text layer
   * is created.
   */
  private AssetConfig assetConfig;
  private LayerListSettings layerListSettings;
  /**
   * Panel child that the show animator fades and slides in, and that onBeforeDetach slides out.
   */
  private View textOptionsView;


  @Keep
  public TextToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);

    // All three settings come from the StateHandler once, at construction, and are reused for the
    // life of the panel.
    uiConfigText = stateHandler.getSettings(UiConfigText.class);
    assetConfig = stateHandler.getSettings(AssetConfig.class);
    layerListSettings = stateHandler.getSettings(LayerListSettings.class);
  }

  /**
   * This will return the TextLayerSettings if they are selected.
   * Otherwise null will be returned.
   *
   * @return the selected layer if they are TextLayerSettings type or null
   * @see TextLayerSettings
   * @see LayerListSettings
   */
  private TextLayerSettings getTextLayerSettings() {
    AbsLayerSettings currentLayer = layerListSettings.getSelected();
    // Returns null both when nothing is selected and when the selected layer is some other layer
    // type.
    return currentLayer instanceof TextLayerSettings ? (TextLayerSettings) currentLayer : null;
  }

  @Override
  @NonNull
  protected Animator createExitAnimator(@NonNull final View view) {
    // Fades the view out while moving it down by its own height; for example, a 400px view ends at
    // translationY 400 and alpha 0.
    AnimatorSet animatorSet = new AnimatorSet();

    // y translation animation
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, View.ALPHA.getName(), 1, 0),
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y.getName(), 0, view.getHeight())
    );

    // LayerTypeRestorer receives the animated view as its target.
    animatorSet.addListener(new LayerTypeRestorer(view));
    animatorSet.setDuration(300L);
    return animatorSet;
  }

  @Override
  @NonNull
  protected Animator createShowAnimator(@NonNull final View view) {
    // Unlike the exit animator, this one animates textOptionsView and not the view passed in, so
    // the options area slides up from its own height.
    AnimatorSet animatorSet = new AnimatorSet();

    // y translation animation
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(textOptionsView, View.ALPHA.getName(), 0, 1),
        ObjectAnimator.ofFloat(textOptionsView, View.TRANSLATION_Y.getName(),
            textOptionsView.getHeight(), 0)
    );

    animatorSet.addListener(new LayerTypeRestorer(textOptionsView));
    animatorSet.setDuration(300L);
    //Open Keyboard for user interaction
    animatorSet.addListener(new Animator.AnimatorListener() {
      // Set only by onAnimationCancel; the listener keeps it after the animation ends.
      boolean cancelled = false;

      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // When the animation completes normally, the keyboard opens; when it was cancelled, the
        // keyboard is hidden instead of being left open.
        toggleKeyboard(!cancelled);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        cancelled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    return animatorSet;
  }

  @Nullable
  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    // Only LayerListSettings is tracked for history, because applyText works by adding or removing
    // layers and by changing the selected layer's config.
    return new Class[]{LayerListSettings.class};
  }

  @Override
  protected int getLayoutResource() {
    return layoutResource;
  }

  /**
   * Allows the panel to get keyboard notification if true.
   * Updates the position of the shifted views.
   * Set the keyboard modus listener for shifting.
   */
  public void setLayoutObserving(boolean enabled) {
    if (rootContentView != null) {
      // Removing the listener first means that calling this twice with true still leaves exactly
      // one registration.
      rootContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

      if (enabled) {
        rootContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
      } else {
        // When observing stops, both shifted views go back to translation 0 so no keyboard offset
        // remains.
        textEditField.setTranslationY(0);

        if (keyboardShiftView != null) {
          keyboardShiftView.setTranslationY(0);
        }
      }
    }
  }


  public void applyText(@NonNull String text) {
    StateHandler stateHandler = getStateHandler();

    TextLayerSettings textLayerSettings = getTextLayerSettings();
    // Checks the trimmed text, so input made only of spaces or new lines removes the selected text
    // layer and creates nothing.
    if (text.trim().isEmpty()) {
      if (textLayerSettings != null) {
        layerListSettings.removeLayer(textLayerSettings);
      }
    } else {
      // Edits in place only when onAttached found an existing config; the layer learns of the
      // change through notifyConfigChanged.
      if (hasExistingText && currentTextConfig != null) {
        currentTextConfig.setText(text);

        if (textLayerSettings != null) {
          textLayerSettings.notifyConfigChanged();
        }
      } else {
        // Font, size, color and alignment for a new layer all come from the current UiStateText.
        UiStateText textUiState = stateHandler.getStateModel(UiStateText.class);
        ConfigItem font = assetConfig
            .requireConfig(ConfigItem.class, textUiState.getText());
        int textSize = textUiState.getSize();
        int textColor = textUiState.getColor();
        Paint.Align textAlign = textUiState.getAlignment();

        // currentTextConfig is replaced here, so a later applyText in the same attach cycle
        // updates this new layer instead of creating another.
        currentTextConfig = new TextConfig(text, textAlign, font, textSize, textColor);
        textLayerSettings = stateHandler.createState(TextLayerSettings.class,
            currentTextConfig);

        // With getAutoSelectSprites on, the new layer is added and selected and no end state
        // is saved here. Otherwise it is added and the end state is saved.
        if (stateHandler.getSettings(CanvasSettings.class).getAutoSelectSprites()) {
          layerListSettings.addAndSelectLayer(textLayerSettings);
        } else {
          layerListSettings.addLayer(textLayerSettings);
          saveEndState();
        }
      }
    }
  }

  /**
   * Shows / hides the keyboard.
   */
  public void toggleKeyboard(boolean enabled) {
    // Does nothing before the first attach, because the field is only looked up in onAttached.
    if (textEditField != null) {
      InputMethodManager imm = (InputMethodManager)
          ApplicationHolder.getSystemService(Context.INPUT_METHOD_SERVICE);

      if (enabled) {
        // Focus is requested before showSoftInput, because the input method shows for the focused
        // view.
        textEditField.requestFocusFromTouch();
        imm.showSoftInput(textEditField, InputMethodManager.SHOW_IMPLICIT);
      } else {
        // Hiding uses the field's window token; flag 0 means no extra hide options are passed.
        imm.hideSoftInputFromWindow(textEditField.getWindowToken(), 0);
      }
    }
  }

  @Override
  protected void onAttached(Context context, @NonNull View view) {
    super.onAttached(context, view);

    // The attached view is what setLayoutObserving and onGlobalLayout use to watch layout and read
    // screen positions.
    rootContentView = view;
    rootView = view.getRootView();
    keyboardShiftView = rootView.findViewById(PanelIds.keyboardShift);
    textEditField = view.findViewById(TextIds.textInputField);
    textOptionsView = view.findViewById(TextIds.textOptions);
    contentView = view.findViewById(TextIds.textContent);

    // Restore old text
    {
      // Only a selected TextLayerSettings can supply a config; otherwise currentTextConfig keeps
      // the value it had before.
      final TextLayerSettings settings = getTextLayerSettings();
      if (settings != null) {
        currentTextConfig = settings.getStickerConfig();
      }
    }
    // Decides whether applyText will edit the existing config or create a new layer.
    hasExistingText = currentTextConfig != null;


    String title = "";
    // Text kept from the last detach takes priority over the layer's stored text, so unapplied
    // typing survives a reattach.
    if (!savedText.isEmpty()) {
      title = savedText;
    } else if (currentTextConfig != null) {
      title = currentTextConfig.getText();
    }

    textEditField.setText(title);
    textEditField.setSingleLine(false);
    // Starts at five lines; onGlobalLayout later sets min and max lines to what fits the visible
    // area.
    textEditField.setLines(5);
    // Puts the cursor after the last character, so typing continues at the end of the loaded text.
    textEditField.setSelection(textEditField.getText().length());

    // The input filter from TextInBoundsDrawer is added only when the outline font is not used.
    if (!TextGlLayer.useOutlineFont) {
      InputFilter[] filters = new InputFilter[]{
          TextInBoundsDrawer.createInputFilter()
      };
      textEditField.setFilters(filters);
    }

    // Enabled only after all views are found, because onGlobalLayout needs the field,
    // keyboard-shift and content views.
    setLayoutObserving(true);

    // Uses the field's typeface and text size, so getLineHeight matches the field's real line
    // height when onGlobalLayout divides space by it.
    textMeasurer = new TextInBoundsDrawer();
    Paint paint = textMeasurer.getPaint();
    paint.setTypeface(textEditField.getTypeface());
    paint.setTextSize(textEditField.getTextSize());
  }

  @Override
  protected int onBeforeDetach(@NonNull View view, boolean removedByUser) {
    super.onBeforeDetach(view, removedByUser);

    // Slides the options from their current translation down by their measured height, so a slide
    // that is still running continues from where it is.
    if (textOptionsView != null) {
      AnimatorSet animatorSet = new AnimatorSet();

      // y translation animation
      animatorSet.playTogether(
          ObjectAnimator.ofFloat(textOptionsView, View.TRANSLATION_Y.getName(),
              textOptionsView.getTranslationY(), textOptionsView.getMeasuredHeight())
      );

      animatorSet.addListener(new LayerTypeRestorer(view));
      animatorSet.setDuration(300L);
      animatorSet.start();
    }

    // The layout listener is removed before the keyboard closes, so closing it does not start
    // another shift pass.
    setLayoutObserving(false);
    toggleKeyboard(false);

    // Text is applied only on this path; when removedByUser is true, typed text is not written to
    // any layer.
    if (!removedByUser && textEditField != null) {
      applyText(textEditField.getText().toString().trim());
    }

    // 300 matches the duration of the slide-out animation started above.
    return 300;
  }

  @Override
  protected void onDetached() {
    // Keeps the raw, untrimmed text for the next onAttached, where it takes priority over the
    // layer's text.
    savedText = textEditField != null ? textEditField.getText().toString() : null;

    // The root view and keyboard-shift view are looked up again from rootContentView before the
    // shift view's translation is reset to 0.
    rootView = rootContentView != null ? rootContentView.getRootView() : null;
    keyboardShiftView = rootView != null ? rootView.findViewById(PanelIds.keyboardShift) : null;
    if (keyboardShiftView != null) {
      keyboardShiftView.setTranslationY(0);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any editor action, whatever its actionId, leaves the current tool; returning true marks the
    // action as handled.
    UiStateMenu uiStateMenu = getStateHandler()
        .getStateModel(UiStateMenu.class);
    uiStateMenu.leaveCurrentTool(false);
    return true;
  }

  @Override
  public void onGlobalLayout() {
    if (rootContentView != null) {
      // The visible rect of the whole window shrinks when the soft keyboard covers part of it.
      Rect visibleRoot = ViewUtils.getVisibleScreenRect(rootContentView.getRootView());
      int[] size = new int[2];
      rootContentView.getLocationOnScreen(size);

      // If the panel's on-screen top is above the visible top, that top offset is added to the
      // stored y value.
      if (size[1] < visibleRoot.top) {
        size[1] = size[1] + visibleRoot.top;
      }

      if (textEditField != null && keyboardShiftView != null && contentView != null) {

        // The content fills the visible height minus the shift view; for example, 1200 visible and
        // a 200 shift view gives 1000.
        contentView.getLayoutParams().height = visibleRoot.height() - keyboardShiftView.getHeight();
        contentView.invalidate();

        // Shift the view for the keyboard and the upper part of the edit text.
        float shiftViewBase = ViewUtils.getViewScreenY(keyboardShiftView);
        // Screen bottom of the shift view before translation; for example, base 1500 and height
        // 200 give 1700.
        float shiftViewBottom = shiftViewBase + keyboardShiftView.getHeight();
        float shiftViewDiff = shiftViewBottom - visibleRoot.bottom;
        // Lifts the view only by the part below the visible bottom: with bottom 1700 and visible
        // bottom 1200 it moves up 500, and if it already fits the difference is negative and it
        // stays at 0.
        keyboardShiftView.setTranslationY(-Math.max(0, shiftViewDiff));

        // Gets the shift view's translated top and bottom, so the rect is handled using the view's
        // shifted position.
        DistanceUtils.adjustRect(
            visibleRoot,
            shiftViewBase + keyboardShiftView.getTranslationY(),
            shiftViewBottom + keyboardShiftView.getTranslationY()
        );

        // Move the content view below the shifted view
        float contentViewBase = ViewUtils.getViewScreenY(contentView);

        // The content is moved only when the shift view starts in the upper half of the visible
        // rect, and then only down, by however much it overlaps the shift view's bottom.
        if (shiftViewBase < visibleRoot.centerY()) {
          // Hide content under the shifted keyboardShiftView.
          contentView.setTranslationY(Math.max(0, shiftViewBottom - contentViewBase));
        }

        // change the max height of the editText for can see the upper most lines of the text.
        int maxLineCount = visibleRoot.height() - keyboardShiftView.getHeight();
        // The space left over is divided by the measured line height and at least one line is
        // kept; for example, 800 / 50 gives 16 lines, and 30 / 50 gives 1.
        maxLineCount = Math.max(1, (int) (maxLineCount / textMeasurer.getLineHeight()));
        // Min and max lines are set only when the count changes, because each set asks for a new
        // layout that would call this listener again.
        if (maxLineCount != textEditField.getMaxLines()) {
          textEditField.setMinLines(maxLineCount);
          textEditField.setMaxLines(maxLineCount);
        }
      }

      // visibleRoot is not used after it is handed back to RectRecycler.
      RectRecycler.recycle(visibleRoot);
    }
  }
}
