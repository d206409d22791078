/*
 * Routes close to release, so use blocks release the object.
 */
package ly.img.android.pesdk.backend.model.chunk

import java.io.Closeable

interface Releasable : Closeable {
    fun release()

    override fun close() {
        release()
    }
}
