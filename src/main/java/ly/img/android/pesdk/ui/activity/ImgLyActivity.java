package ly.img.android.pesdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.ApplicationHolder;
import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.views.EditorPreview;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.utils.ThreadUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for all AppCompatActivity + ImgLySDK Activities
 * All Activities that inherit from this class have access to the {@link StateHandler}
 */
public class ImgLyActivity extends AppCompatActivity implements ImgLyContext {
    /**
     * Bundle key under which onSaveInstanceState stores the SettingsList and readStateHandler
     * reads it back.
     */
    private static String SETTINGS_LIST_BUNDLE_KEY = "settingsList";
    /**
     * Size of the HTTP response cache in megabytes. installCache multiplies it by 1048576, so the
     * default 12 gives 12582912 bytes. The field is static, so a change applies to every later
     * install.
     */
    public static int cacheSizeInMB = 12;
    private EditorPreview previewView;

    private LayoutInflater defaultStyleInflater;
    private AsyncLayoutInflater defaultStyleAsyncInflater;
    private StyledContext defaultStyleContext;
    /**
     * Next request code for getActivityResult. It is incremented only on the main thread, so each
     * pending call gets its own code.
     */
    private int CURRENT_ACTIVITY_RESULT_ID = 0;
    /**
     * Pending callbacks keyed by request code. Entries leave one at a time in onActivityResult, or
     * all at once when a finishing activity is destroyed.
     */
    private final HashMap<Integer, ActivityResultCallback> activityResultHashMap = new HashMap<Integer, ActivityResultCallback>();
    private BaseEditorBuilder imgLyIntent = null;
    private StateHandler stateHandler = null;
    protected String resultBroadcastAction = null;
    protected String resultBroadcastPermission = null;
    /**
     * Fair lock, so concurrent callers of readStateHandler take turns in arrival order and only
     * the first one creates the StateHandler.
     */
    private Lock stateHandlerLock = new ReentrantLock(true);

    /**
     * Returns an styled ImgLyActivity context of a base context with an applied theme.
     * The base context MUST implement {@link ImgLyContext}
     *
     * @param c        ImgLyContext that is needed to create a styled ImgLyContext. This can also be an ImgLyActivity / ContextThemeWrapper
     * @param themeRes Theme ID to apply on the new Context
     * @return Returns an ImgLyContext context
     */
    public static StyledContext createStyledContext(Context c, int themeRes) {
        // Unlike createStyledInflater there is no fallback for a plain context, because a
        // StyledContext can only wrap an ImgLyActivity.
        if (!(c instanceof ImgLyContext)) {
            throw new IllegalArgumentException("Context needs to be an ImgLyContext");
        }
        return ((ImgLyContext) c).createStyledContext(themeRes);
    }

    /**
     * Returns an styled ImgLyActivity LayoutInflater of a base context with an applied theme.
     * The base context can be ImgLyContext or a Normal Context
     *
     * @param c        Context that is needed to create a styled LayoutInflater. This can also be an ImgLyActivity / ContextThemeWrapper
     * @param themeRes Theme ID to apply on the new Context
     * @return Returns an LayoutInflater
     */
    public static LayoutInflater createStyledInflater(Context c, int themeRes) {
        if (c instanceof ImgLyContext) {
            return ((ImgLyContext) c).createStyledInflater(themeRes);
        } else {
            // A plain context only gets a theme wrapper, without any ImgLyContext methods.
            return LayoutInflater.from(new ContextThemeWrapper(c, themeRes));
        }
    }

    /**
     * Returns an AsyncLayoutInflater from the context c.
     * If the base context implements {@link ImgLyContext} an styled Inflater will be returned
     *
     * @param c base context
     * @return Returns an AsyncLayoutInflater
     */
    public static AsyncLayoutInflater getAsyncInflater(Context c) {
        if (c instanceof ImgLyContext) {
            return ((ImgLyContext) c).getAsyncInflater();
        } else {
            return new AsyncLayoutInflater(c);
        }
    }

    /**
     * Returns an LayoutInflater from the context c.
     * If the base context implements {@link ImgLyContext} an styled Inflater will be returned
     *
     * @param c base context
     * @return Returns an LayoutInflater
     */
    public static LayoutInflater getInflater(Context c) {
        if (c instanceof ImgLyContext) {
            return ((ImgLyContext) c).getInflater();
        } else {
            return LayoutInflater.from(c);
        }
    }

