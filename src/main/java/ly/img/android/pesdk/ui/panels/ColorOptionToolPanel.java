/*
 * Base panel that pairs a horizontal color list with a slide-up color picker and the shared color
 * pipette state, and leaves storing the color to subclasses through setColor and getColor.
 * onAttached fills the list from getColorList and marks the entry matching getColor. A click on a
 * list item writes that item's color. A second click on the same item slides the picker in or out.
 * Choosing the picker item while the picker is hidden turns the pipette on. Picker selections and
 * pipette readings in setPipetteColor also end in setColor.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.PanelIds;
import ly.img.android.pesdk.ui.LayoutIds;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.ColorPickerItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.colorpicker.ColorPickerView;
import ly.img.android.pesdk.utils.LayerTypeRestorer;

/**
 * The parent class of all panels with a color picker and color list view.
 */
@Keep
public abstract class ColorOptionToolPanel extends AbstractToolPanel implements
        DataSourceListAdapter.ItemClickListener<ColorItem>, ColorPickerView.SelectionListener {
    private static final int LAYOUT = LayoutIds.colorOptionToolPanel;
    private ColorPickerView colorPicker;
    /**
     * The item clicked last. onItemClick compares the next click against it to decide whether to
     * toggle the picker.
     */
    @Nullable
    private ColorItem currentColorConfig = null;
    /**
     * Tracks the toggled state of the picker rather than the view's visibility. The flag flips at
     * the start of toggleColorPicker, before any animation ends.
     */
    private boolean colorPickerIsVisible = false;
    /**
     * Kept so a new toggle can cancel a slide that is still running before it starts the opposite
     * one.
     */
    @Nullable
    private AnimatorSet colorPickerAnimator = null;
    private DataSourceListAdapter listAdapter;
    private HorizontalListView listView;
    /**
     * Pipette state is shared through the state handler. This panel switches it on and off and
     * reads its smoothed color.
     */
    private final ColorPipetteState colorPipetteState = getStateHandler().getSettings(ColorPipetteState.class);

    @Keep
    public ColorOptionToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
    }

    public abstract void setColor(@ColorInt int color);

    @ColorInt
    public abstract int getColor();

    public abstract ArrayList<ColorItem> getColorList();

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onAttached(Context context, @NonNull View layout) {
        super.onAttached(context, layout);
        listView = layout.findViewById(PanelIds.optionList);
        colorPicker = layout.findViewById(PanelIds.colorPicker);
        if (colorPicker != null) {
            // The picker starts moved down by its own height and gone, so the first toggle slides
            // it up from below.
            colorPicker.setTranslationY(colorPicker.getHeight());
            colorPicker.setVisibility(View.GONE);
            colorPicker.setListener(this);
        }
        if (listView != null) {
            listAdapter = new DataSourceListAdapter();
            listAdapter.setData(getColorList());
            listAdapter.setOnItemClickListener(this);
            listView.setAdapter(listAdapter);
            setSelection();
        }
    }

    @Override
    protected int onBeforeDetach(@NonNull View layout, boolean backPressed) {
        // The pipette is switched off before detaching so it does not stay active once this panel
        // leaves.
        colorPipetteState.setActive(false);
        return super.onBeforeDetach(layout, backPressed);
    }

    @Override
    protected void onDetached() {
        // present just for override
    }

    /**
     * Selects the first list entry whose color equals getColor(), skipping ColorPickerItem entries
     * even if their color matches, and scrolls that entry into view. If nothing matches, for
     * example a custom color from the picker, the selection is cleared.
     */
    private void setSelection() {
        int color = getColor();

        for (ColorItem colorItemConfig : getColorList()) {
            if (colorItemConfig.getData().getColor() == color
                    && !(colorItemConfig instanceof ColorPickerItem)) {
                listAdapter.setSelection(colorItemConfig);
                listView.scrollItemToVisibleArea(colorItemConfig);
                return;
            }
        }

        listAdapter.setSelection(null);
    }

    @Override
    public void onItemClick(@NonNull ColorItem colorItemConfig) {
        // Only a repeated click on the current item toggles the picker. A click on a different
        // item just switches the color.
        if (colorItemConfig.equals(currentColorConfig)) {
            toggleColorPicker();
        }
        currentColorConfig = colorItemConfig;
        int color = colorItemConfig.getData().getColor();
        setColor(color);
        // Keeps the picker's marker in step with the list, so opening it later starts from this
        // color.
        colorPicker.setSelectedColor(color);
        listView.scrollItemToVisibleArea(colorItemConfig);

        // The pipette is active only while the picker item is chosen and the picker is hidden. If
        // the item stored a pipette position, a pick at that spot is requested first. Any other
        // click turns the pipette off.
        if (colorItemConfig instanceof ColorPickerItem &&
                !colorPickerIsVisible) {
            ColorPickerItem colorPickerItemConfig = (ColorPickerItem) colorItemConfig;
            if (colorPickerItemConfig.hasPipettePosition()) {
                colorPipetteState.setPosition(
                        colorPickerItemConfig.getPipetteX(), colorPickerItemConfig.getPipetteY());
                colorPipetteState.requestPick();
            }
            colorPipetteState.setActive(true);
        } else {
            colorPipetteState.setActive(false);
        }
    }

    /**
     * Flips the visibility flag, cancels a running slide, then animates translationY from wherever
     * it is now to 0 (show) or to the picker height (hide) over 300 ms. When the picker item is
     * current, the pipette is off while the picker is open and back on when it closes.
     */
    private void toggleColorPicker() {
        colorPickerIsVisible = !colorPickerIsVisible;
        if (colorPickerAnimator != null) {
            colorPickerAnimator.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (colorPickerIsVisible) {
            if (currentColorConfig instanceof ColorPickerItem) {
                colorPipetteState.setActive(false);
            }
            animatorSet.playTogether(ObjectAnimator.ofFloat(
                    colorPicker,
                    "translationY",
                    colorPicker.getTranslationY(), 0));
        } else {
            if (currentColorConfig instanceof ColorPickerItem) {
                colorPipetteState.setActive(true);
            }
            animatorSet.playTogether(ObjectAnimator.ofFloat(
                    colorPicker,
                    "translationY",
                    colorPicker.getTranslationY(), colorPicker.getHeight()));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The picker becomes gone only after the slide-out finishes, so the motion
                    // stays visible.
                    colorPicker.setVisibility(View.GONE);
                }
            });
        }
        // The picker is made visible for both directions, because a hide that interrupts a show
        // must still be drawn while it slides out.
        colorPicker.setVisibility(View.VISIBLE);
        animatorSet.setDuration(300);
        colorPickerAnimator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void onColorPickerSelection(int color) {
        // Picker changes go straight to setColor. The current list item and its selection are left
        // unchanged.
        setColor(color);
    }


    @NonNull
    @Override
    protected Animator createExitAnimator(@NonNull View layout) {
        // Fades the whole panel out while moving it down by the list height. Showing does the
        // reverse. LayerTypeRestorer is attached to both animations.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(layout, "alpha", 1, 0),
                ObjectAnimator.ofFloat(layout, "translationY", 0, listView.getHeight())
        );

        animatorSet.addListener(new LayerTypeRestorer(layout));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @NonNull
    @Override
    protected Animator createShowAnimator(@NonNull View layout) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(layout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(layout, "translationY", listView.getHeight(), 0)
        );
        animatorSet.addListener(new LayerTypeRestorer(layout));

        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Applies the pipette's smoothed color only when the pipette state reports it is the top
     * layer, so other layers' pipette readings are ignored.
     */
    protected void setPipetteColor() {
        if (colorPipetteState.isTopLayer()) {
            setColor(colorPipetteState.getSmoothColor());
        }
    }
}
