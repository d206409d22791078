package ly.img.android.pesdk.utils;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A set of callbacks, each held once and strongly. Iterating sees a snapshot, so a callback may
 * add or remove callbacks while being called.
 */
public class CallbackSet<T> implements Iterable<T> {
    private final CopyOnWriteArraySet<T> callbacks = new CopyOnWriteArraySet<>();

    public void addCallback(@NonNull T callback) {
        callbacks.add(callback);
    }

    public void removeCallback(@NonNull T callback) {
        callbacks.remove(callback);
    }

    public void clear() {
        callbacks.clear();
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return callbacks.iterator();
    }
}