    @Override
    public StyledContext createStyledContext(int theme) {
        // Theme 0 means the default, so the cached context is reused instead of building a new
        // wrapper. It is null before onCreate and after a finishing onDestroy.
        if (theme == 0) {
            return defaultStyleContext;
        }
        return new StyledContext(this, theme);
    }

    @Override
    public LayoutInflater createStyledInflater(int theme) {
        // Theme 0 returns the cached default inflater, with the same null window as the default
        // context.
        if (theme == 0) {
            return defaultStyleInflater;
        }
        return LayoutInflater.from(new StyledContext(this, theme));
    }

    @Override
    public AsyncLayoutInflater getAsyncInflater() {
        return defaultStyleAsyncInflater;
    }

    @Override
    public LayoutInflater getInflater() {
        return defaultStyleInflater;
    }

    /**
     * Returns an styled ImgLyActivity context of a base context with an applied theme.
     * The base context MUST implement {@link ImgLyContext}
     *
     * @param c ImgLyContext that is needed to create a styled ImgLyContext. This can also be an ImgLyActivity / ContextThemeWrapper
     * @return Returns an ImgLyContext context
     */
    public static StyledContext getStyledContext(Context c) {
        if (!(c instanceof ImgLyContext)) {
            throw new IllegalArgumentException("Context needs to be an ImgLyContext");
        }
        // Theme 0 selects the cached default context of the given ImgLyContext.
        return ((ImgLyContext) c).createStyledContext(0);
    }

    /**
     * Returns an styled ImgLyActivity LayoutInflater of a base context with an applied theme.
     * The base context MUST implement {@link ImgLyContext}
     *
     * @param c        Context that is needed to create a styled LayoutInflater. This can also be an ImgLyActivity / ContextThemeWrapper
     * @param themeRes Theme ID to apply on the new Context
     * @return Returns an LayoutInflater
     */
    public static LayoutInflater getStyledInflater(Context c, int themeRes) {
        if (!(c instanceof ImgLyContext)) {
            throw new IllegalArgumentException("Context needs to be an ImgLyContext");
        }
        return ((ImgLyContext) c).createStyledInflater(themeRes);
    }

