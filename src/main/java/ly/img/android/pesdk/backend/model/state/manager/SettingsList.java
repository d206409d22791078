/*
 * Reference-counted, parcelable container that maps state interfaces to StateObservable instances
 * for one product, creating them on demand. getOrCreate resolves the implementation class through
 * StateHandler, builds it with its public no-arg constructor, stores it, attaches it and pushes
 * history for Settings. writeToParcel dumps every Settings entry into a temp file and puts only
 * that file, the collect flag and the collected temp-file paths into the parcel. The Parcel
 * constructor reads the file back, rebuilds the map and attaches each entry. release deletes the
 * tracked temp files and the dump file once the count reaches zero, and close and finalize both go
 * through it. One static lock serializes dump, restore and deletion across all instances.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.utils.DebugUtils;
import ly.img.android.pesdk.utils.UriHelper;

public class SettingsList implements Parcelable, ProductStateManager, Closeable {
    /**
     * Delegates to the Parcel constructor, which expects exactly the layout that writeToParcel
     * produces.
     */
    public static final Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        @Override
        public SettingsList createFromParcel(Parcel source) {
            return new SettingsList(source);
        }

        @Override
        public SettingsList[] newArray(int size) {
            return new SettingsList[size];
        }
    };
    /**
     * Static and fair, so dumps, restores and temp-file deletion of different lists never
     * interleave, and waiting threads get the lock in request order.
     */
    protected static final Lock lock = new ReentrantLock(true);
    /**
     * Read at construction time: when true, the constructors capture the current stack trace into
     * creatorStackTrace, which finalize prints for lists that were never released.
     */
    public static boolean DEBUG_SETTINGS_LIST_CREATOR = false;
    private final IMGLYProduct product;
    private File settingsFile;
    /**
     * Keyed by StateHandler.getOuterInterface of the requested class. It is concurrent when built
     * by the product constructor, a plain HashMap after a restore, and the caller's own map in the
     * two-argument constructor.
     */
    protected Map<Class<? extends StateObservable<?>>, StateObservable<?>> settingsMap;
    /**
     * Temp-file paths restored from a parcel; release deletes them and empties the set.
     */
    protected final HashSet<String> tempFiles;

    public String creatorStackTrace;
    private boolean collectFiles;
    /**
     * Starts at 1, so a single release call is enough to free the files.
     */
    private final AtomicInteger refCount;
    private boolean released;

    @Deprecated
    @kotlin.Deprecated(message = "Please use `new PhotoEditorSettingsList()` instead.")
    public SettingsList() {
        this(IMGLYProduct.PESDK);
    }

    protected SettingsList(IMGLYProduct product) {
        this.tempFiles = new HashSet();
        this.collectFiles = false;
        this.refCount = new AtomicInteger(1);
        this.released = false;
        this.settingsFile = null;
        this.creatorStackTrace = "Set " + SettingsList.class.getSimpleName() + ".DEBUG_SETTINGS_LIST_CREATOR = true, to get a creator StackTrace.";
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            this.creatorStackTrace = DebugUtils.getStackTraceString();
        }
        this.product = product;
        this.settingsMap = new ConcurrentHashMap();
        // Only this constructor registers the list with ImglyEventDispatcher.
        ImglyEventDispatcher.register(this);
    }

    protected SettingsList(IMGLYProduct product, Map<Class<? extends StateObservable<?>>, StateObservable<?>> settingsMap) {
        this.tempFiles = new HashSet();
        this.collectFiles = false;
        this.refCount = new AtomicInteger(1);
        this.released = false;
        this.settingsFile = null;
        this.creatorStackTrace = "Set " + SettingsList.class.getSimpleName() + ".DEBUG_SETTINGS_LIST_CREATOR = true, to get a creator StackTrace.";
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            this.creatorStackTrace = DebugUtils.getStackTraceString();
        }
        this.product = product;
        // The given map is used as is, and its entries are not attached here.
        this.settingsMap = settingsMap;
    }

    /**
     * Reads, in order: product, dump file, collect flag (1 means true), the count of temp-file
     * paths, and then those paths.
     */
    protected SettingsList(Parcel in) {
        this.tempFiles = new HashSet();
        int i = 0;
        this.collectFiles = false;
        this.refCount = new AtomicInteger(1);
        this.released = false;
        this.settingsFile = null;
        FileInputStream inputStream = null;
        this.creatorStackTrace = "Set " + SettingsList.class.getSimpleName() + ".DEBUG_SETTINGS_LIST_CREATOR = true, to get a creator StackTrace.";
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            this.creatorStackTrace = DebugUtils.getStackTraceString();
        }
        this.product = (IMGLYProduct) in.readSerializable();
        Parcel restorParcel = Parcel.obtain();
        lock.lock();
        int i2;
        try {
            this.settingsFile = (File) in.readSerializable();
            this.collectFiles = in.readInt() == 1;
            i2 = in.readInt();
            // The paths are read before the null-file check, so they stay tracked and are deleted
            // on release even when the dump is missing.
            while (i < i2) {
                this.tempFiles.add(in.readString());
                i++;
            }
            // A null file, which writeToParcel writes when the dump failed, lands in the catch
            // below and leaves an empty map.
            if (this.settingsFile == null) {
                throw new IOException("No settings file");
            }
            inputStream = SentryFileInputStream.Factory.create(new FileInputStream(this.settingsFile), this.settingsFile);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 16 KiB chunks until read returns -1. For example, a 40,000-byte file is
            // read as 16384 + 16384 + 7232 bytes before unmarshalling.
            byte[] data = new byte[16384];
            while (true) {
                i = inputStream.read(data, 0, data.length);
                if (i == -1) {
                    break;
                }
                buffer.write(data, 0, i);
            }
            buffer.flush();
            data = buffer.toByteArray();
            restorParcel.unmarshall(data, 0, data.length);
            // Unmarshalling leaves the read position at the end, so the parcel has to be rewound
            // before the count and entries can be read.
            restorParcel.setDataPosition(0);
            i2 = restorParcel.readInt();
            Map<Class<? extends StateObservable<?>>, StateObservable<?>> recreateMap = new HashMap(i2);
            for (i = 0; i < i2; i++) {
                Class<StateObservable<?>> key = (Class) restorParcel.readSerializable();
                // An entry with a null key is skipped without reading a value for it.
                if (key != null) {
                    recreateMap.put(key, (Settings) restorParcel.readParcelable(key.getClassLoader()));
                }
            }
            this.settingsMap = new HashMap(recreateMap);
            // Every entry is attached to this list before any history is pushed. Each Settings
            // therefore already has its parent when pushHistory runs.
            for (StateObservable<?> settings : recreateMap.values()) {
                settings.attach(this);
            }
            for (StateObservable<?> settings2 : recreateMap.values()) {
                if (settings2 instanceof Settings) {
                    ((Settings) settings2).pushHistory();
                }
            }
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            // Any read failure, including a deleted dump file, falls back to an empty map rather
            // than failing construction.
            this.settingsMap = new HashMap();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            // The pooled parcel is recycled and the shared lock released on every path.
            restorParcel.recycle();
            lock.unlock();
        }
    }

    @Override
    public IMGLYProduct getProduct() {
        return this.product;
    }

    @Override
    public void close() {
        release();
    }

    @Override
    protected void finalize() throws Throwable {
        // Safety net: it logs the creator trace and then releases, so the temp files are still
        // deleted.
        if (!this.released) {
            SentryLogcatAdapter.e("IMGLY", "Unreleased " + SettingsList.class.getSimpleName() + " detected. You need to call " + SettingsList.class.getSimpleName() + ".release() to release the junk files.\n" + this.creatorStackTrace);
            release();
        }
        super.finalize();
    }

    @Override
    public <StateClass extends Settings<?>> StateClass getSettings(Class<StateClass> stateClass) {
        return getOrCreate(stateClass);
    }

    /**
     * When true, writeToParcel installs a temp-file collector, and the paths it gathers while the
     * settings write themselves are stored in the parcel.
     */
    public void setCollectFiles(boolean collectToTempFiles) {
        this.collectFiles = collectToTempFiles;
    }

    public boolean isCollectFiles() {
        return this.collectFiles;
    }

    @Override
    public synchronized <StateClass extends StateObservable<?>> StateClass get(KClass<StateClass> stateClass) {
        return getOrCreate(JvmClassMappingKt.getJavaClass(stateClass));
    }

    @NonNull
    public synchronized <StateClass extends StateObservable<?>> StateClass getOrCreate(@NonNull Class<StateClass> outerClass) {
        // Synchronized, so two threads asking for the same missing state cannot each create one. A
        // second call for the same outer interface returns the stored instance.
        Class impl = StateHandler.getImplementationClass(this.product, outerClass);
        Class outerInterface = StateHandler.getOuterInterface(outerClass);
        StateObservable settings = this.settingsMap.get(outerInterface);
        Constructor constructor;
        if (settings == null) {
            try {
                try {
                    constructor = impl.getConstructor(new Class[0]);
                } catch (Exception e) {
                    // This exception is thrown inside the outer try, so it reaches the caller
                    // wrapped again as "Error while instance settings class".
                    throw new RuntimeException("StateClass: \"" + impl + "\" has no default constructor");
                }
                settings = (StateObservable) constructor.newInstance(new Object[0]);
                // Stored before attach, so the map already holds the instance when attach runs its
                // onAttach and onBound hooks.
                this.settingsMap.put(outerInterface, settings);
                settings.attach(this);
                if (settings instanceof Settings) {
                    ((Settings) settings).pushHistory();
                }
            } catch (Exception e2) {
                throw new RuntimeException("Error while instance settings class", e2);
            }
        }
        return (StateClass) settings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void release() {
        // Once released, later calls return immediately. With the initial count of 1, the first
        // call drops it to 0 and cleans up.
        if (!this.released && this.refCount.decrementAndGet() <= 0) {
            this.released = true;
            lock.lock();
            try {
                // Deletion runs under the shared lock so it cannot overlap a restore that is
                // filling tempFiles.
                UriHelper.deleteFiles(this.tempFiles);
                this.tempFiles.clear();
            } finally {
                lock.unlock();
            }
            try {
                if (this.settingsFile != null) {
                    // After this, restoring from a parcel that refers to this dump hits a missing
                    // file and yields an empty map.
                    this.settingsFile.delete();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes, in order: product, then (after the dump) the dump file, collect flag, path count
        // and the paths, matching the order the Parcel constructor reads them.
        lock.lock();
        Parcel dumpParcel = Parcel.obtain();
        HashSet<String> currentFiles = new HashSet<>();
        if (this.collectFiles) {
            // Installed before the settings are written, so temp files created during
            // writeParcelable are recorded; the finally block removes the collector.
            UriHelper.setTempFileCollector(currentFiles);
        }
        try {
            dest.writeSerializable(this.product);
            // The entry count comes first, then, for each Settings entry with a non-null key, the
            // key class as Serializable and the value as Parcelable.
            dumpParcel.writeInt(this.settingsMap.size());
            for (Map.Entry<Class<? extends StateObservable<?>>, StateObservable<?>> entry : this.settingsMap.entrySet()) {
                if ((entry.getValue() instanceof Settings) && entry.getKey() != null) {
                    dumpParcel.writeSerializable((Serializable) entry.getKey());
                    dumpParcel.writeParcelable((Settings) entry.getValue(), flags);
                }
            }
            byte[] parcelData = dumpParcel.marshall();
            // The settings are dumped into a temp file; only the file reference goes into the parcel.
            try {
                File uuid = File.createTempFile("settingsFile", "dump");
                // Removes the dump at JVM exit as well, in case release never runs.
                uuid.deleteOnExit();
                OutputStream os = new BufferedOutputStream(SentryFileOutputStream.Factory.create(new FileOutputStream(uuid), uuid));
                try {
                    os.write(parcelData);
                } finally {
                    os.close();
                }
                dest.writeSerializable(uuid);
                dest.writeInt(this.collectFiles ? 1 : 0);
                dest.writeInt(currentFiles.size());
                for (String file : currentFiles) {
                    dest.writeString(file);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // A null file makes the restoring side fall back to an empty map. The flag and
                // paths are still written so the reader's layout stays aligned.
                dest.writeSerializable(null);
                dest.writeInt(this.collectFiles ? 1 : 0);
                dest.writeInt(currentFiles.size());
                for (String file : currentFiles) {
                    dest.writeString(file);
                }
            }
        } finally {
            UriHelper.setTempFileCollector(null);
            lock.unlock();
            dumpParcel.recycle();
        }
    }
}
