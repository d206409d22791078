/*
 * Provides an abstract base for observable state objects whose fields annotated with
 * RevertibleField can be captured into a SaveState map and later written back. The annotated
 * fields are collected by reflection in each constructor and again on attach to a handler, and
 * that set decides whether the object is revertible. pushHistory snapshots the fields and hands
 * the snapshot to HistoryState. revert asks a snapshot to restore values and, if anything
 * differed, re-sends every state key this object has emitted. Snapshots and the set of emitted
 * keys travel through Parcels, and copy uses a Parcel round trip to make a frozen copy on which
 * revert does nothing.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.NotImplementedError;

import ly.img.android.pesdk.backend.model.chunk.ChunkValue;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.MathUtils;

import org.jetbrains.annotations.NotNull;

public abstract class Settings<EventEnum extends Enum<?>> extends StateObservable<EventEnum> implements Cloneable, Parcelable {

    /**
     * Stores the changed state keys of this class to notify them again on revert
     */
    private HashSet<String> changedStateKeys;
    /**
     * Fair lock guarding changedStateKeys, which notifyStateChanged adds to and
     * notifyRevertedState snapshots.
     */
    private Lock lock = new ReentrantLock(true);
    /**
     * True only on instances produced by copy(); such instances report isFrozen() and return early
     * from revert.
     */
    private boolean copied;
    private String simpleClassName = this.getClass().getSimpleName();
    /**
     * For a class named FooSettings this is "FooSettings.STATE_REVERTED". notifyStateChanged never
     * records it, so the revert event itself is not re-sent by a later revert.
     */
    private String revertedStateName = simpleClassName + ".STATE_REVERTED";
    /**
     * All fields of this Settings class annotated with {@link RevertibleField}, together with their annotation.
     */
    protected Map<Field, RevertibleField> revertibleFields = new ConcurrentHashMap<>();

    /**
     * Store in memory state
     */
    SaveState saveState = null;
    /**
     * Boolean set to true if the Settings can be revert on not.
     */
    private boolean revertible;

    public Settings() {
        changedStateKeys = new HashSet<String>();
        copied = false;
        // Runs before any subclass constructor body, so the ImglySettings check in
        // initRevertibleFields sees an object whose subclass fields are not yet initialised;
        // attachToHandler runs the scan again later.
        revertible = initRevertibleFields();
    }

    /**
     * Deprecated
     *
     * @param stateEnum the type enum
     */
    @Deprecated
    public Settings(Class<? extends Enum> stateEnum) {
        super(stateEnum);

        copied = false;
        changedStateKeys = new HashSet<String>();
        revertible = initRevertibleFields();
    }

    protected Settings(Parcel in) {
        super(in);
        lock = new ReentrantLock(true);
        changedStateKeys = new HashSet<>();
        copied = false;

        // Reads a count followed by that many strings, mirroring what writeToParcel writes after
        // the superclass data.
        if (in != null) {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                changedStateKeys.add(in.readString());
            }

        }

        revertible = initRevertibleFields();
    }

    private void notifyRevertedState() {
        lock.lock();
        // Works on a copy so the lock is not held while observers run, and keys added through
        // notifyStateChanged during the loop do not touch the set being iterated.
        HashSet<String> tmp = new HashSet<>(changedStateKeys);
        lock.unlock();

        for (String key : tmp) {
            notifyStateChanged(key, true);
        }

        // Sent last, after every recorded key, and routed through notifyStateChanged with revert
        // set to false.
        markChanged(revertedStateName);

    }

    /**
     * Iterate through all fields of the Implementation class of Settings
     * and find out if a {@link RevertibleField} was annotated. Found
     * Fields with annotations are stored in {@link #revertibleFields}. Returns true if the
     * Settings class can be reverted, false otherwise.
     *
     * @return Boolean if the class is revertible.
     */
    private boolean initRevertibleFields() {
        // getDeclaredFields returns only the runtime class's own fields, so annotated fields
        // declared in an intermediate superclass are not collected.
        Field[] fields = this.getClass().getDeclaredFields();

        for (Field field : fields) {
            try {
                Annotation[] annotations = field.getDeclaredAnnotations();
                RevertibleField annotation = null;
                boolean hasAnnotation = false;
                for (Annotation aks : annotations) {
                    if (aks.annotationType() == RevertibleField.class) {
                        annotation = (RevertibleField) aks;
                        hasAnnotation = true;
                        break;
                    }
                }
                if (hasAnnotation) {
                    // Lets SaveState read and write private fields through this Field object
                    // later.
                    field.setAccessible(true);
                    revertibleFields.put(field, annotation);
                }
            } catch (Exception e) {
                // A failure on one field is only logged; the loop continues with the remaining
                // fields.
                SentryLogcatAdapter.w(Settings.class.getSimpleName(), "ValueField \"" + field.getName() + "\" is not revertible.", e);
            }
        }
        // Revertible when at least one field is annotated, or when an ImglySettings instance
        // reports getChanged().
        return revertibleFields.size() > 0 || (this instanceof ImglySettings && ((ImglySettings) this).getChanged());
    }

    /**
     * Optional and resource heavy call
     * create a SaveState for the instance to provide revert strategy.
     *
     * @return SaveState (instance of hashMap)
     * @see SaveState
     */
    public SaveState createSaveState() {
        // Callers get null for non-revertible settings and must handle it.
        if (!revertible) {
            return null;
        }
        return new SaveState(this);
    }

    /**
     * Copies these Settings through a Parcel. Returns this instance if the copy fails.
     */
    @SuppressWarnings({"CloneDoesntCallSuperClone", "unchecked"})
    public <StateClass extends Settings<?>> StateClass copy() {
        try {
            Settings<EventEnum> settings = null;
            Parcel parcel = Parcel.obtain();
            // writeParcelable records the runtime class, so readParcelable rebuilds the same
            // subclass through its CREATOR.
            parcel.writeParcelable(this, 0);
            parcel.setDataPosition(0);

            settings = parcel.readParcelable(this.getClass().getClassLoader());

            parcel.recycle();

            // readParcelable can return null; in that case null is returned as the copy.
            if (settings != null) {
                settings.copied = true;
            }

            return (StateClass) settings;
        } catch (Exception ignore) {
            // On any failure the original instance is returned, with copied still false, so
            // callers cannot tell from the result whether a real copy was made.
            return (StateClass) this;
        }
    }

    /**
     * A Simple check method whether the current {@link Settings} class is valid.
     *
     * @return Boolean
     */
    public abstract boolean isValid();

    public boolean isRevertible() {
        return revertible;
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    //
    //
    // Settings revert feature
    //
    //
    // ----------------------------------------------------------------------------------------------------------------------------

    /**
     * Call the revert method in the given state class and revert
     * the changes.
     * <p>
     * Do nothing if the "saveState" is null
     *
     * @param saveState The saveState to revert to
     */
    public void revert(SaveState saveState) {
        // Checked before the revertible test, so a copy never throws here even if its class is not
        // revertible.
        if (copied) {
            return;
        }
        if (!revertible) {
            throw new RuntimeException("\n The Settings class \"" + this.getClass() + "\" is not revertible please check #isRevertible()");
        }
        if (saveState == null) {
            SentryLogcatAdapter.w(Settings.class.getSimpleName(), "A revert without a saveState are ignored.");
            return;
        }
        // Observers are notified only when revertTo reports that at least one value differed from
        // the snapshot.
        if (saveState.revertTo(this)) {
            notifyRevertedState();
        }
    }

    /**
     * Create a SaveState of the Settings instance and set it to the history with
     * the same class key as the Settings instance
     */
    public void pushHistory() {
        // No snapshot is taken while attached is true or when there is nothing to revert.
        if (attached || !revertible) {
            return;
        }

        saveState = new SaveState(this);

        HistoryState h = getStateObservable(HistoryState.class);
        // The snapshot is keyed by the runtime class, so each Settings subclass has its own
        // history entries.
        h.addHistoryState(getClass(), saveState);
    }

    // ---------------------------------- overrides Parcelable ----------------------------------------------------------

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: superclass data, then the key count, then each
        // key.
        super.writeToParcel(dest, flags);

        dest.writeInt(changedStateKeys.size());

        for (String k : changedStateKeys) {
            dest.writeString(k);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isFrozen() {
        return copied;
    }

    @Override
    protected void attachToHandler(@NonNull @NotNull StateHandler stateHandler) {
        super.attachToHandler(stateHandler);
        // Repeats the field scan now that construction has finished and a handler is present.
        revertible = initRevertibleFields();
    }

    @Override
    protected void markChanged(String key) {
        // Routes plain change marks through notifyStateChanged with revert set to false, so they
        // are recorded for later revert notifications.
        notifyStateChanged(key, false);
    }

    @Override
    protected void notifyStateChanged(String key, boolean revert) {

        // With simpleClassName FooSettings, "FooSettings.COLOR" and "FooSettings_X" are recorded;
        // "FooSettingsBar.X" is not (next char is 'B'), "FooSettings" is not (too short), and
        // "FooSettings.STATE_REVERTED" is excluded explicitly.
        if (key.startsWith(simpleClassName) && key.length() > simpleClassName.length() && !key.equals(revertedStateName)) {
            char c = key.charAt(simpleClassName.length());
            if (c == '.' || c == '_') {
                lock.lock();
                changedStateKeys.add(key);
                lock.unlock();
            }
        }
        super.notifyStateChanged(key, revert);
    }

    public <StateClass extends Settings> StateClass findState(Class<StateClass> classOfState) {
        // Unchecked cast of whatever the superclass lookup returns for the given class.
        return (StateClass) super.getStateObservable(classOfState);
    }

    /**
     * This is a HashMap implementation of settings state
     * It cares about all reverted Fields and Tracks changes
     * <p>
     */
    public static class SaveState extends HashMap<String, Object> {
        /**
         * Names of stored fields whose annotation isNonHasChangesMarker; nonEquals skips these
         * keys.
         */
        private HashSet<String> compareIgnore = new HashSet<String>();
        /**
         * String form of the snapshotted settings' runtime class, carried through parcels.
         */
        private String type;
        /**
         * Value array taken from ImglySettings.getDumpValues; when non-null, size() reports its
         * length instead of the map's entry count.
         */
        private Object[] valueDump = null;
        /**
         * Parallel to valueDump: index i is compared in nonEquals only when its marker is true.
         */
        private Boolean[] isChangeMarker = null;

        /**
         * Read order mirrors writeToParcel: type, compareIgnore, markers, the map entry count and
         * entries, then the dump length or -1 followed by the dump values.
         */
        public SaveState(Parcel in) {
            type = in.readString();
            compareIgnore = (HashSet<String>) in.readSerializable();
            isChangeMarker = (Boolean[]) in.readSerializable();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                put(key, readDumpValue(in));
            }

            int dumpSize = in.readInt();
            // A length of -1 means no dump was written, so valueDump stays null.
            if (dumpSize != -1) {
                valueDump = new Object[dumpSize];
                for (int i = 0; i < valueDump.length; i++) {
                    valueDump[i] = readDumpValue(in);
                }
            }
        }

        SaveState(Settings<?> settings) {
            type = settings.getClass().toString();
            dumpSettingsValues(settings);
            // Only ImglySettings contributes the value array and change markers; other subclasses
            // leave both null.
            if (settings instanceof ImglySettings) {
                valueDump = ((ImglySettings) settings).getDumpValues();
                isChangeMarker = ((ImglySettings) settings).getChangeMarkers();
            }
        }

        /**
         * Dumps all values of matching revert fields into a hashMap
         *
         * @param settings The settings to dump values from
         */
        private void dumpSettingsValues(Settings<?> settings) {
            for (Map.Entry<Field, RevertibleField> e : settings.revertibleFields.entrySet()) {
                Field field = e.getKey();
                RevertibleField revertibleField = e.getValue();
                try {
                    Object instance = field.get(settings);

                    // A null field value or the NONE strategy yields null here, and such fields
                    // get no map entry; on revert, get() then returns null for that key.
                    instance = createDumpByStrategy(instance, revertibleField.strategy());

                    if (instance != null) {
                        // Fields are added to compareIgnore only when a value was actually stored.
                        if (revertibleField.isNonHasChangesMarker()) {
                            compareIgnore.add(field.getName());
                        }
                        put(field.getName(), instance);
                    }

                } catch (IllegalAccessException e1) {
                    // Logged and skipped, so one unreadable field does not abort the snapshot.
                    SentryLogcatAdapter.w(Settings.class.getSimpleName(), "Value \"" + field.getName() + "\" is not readable.", e1);
                }
            }

        }

        /**
         * Try to revert all field in {@link #revertibleFields} to the state
         * that this {@link SaveState} instance holds.
         *
         * @param settings the settings to revert values for
         * @return Boolean if some value has changed
         */
        private boolean revertValues(Settings<?> settings) {
            boolean hasChanged = false;

            for (Map.Entry<Field, RevertibleField> e : settings.revertibleFields.entrySet()) {
                Field field = e.getKey();
                RevertibleField annotation = e.getValue();
                String key;
                // Fields marked isOnlyHasChangesMarker affect change comparison only and are never
                // written back.
                if (annotation.isOnlyHasChangesMarker()) {
                    continue;
                }

                try {
                    key = field.getName();
                    Object dumpValue = this.get(key);
                    Object currentValue = field.get(settings);


                    // Only differing fields are written; hasChanged is set before the write, so it
                    // stays true even if the write then fails.
                    if (valuesDiffer(currentValue, dumpValue, key)) {
                        hasChanged = true;
                    } else {
                        continue;
                    }

                    if (annotation.strategy() == RevertStrategy.CLONE_REVERT) {
                        // Existing comment aside, writing a clone also keeps this snapshot
                        // reusable for later reverts of the same history entry.
                        field.set(settings, clone(dumpValue)); // Clone the value, so the dump itself is not changed later
                    } else if (annotation.strategy() == RevertStrategy.REVERTIBLE_INTERFACE) {

                        // The current object restores itself in place from the snapshot made by
                        // its own createSaveState; a null current value is left as it is.
                        Savable revertible = (Savable) currentValue;
                        if (currentValue != null) {
                            revertible.revertState(dumpValue);
                        }
                    } else if (annotation.strategy() == RevertStrategy.SETTINGS_LIST_REVERT) {
                        // The live list is cleared and refilled rather than replaced, so holders
                        // of the list reference see the reverted content. Each item reverts its
                        // layer first, and elements that are not SettingsListHistoryItem are
                        // dropped.
                        if (dumpValue instanceof List) {
                            List layerStates = (List) field.get(settings);
                            if (layerStates != null) {
                                layerStates.clear();
                                for (Object o : (List) dumpValue) {
                                    if (o instanceof SettingsListHistoryItem) {
                                        SettingsListHistoryItem item = (SettingsListHistoryItem) o;
                                        item.revertLayerSettings();
                                        layerStates.add(item.layerSettings);
                                    }
                                }
                            }
                        }
                    } else {
                        // is it a primitive null values will crash
                        if (field.getType().isPrimitive() && dumpValue == null) {
                            // Field.set would throw IllegalArgumentException when unboxing null
                            // into a primitive field, so the field keeps its current value.
                            continue;
                        }

                        // PRIMITIVE and any other strategy assign the stored reference directly.
                        field.set(settings, dumpValue);
                    }

                } catch (IllegalAccessException e1) {
                    SentryLogcatAdapter.w(Settings.class.getSimpleName(), "Value \"" + field.getName() + "\" is not revertible.", e1);
                }
            }

            return hasChanged;

        }

        /**
         * @see #dumpSettingsValues(Settings)
         */
        private Object readDumpValue(Parcel in) {
            // Format per value: a presence byte, the value's class, then a payload whose shape
            // depends on that class.
            if (in.readByte() == 0) {
                return null;
            }

            Class clazz = (Class<?>) in.readSerializable();

            if (StateResult.class.isAssignableFrom(clazz)) {
                // writeDumpValue writes only the class for StateResult, so any StateResult comes
                // back as Undefined.
                return StateResult.Undefined.INSTANCE;
            }

            if (List.class.isAssignableFrom(clazz)) {
                try {
                    int size = in.readInt();
                    // Uses the recorded class's no-arg constructor, such as ArrayList, and fills
                    // it by reading each element recursively.
                    List instance = (List) clazz.newInstance();

                    for (int i = 0; i < size; i++) {
                        instance.add(readDumpValue(in));
                    }

                    return instance;
                } catch (IllegalAccessException | InstantiationException e) {
                    throw new IllegalStateException("List implementation must have a default constructor!", e);
                }
            }

            if (SettingsListHistoryItem.class.isAssignableFrom(clazz)) {
                // Reads the layer class, the layer settings and an optional nested SaveState, in
                // the order writeLayerSettings wrote them.
                return new SettingsListHistoryItem(in);
            }

            // Parcelable is checked before Serializable, matching the order in writeDumpValue.
            if (Parcelable.class.isAssignableFrom(clazz)) {
                return in.readParcelable(clazz.getClassLoader());
            }

            return in.readSerializable();
        }

        /**
         * check if two values are different
         *
         * @param a   first object to diff with
         * @param b   seconds object to diff with
         * @param key the key the values was switching with
         * @return boolean true if they are different
         */
        private boolean valuesDiffer(Object a, Object b, String key) {
            // Exactly one null counts as different; two nulls fall through to the a == b check and
            // count as equal.
            if ((a == null || b == null) && a != b) {
                return true;
            }
            // Lists differ on size or on the first position whose elements differ, checked
            // recursively in order.
            if (a instanceof List && b instanceof List) {

                List listA = (List) a;
                List listB = (List) b;

                if (listA.size() != listB.size()) {
                    return true;
                }

                for (int i = 0, c = listA.size(); i < c; i++) {
                    if (valuesDiffer(listA.get(i), listB.get(i), key)) {
                        return true;
                    }
                }

                return false;
            }
            // Each key of mapA is looked up in mapB; a key missing from mapB yields null and is
            // compared as such.
            if (a instanceof Map && b instanceof Map) {

                Map mapA = (Map) a;
                Map mapB = (Map) b;

                if (mapA.size() != mapB.size()) {
                    return true;
                }

                for (Object k : mapA.keySet()) {
                    Object valA = mapA.get(k);
                    Object valB = mapB.get(k);

                    if (valuesDiffer(valA, valB, key)) {
                        return true;
                    }
                }

                return false;
            }
            // Sets of equal size differ when any element of setA is absent from setB.
            if (a instanceof Set && b instanceof Set) {

                Set setA = (Set) a;
                Set setB = (Set) b;

                if (setA.size() != setB.size()) {
                    return true;
                }

                for (Object anA : setA) {
                    if (!setB.contains(anA)) {
                        return true;
                    }
                }

                return false;
            }

            // Two layer settings of the same class always count as equal here, whatever their
            // content.
            if (a instanceof AbsLayerSettings && b instanceof AbsLayerSettings &&
                    a.getClass() == b.getClass()) {

                return false;
            }

            if (a instanceof Settings && b instanceof Settings) {
                Settings stateA = (Settings) a;
                Settings stateB = (Settings) b;

                if (a.getClass() != b.getClass()) {
                    return true;
                }

                // Same-class Settings are compared by building fresh snapshots of both and
                // comparing those.
                SaveState saveStateA = new SaveState(stateA);
                SaveState saveStateB = new SaveState(stateB);

                return saveStateA.nonEquals(saveStateB);
            }

            // Only two StateResult.Value instances are compared by equals; any other pair, such as
            // Undefined restored from a parcel, counts as equal.
            if (a instanceof StateResult && b instanceof StateResult) {
                if (a instanceof StateResult.Value && b instanceof StateResult.Value) {
                    return !a.equals(b);
                } else {
                    return false;
                }
            }

            if (a == b) {
                return false;
            }

            if (a.equals(b)) {
                return false;
            }

            // Values that MathUtils treats as approximately equal count as unchanged even when
            // equals is false.
            if (MathUtils.isApproximatelyEqual(a, b)) {
                return false;
            }

            // ChunkValue pairs get a last chance through isSameAs before being reported as
            // different.
            if (a instanceof ChunkValue && b instanceof ChunkValue
                    && ((ChunkValue) a).isSameAs(b)) {
                return false;
            }

            return true;
        }

        /**
         * @param dest the Parcel to write into
         * @param flag the parcel flag
         * @param v    the value to write
         * @see #dumpSettingsValues(Settings)
         */
        private void writeDumpValue(Parcel dest, int flag, Object v) {
            // Written as a single 0 byte, which readDumpValue turns back into null.
            if (v == null) {
                dest.writeByte((byte) 0);
                return;
            }

            dest.writeByte((byte) 1);

            // The class is written first so readDumpValue can choose how to read the payload.
            dest.writeSerializable(v.getClass());

            // StateResult values are read back as undefined, so only the class is written
            if (v instanceof StateResult) {
                return;
            }

            // Lists write their size and then each element recursively, so nested lists and items
            // are supported.
            if (v instanceof List) {
                List list = (List) v;
                dest.writeInt(list.size());
                for (Object o : list) {
                    writeDumpValue(dest, flag, o);
                }
            } else if (v instanceof SettingsListHistoryItem) {
                ((SettingsListHistoryItem) v).writeLayerSettings(dest, flag);
            } else if (v instanceof Parcelable) {
                // Checked in this order, so a value that is both Parcelable and Serializable is
                // written as Parcelable, which readDumpValue expects.
                dest.writeParcelable((Parcelable) v, flag);
            } else if (v instanceof Serializable) {
                dest.writeSerializable((Serializable) v);
            } else {
                // Any other type makes the whole parcel write fail.
                throw new IllegalStateException("Unsupported type in parcel. Value dump item should be either serializable, parcelable or persistent = false: type = " + v.getClass());
            }
        }

        /**
         * Clone a value base on the given RevertStrategy
         *
         * @param instance the value object to clone
         * @param strategy the clone strategy to use
         * @return the object
         */
        protected static Object createDumpByStrategy(Object instance, RevertStrategy strategy) {
            if (instance == null) {
                return null;
            }

            // NONE returns null so the field is never stored; REVERTIBLE_INTERFACE asks the object
            // for its own snapshot; SETTINGS_LIST_REVERT wraps layers in history items;
            // CLONE_REVERT makes a Parcel copy; PRIMITIVE stores the reference as is.
            switch (strategy) {
                case NONE:
                    return null;
                case REVERTIBLE_INTERFACE:
                    return ((Savable) instance).createSaveState();
                case SETTINGS_LIST_REVERT:
                    return cloneSettingsList(instance);
                case CLONE_REVERT:
                    return clone(instance);
                case PRIMITIVE:
                    return instance;
                default:
                    throw new NotImplementedError("Strategy: " + strategy.name());
            }

        }

        /**
         * unwrap a value base on the given RevertStrategy
         *
         * @param instance the snapshot of a value to clone
         * @param strategy the clone strategy to use
         * @return the cloned object
         */
        protected static Object unwrapDumpByStrategy(Object instance, RevertStrategy strategy) {
            // Only CLONE_REVERT values are copied again, so the snapshot itself is never handed
            // out for modification.
            if (strategy == RevertStrategy.CLONE_REVERT) {
                return clone(instance);
            }
            return instance;
        }

        public static Object clone(Object object) {
            if (object != null) {
                // Deep copy by Parcel.writeValue and readValue; writeValue throws for types a
                // Parcel cannot hold.
                Parcel parcel = Parcel.obtain();
                parcel.writeValue(object);
                parcel.setDataPosition(0);
                Object clone = parcel.readValue(object.getClass().getClassLoader());
                parcel.recycle();
                return clone;
            }
            return null;
        }

        public static Object cloneSettingsList(Object object) {
            if (object == null) {
                return null;
            }

            // This strategy only accepts a List; anything else fails the snapshot.
            if (!(object instanceof List)) {
                throw new RuntimeException("SETTINGS_LIST_REVERT Strategy for type " + object.getClass() + " is not possible");
            }

            List list = (List) object;

            List layerSettingsList = new ArrayList<>(list.size());

            for (Object o : list) {
                // Every element must be an AbsLayerSettings, otherwise the cast throws
                // ClassCastException.
                AbsLayerSettings settings = (AbsLayerSettings) o;
                // Non-interactive layers are left out, so a later revert, which clears and refills
                // the live list, leaves them out of it.
                if (settings.isInteractive()) {
                    layerSettingsList.add(new SettingsListHistoryItem(settings));
                }
            }

            return layerSettingsList;
        }

        /**
         * After a snapshot is restored from a parcel, layer items either re-attach their settings
         * to the handler or fetch a model for their class when none was written.
         */
        public void initLayerSettings(@NonNull StateHandler stateHandler) {
            Set<String> strings = this.keySet();
            for (String key : strings) {
                Object value = this.get(key);
                if (isLayerSettingsList(value)) {
                    List<SettingsListHistoryItem> list = (List<SettingsListHistoryItem>) value;
                    for (SettingsListHistoryItem item : list) {
                        item.restoreLayerSettings(stateHandler);
                    }
                }
            }
        }

        private boolean isLayerSettingsList(Object value) {
            // Only the first element is inspected; an empty list is not treated as a layer list.
            return (value instanceof List) &&
                    !((List) value).isEmpty() &&
                    ((List) value).get(0) instanceof SettingsListHistoryItem;

        }

        /**
         * Opposite for equals method
         *
         * @param other the save state to diff with
         * @return boolean if content non equals
         */
        public boolean nonEquals(@Nullable SaveState other) {
            if (other == null) {
                return true;
            }
            // Compares entry counts of the map itself, not the overridden size(), which may report
            // the dump length instead.
            if (this.entrySet().size() != other.entrySet().size()) {
                return true;
            }
            for (Map.Entry<String, Object> entry : this.entrySet()) {
                String key = entry.getKey();
                if (!compareIgnore.contains(key)) {
                    Object value = entry.getValue();
                    Object another = other.get(key);
                    if (valuesDiffer(value, another, entry.getKey())) {
                        return true;
                    }
                }
            }
            // Dump values are compared index by index, and only where this snapshot's change
            // marker is true.
            for (int i = 0; valueDump != null && i < valueDump.length; i++) {
                if (isChangeMarker[i] && valuesDiffer(valueDump[i], other.valueDump[i], "Value at index:" + i)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Try to revert all field in {@link #revertibleFields} to the state
         * that this {@link SaveState} instance holds.
         *
         * @param settings the settings to revert to
         * @return boolean if something changed
         */
        public boolean revertTo(Settings<?> settings) {
            // Field values are restored first; for ImglySettings the value array is then checked
            // with isDumpDifferent, and either result makes the revert count as a change.
            boolean hasChanged = revertValues(settings);

            if (settings instanceof ImglySettings) {
                hasChanged |= ((ImglySettings) settings).isDumpDifferent(valueDump);
            }

            return hasChanged;
        }

        @Override
        public int size() {
            if (valueDump != null) {
                return valueDump.length;
            }
            return super.size();
        }

        public void writeToParcel(Parcel dest, int flag) {
            dest.writeString(type);
            dest.writeSerializable(compareIgnore);
            dest.writeSerializable(isChangeMarker);
            // super.size() gives the real entry count written by the loop below; the overridden
            // size() could return the dump length and break reading.
            dest.writeInt(super.size());
            for (Map.Entry<String, Object> entry : this.entrySet()) {
                dest.writeString(entry.getKey());
                writeDumpValue(dest, flag, entry.getValue());
            }

            if (valueDump != null) {
                dest.writeInt(valueDump.length);
                for (Object val : valueDump) {
                    writeDumpValue(dest, flag, val);
                }
            } else {

                // -1 tells the Parcel constructor that no value array follows.
                dest.writeInt(-1);
            }
        }

        /**
         * A class which allows to save the {@link AbsLayerSettings} of the history list together with
         * {@link SaveState} that can be re-applied.
         * <p>
         * When this item is written into a parcel, the {@link #layerSaveState} is written too.
         *
         * @see #dumpSettingsValues(Settings)
         * @see #readDumpValue(Parcel)
         */
        protected static final class SettingsListHistoryItem {
            @NonNull
            private final Class<? extends AbsLayerSettings> layerSettingsClass;
            protected AbsLayerSettings layerSettings;
            @Nullable
            private final SaveState layerSaveState;

            public SettingsListHistoryItem(@NonNull AbsLayerSettings layerSettings) {
                this.layerSettingsClass = layerSettings.getClass();
                this.layerSettings = layerSettings;
                // Layers that need source info or are UI state get no snapshot; writeLayerSettings
                // also writes them as null, so after a parcel round trip they are fetched again by
                // class.
                layerSaveState = (layerSettings.needsSourceInfo() || layerSettings.isUiState()) ? null
                        : layerSettings.createSaveState();

            }

            private SettingsListHistoryItem(Parcel in) {
                this.layerSettingsClass = (Class<? extends AbsLayerSettings>) in.readSerializable();
                this.layerSettings = in.readParcelable(AbsLayerSettings.class.getClassLoader());
                // The byte written by writeLayerSettings tells whether a nested SaveState follows.
                this.layerSaveState = in.readByte() == 1 ? new SaveState(in) : null;
            }

            public void restoreLayerSettings(@NonNull StateHandler stateHandler) {
                Settings<?> settings = layerSettings;
                if (settings == null) {
                    // A null layer means it was not parcelled; the handler supplies a model of the
                    // recorded class.
                    layerSettings = stateHandler.getStateModel(layerSettingsClass);
                } else {
                    settings.attachToHandler(stateHandler);
                }
            }

            /**
             * Calls {@link AbsLayerSettings#revert(SaveState)} with the {@link #layerSaveState}
             */
            public void revertLayerSettings() {
                // Items without a snapshot keep their layer's current state during a revert.
                if (layerSaveState != null) {
                    layerSettings.revert(layerSaveState);
                }
            }

            public void writeLayerSettings(Parcel dest, int flag) {

                dest.writeSerializable(layerSettingsClass);

                if (layerSettings == null ||
                        layerSettings.isUiState() ||
                        layerSettings.needsSourceInfo()) {
                    // Null is written for these layers so restoreLayerSettings fetches them from
                    // the handler instead.
                    dest.writeParcelable(null, flag);
                } else {
                    dest.writeParcelable(layerSettings, flag);
                }

                if (layerSaveState != null) {
                    dest.writeByte((byte) 1);
                    layerSaveState.writeToParcel(dest, flag);
                } else {
                    dest.writeByte((byte) 0);
                }
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }

                //noinspection SimplifiableIfStatement
                if (o == null) {
                    return false;
                }

                if (SettingsListHistoryItem.class != o.getClass()) {
                    return false;
                } else {
                    SettingsListHistoryItem item = (SettingsListHistoryItem) o;

                    // Items are equal when their layer classes match and their snapshots are equal
                    // by nonEquals, or both are absent; the layer instances themselves are not
                    // compared.
                    return layerSettingsClass == item.layerSettingsClass &&
                            (layerSaveState != null ? !layerSaveState.nonEquals(item.layerSaveState) : item.layerSaveState == null);

                }
            }

            @Override
            public int hashCode() {
                int result = layerSettingsClass.hashCode();
                // Combines the class hash with the snapshot's HashMap hash, in the usual
                // 31-multiplier pattern.
                result = 31 * result + (layerSaveState != null ? layerSaveState.hashCode() : 0);
                return result;
            }

            @NonNull
            @Override
            public String toString() {
                return "SettingsListHistoryItem{" +
                        "layerSettings=" + layerSettingsClass +
                        ", saveState=" + layerSaveState +
                        '}';
            }
        }
    }
}