    /**
     * Searches the view tree below the given group for the {@link EditorPreview}
     *
     * @param viewGroup the root of a view tree
     * @return the first EditorPreview found, or null
     */
    public EditorPreview findEditorPreview(final ViewGroup viewGroup) {
        // Depth-first search in child index order. The first EditorPreview met wins, and null is
        // returned when the tree holds none.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof EditorPreview) {
                return (EditorPreview) view;
            } else if (view instanceof ViewGroup) {
                EditorPreview preview = findEditorPreview((ViewGroup) view);
                if (preview != null) {
                    return preview;
                }
            }
        }
        return null;
    }

    /**
     * Returns a view by the view id from current inflated layout.
     *
     * @param id view id
     * @return the view
     */
    public <ViewClass extends View> ViewClass findView(int id) {
        return findViewById(id);
    }

    /**
     * Returns the current ImgLyActivity
     *
     * @return the current ImgLyActivity
     */
    public ImgLyActivity getActivity() {
        return this;
    }

    /**
     * Waits for a result with the given intent.
     * If startActivityForResult(intent, resultID ) returns a result the passed callback will be executed.
     *
     * @param intent to be fired
     * @param callback on result action
     */
    public void getActivityResult(final Intent intent, final ActivityResultCallback callback) {
        // Posting to the main thread keeps the counter, the map and startActivityForResult on one
        // thread, so this may be called from any thread.
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
            @Override public void run() {
                // Post-increment, so the first request uses code 0.
                int resultID = CURRENT_ACTIVITY_RESULT_ID++;

                activityResultHashMap.put(resultID, callback);
                startActivityForResult(intent, resultID);
            }
        });
    }

    @Override
    public AssetConfig getConfig() {
        return getStateHandler().getSettings(AssetConfig.class);
    }

    /**
     * Returns the EditorPreview found in the window's view tree
     *
     * @return the EditorPreview
     */
    public EditorPreview getEditorPreview() {
        if (previewView == null) {
            // Only a found preview is cached. A null result makes later calls search again until
            // the preview is in the tree.
            previewView = findEditorPreview((ViewGroup) getWindow().getDecorView().getRootView());
        }
        return previewView;
    }

    public BaseEditorBuilder getImgLyIntent() {
        if (imgLyIntent != null) {
            return imgLyIntent;
        }

        // Parsed once from the launch intent and cached. A finishing onDestroy clears it.
        imgLyIntent = BaseEditorBuilder.fromIntent(super.getIntent());
        return imgLyIntent;
    }

    /**
     * To modify the StateHandler / Settings List please use {@link #getStateHandler()}.
     *
     * @deprecated use {@link #getImgLyIntent()}
     */
    @Deprecated
    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    /**
     * Subclasses return their product so a new StateHandler is built for it. Null builds one from
     * the settings list alone.
     */
    protected IMGLYProduct getProduct() {
        return null;
    }

    /**
     * Returns the StateHandler and reads it first if there is none yet.
     *
     * @return the StateHandler
     */
    @Override
    public StateHandler getStateHandler() {
        if (stateHandler == null) {
            // With no bundle, only a retained instance or the intent's settings list can supply
            // the handler.
            readStateHandler(null);
        }
        return stateHandler;
    }

    /**
     * Install a http response cache with a size of {@link #cacheSizeInMB} on disk
     */
    protected void installCache() {
        try {
            //This will automatically install disk cache for HttpUrlConnection
            File cacheDir = ApplicationHolder.getContext().getExternalCacheDir();
            // Falls back to the internal cache directory when external storage is missing or
            // unavailable.
            if (cacheDir == null || !cacheDir.exists()) {
                cacheDir = ApplicationHolder.getContext().getCacheDir();
            }
            // The cache lives in an "http" subdirectory. An IOException is printed and the
            // activity goes on without a cache.
            HttpResponseCache.install(new File(cacheDir, "http"), cacheSizeInMB * 1048576);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removing the entry fires each callback once. Unknown codes, and results that reach a
        // recreated instance with an empty map, are only logged.
        final ActivityResultCallback resultCallback = activityResultHashMap.remove(requestCode);
        if (resultCallback != null) {
            // The callback runs on a worker thread, not the main thread, so it must not touch
            // views directly.
            ThreadUtils.getWorker().addTask(new ThreadUtils.NamedThread2("onActivityResult") {
                @Override public void run() {
                    resultCallback.onResult(resultCode, data);
                }
            });
        } else {
            SentryLogcatAdapter.d("IMGLY", "OnActivityResult callback is null");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first, so network loads from this activity can use the cache.
        installCache();

        // CreateInflater with the defined theme in setTheme
        defaultStyleInflater = LayoutInflater.from(this);
        defaultStyleAsyncInflater = new AsyncLayoutInflater(this);
        defaultStyleContext = new StyledContext(this, 0);

        // Set action name if available
        resultBroadcastAction = getImgLyIntent().getBroadcastName();
        resultBroadcastPermission = getImgLyIntent().getBroadcastPermission();

        // Acquired only on a fresh start, not when a StateHandler was retained across a
        // configuration change. Release happens only in a finishing onDestroy, so each acquire has
        // one release.
        if (getLastCustomNonConfigurationInstance() == null) {
            ThreadUtils.acquireGlRender();
        }
    }

    @Override
    protected void onDestroy() {
        // ImageSource gets a wrapper of the application context with the state's theme, so it no
        // longer refers to this activity.
        int theme = getStateHandler().getSettings(UiConfigTheme.class).getTheme();

        ImageSource.setContextThemeWrapper(new ContextThemeWrapper(ApplicationHolder.getContext(), theme));

        // Teardown happens only when finishing. During a configuration change the StateHandler
        // survives through onRetainCustomNonConfigurationInstance.
        if (isFinishing()) {
            EditorPreview editorPreview = getEditorPreview();
            if (editorPreview != null) {
                editorPreview.release();
            }

            // This only flushes the cache to disk; it stays installed.
            removeCache();
            // Pairs with acquireGlRender in onCreate.
            ThreadUtils.saveReleaseGlRender();

            activityResultHashMap.clear();
            imgLyIntent = null;

            stateHandler = null;

            defaultStyleContext = null;
            defaultStyleInflater = null;
            defaultStyleAsyncInflater = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EditorPreview editorPreview = getEditorPreview();
        if (editorPreview != null) {
            editorPreview.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EditorPreview editorPreview = getEditorPreview();
        if (editorPreview != null) {
            editorPreview.resume();
        }
    }

    @Nullable @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // onBound runs before the handler is handed to the next instance, where readStateHandler
        // picks it up and calls attachContext.
        getStateHandler().onBound();
        return stateHandler;
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // During a configuration change the handler travels as the non-config instance, so the
        // settings are only parceled when the instance may not be retained.
        if (!isChangingConfigurations()) {
            // Save and transport the instance state via Bundle
            outState.putParcelable(SETTINGS_LIST_BUNDLE_KEY, getStateHandler().getSettingsList());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Creates the StateHandler if there is none yet, from the last non-config instance,
     * the saved instance state or the SettingsList of the intent.
     *
     * @return true if the StateHandler was created
     */
    public boolean readStateHandler(@Nullable Bundle savedInstanceState) {
        // True only for the call that created the StateHandler, false when one already existed.
        boolean needsInstanceInit = false;
        stateHandlerLock.lock();
        if (stateHandler == null) {

            needsInstanceInit = true;
            // Try to get the stateHandler from the last non-config change
            StateHandler lastInstance = (StateHandler) getLastCustomNonConfigurationInstance();
            if (lastInstance == null) {
                // Try to build the StateHandler from the saved instance state
                SettingsList cfgToSet = savedInstanceState == null ? null : (SettingsList) savedInstanceState.getParcelable(SETTINGS_LIST_BUNDLE_KEY);
                if (cfgToSet != null) {
                    lastInstance = new StateHandler(this, cfgToSet);
                }
                // Finally generate the StateHandler if we still don't have one
                if (lastInstance == null) {
                    cfgToSet = getImgLyIntent().getSettingsList();
                    IMGLYProduct product = getProduct();
                    if (product != null) {
                        lastInstance = new StateHandler(this, product, cfgToSet);
                    } else {
                        lastInstance = new StateHandler(this, cfgToSet);
                    }
                }
                // The source SettingsList is released once a StateHandler has been built from it.
                cfgToSet.release();
            }

            // Runs for every source, including a retained handler, so the handler is bound to this
            // instance.
            lastInstance.attachContext(this);
            stateHandler = lastInstance;
        }
        stateHandlerLock.unlock();
        return needsInstanceInit;
    }

    protected void removeCache() {
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);

        // Update these context wrappers to pick up the new theme.
        defaultStyleInflater = LayoutInflater.from(new StyledContext(this, resid));
        defaultStyleAsyncInflater = new AsyncLayoutInflater(new StyledContext(this, resid));
        defaultStyleContext = new StyledContext(this, resid);
        // ImageSource gets the new theme as well, as onDestroy later hands it the state's theme.
        ImageSource.setContextThemeWrapper(new StyledContext(this, resid));
    }

    public interface ActivityResultCallback {
        void onResult(int resultCode, Intent data);
    }

    public static class StyledContext extends ContextThemeWrapper implements ImgLyContext {
        /**
         * Weak reference, so a lingering StyledContext does not keep the activity alive. Every
         * method here needs the activity to still be reachable.
         */
        private final WeakReference<ImgLyActivity> activityRef;

        public StyledContext(ImgLyActivity context, int themeRes) {
            super(context, themeRes);
            activityRef = new WeakReference<>(context);
        }

        @Override
        public StyledContext createStyledContext(int theme) {
            return activityRef.get().createStyledContext(theme);
        }

        @Override
        public LayoutInflater createStyledInflater(int themeRes) {
            return activityRef.get().createStyledInflater(themeRes);
        }

        @Override
        public AsyncLayoutInflater getAsyncInflater() {
            // Reads the activity's current default inflater, so it follows later setTheme calls.
            return activityRef.get().defaultStyleAsyncInflater;
        }

        @Override
        public AssetConfig getConfig() {
            return activityRef.get().getConfig();
        }

        @Override
        public LayoutInflater getInflater() {
            return activityRef.get().defaultStyleInflater;
        }

        @Override
        public StateHandler getStateHandler() {
            return activityRef.get().getStateHandler();
        }
    }
}
