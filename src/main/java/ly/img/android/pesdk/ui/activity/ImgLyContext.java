package ly.img.android.pesdk.ui.activity;

import android.view.LayoutInflater;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

/**
 * Implemented by {@link ImgLyActivity}. Makes sure it is safe to know if the Context is able to respond
 * to the Lib related methods (inflater, theme, ...)
 */
public interface ImgLyContext extends StateHandlerProvider {

    /**
     * Returns an EditorContext theme wrapper of a base context.
     *
     * @param themeRes Theme ID to apply on the new Context
     * @return Returns an themed ImgLyContext
     */
    ImgLyActivity.StyledContext createStyledContext(int themeRes);

    /**
     * Returns an LayoutInflater with an applied theme wrapper of a base context.
     *
     * @param themeRes Theme ID to apply on the new Context
     * @return Returns an LayoutInflater
     */
    LayoutInflater createStyledInflater(int themeRes);

    /**
     * Returns an {@link AsyncLayoutInflater} from the current theme
     *
     * @return Returns an AsyncLayoutInflater
     */
    AsyncLayoutInflater getAsyncInflater();

    /**
     * Return the AssetConfig of the current StateHandler
     *
     * @return the AssetConfig
     * @see #getStateHandler()
     * @see ImgLyActivity#getStateHandler()
     */
    AssetConfig getConfig();

    /**
     * Returns an LayoutInflater from the current theme
     *
     * @return Returns an LayoutInflater
     */
    LayoutInflater getInflater();
}
