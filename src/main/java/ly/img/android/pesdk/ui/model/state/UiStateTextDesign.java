/*
 * Holds the text design tool's font name and size, both null until set. Each getter fills a null
 * field from the UiConfigTextDesign taken in attachToHandler and stores it, so the default is read
 * only once. Calling a setter with null makes the next getter read the config again.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import org.jetbrains.annotations.NotNull;

public class UiStateTextDesign extends ImglyState {
    /**
     * Null until attachToHandler runs, and the getters need it when their field is null.
     */
    private UiConfigTextDesign config = null;
    private String fontName = null;
    private Integer fontSize = null;

    @NonNull
    public String getFontName() {
        return fontName = fontName == null ? config.getDefaultLayoutId() : fontName;
    }

    public int getFontSize() {
        return fontSize = fontSize == null ? config.getDefaultTextColor() : fontSize;
    }

    public UiStateTextDesign setFontName(@NonNull String fontName) {
        this.fontName = fontName;
        return this;
    }

    public UiStateTextDesign setFontSize(Integer size) {
        this.fontSize = size;
        return this;
    }

    @Override
    protected void attachToHandler(@NonNull @NotNull StateHandler stateHandler) {
        super.attachToHandler(stateHandler);
        config = stateHandler.getStateModel(UiConfigTextDesign.class);
    }
}
