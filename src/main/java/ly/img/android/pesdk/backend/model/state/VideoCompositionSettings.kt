package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.jvm.JvmField
import ly.img.android.Feature
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.MediaPart
import ly.img.android.pesdk.backend.model.PartListener
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.atLeast
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.WeakCallSet
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.wrapInt

/**
 * This Settings holds all data about a composition. A Composition is an ordered list of [CompositionPartImpl].
 * Every [CompositionPartImpl] contains a part of a [ly.img.android.pesdk.backend.decoder.VideoSource]
 * that could be trimmed.
 *
 * @see [CompositionPartImpl]
 */
open class VideoCompositionSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * The read-write-lock to the list of [CompositionPartImpl]
     */
    private val partListLock = ReentrantReadWriteLock(true)

    /**
     * The trim setting
     */
    private val trimSettings: TrimSettings by lazy {
        getStateObservable(TrimSettings::class.java)
    }

    /**
     * Looked up on each use: the settings are attached to the settings list before the handler,
     * and a state taken while in the list is not the handler's.
     */
    private val videoState: VideoState
        get() = getStateObservable(VideoState::class.java)
    /**
     * The list of [CompositionPartImpl], guarded by the read-write-lock.
     */
    private var videosValue: DataSourceArrayList<ly.img.android.pesdk.backend.model.c> by ValueDelegate(
            DataSourceArrayList(true),
            DataSourceArrayList::class.java,
            RevertStrategy.NONE,
            true,
            arrayOf(),
            null,
            ::acquirePartListReadLock,
            ::releasePartListReadLock,
            ::acquirePartListWriteLock,
            ::releasePartListWriteLock
    )

    /**
     * The parts of this composition.
     */
    val parts: List<ly.img.android.pesdk.backend.model.c>
        get() = videosValue


    /**
     * Mark parts dirty to reload them on the next [updateVideoPart]
     */
    protected fun invalidateParts() {
        partsDirty = true
    }

    private var partsDirty = false

    /**
     * True if there is more than one part, or the first part has another video than the
     * current video of the [LoadState] or is trimmed.
     */
    override fun isValid(): Boolean {
        val loadVideo = getStateObservable(LoadState::class.java).videoSourceForMediaCodec
        val firstPart = parts.firstOrNull()
        // && binds tighter than ||. An empty composition gives false.
        return parts.size > 1 || firstPart != null &&
                (firstPart.videoSource != loadVideo || firstPart.f())
    }

    final override fun isEditable(): Boolean = hasFeature(Feature.COMPOSITION)

    override fun clone(): Any {
        return super.clone()
    }

    override fun onAttach() {
        super.onAttach()
        val loadVideo = getStateObservable(LoadState::class.java).videoSourceForMediaCodec
        // Parts restored from a parcel are kept; the loaded video is only added to an empty list.
        if (loadVideo != null && loadVideo.sourceType != VideoSource.SOURCE_TYPE.EMPTY && videosValue.isEmpty()) {
            videosValue.add(
                    CompositionPartImpl(ly.img.android.pesdk.backend.model.VideoTrim(loadVideo))
            )
        }

        // Parts do not parcel their settings, so the back reference is set again here.
        videosValue.forEach { (it as CompositionPartImpl).settings = this }
        // With no parts the end is set to -1.
        videoState.setVideoDuration(parts.lastOrNull()?.h() ?: -1L)
    }

    /**
     * Updates the first part of this composition, so that it matches the current [VideoSource] of the [LoadState].
     *
     * Does nothing if the composition is not empty and the parts are not dirty.
     */
    protected fun updateVideoPart() {
        var lastPart: ly.img.android.pesdk.backend.model.c? = null
        // The read lock is released before the write lock below is taken. ReentrantReadWriteLock
        // cannot upgrade a held read lock to a write lock.
        partListLock.read {
            parts
            lastPart = parts.firstOrNull()
        }

        // A composition that already has a first part is only rebuilt after invalidateParts().
        if (!partsDirty && lastPart != null) {
            return
        }
        // Without a loaded video the dirty flag stays set, so the next call tries again.
        val loadVideo = getStateObservable(LoadState::class.java).videoSourceForMediaCodec ?: return

        if (loadVideo.sourceType != VideoSource.SOURCE_TYPE.EMPTY) {
            if (lastPart?.videoSource != loadVideo) {
                // The loaded video changed, so the composition is reset to it
                partListLock.write {
                    videosValue.clear()
                    val part = CompositionPartImpl(
                            ly.img.android.pesdk.backend.model.VideoTrim(loadVideo))
                    part.settings = this
                    videosValue.add(part)
                }
                // The event is sent after the write lock is released.
                markChanged("VideoCompositionSettings.VIDEO_LIST_CHANGED")
            } else if (lastPart!!.f()) {
                // Reset the trim of the first part
                lastPart!!.startTime = 0
                lastPart!!.endTime = -1
            }
            // false keeps the global trim; only the video end time is refreshed.
            onUpdateVideoTime(false)
        }
        partsDirty = false
    }

    /**
     * This method is called if a part of this composition changed, the end of the
     * video is set to the end of the last part of this composition.
     *
     * @param resetTrim enables reset of the trim settings.
     */
    private fun onUpdateVideoTime(resetTrim: Boolean = true) {
        // The end is set one nanosecond before the end of the last part; with no parts it is 1.
        videoState.setVideoDuration(parts.lastOrNull()?.h()?.minus(1) ?: 1L)

        if (resetTrim) {
            trimSettings.setStartTime(0)
            trimSettings.setEndTime(-1)
        }
        markChanged("VideoCompositionSettings.VIDEO_START_TIME")
    }

    /**
     * The duration from the start of the first part to the end of the last part.
     */
    val totalDuration: Long
        get() = (parts.lastOrNull()?.h() ?: 0L) - (parts.firstOrNull()?.globalStartTime ?: 0L)

    /**
     * Get the part of the composition at the given time.
     */
    fun getPart(atTimeInNano: Long, offset: Int = 0, loop: Boolean = false, ignoreTrim: Boolean = false): ly.img.android.pesdk.backend.model.c? {
        partListLock.read {
            return parts.getOrNull(findPartIndexAtTime(atTimeInNano, offset, loop, ignoreTrim))
        }
    }

    /**
     * Search a part at a specific time, the result can be shifted by an offset.
     *
     * Unless [ignoreTrim] is set, only parts within the trim range of the composition are taken into account.
     *
     * @param atTimeInNano The global time of the composition
     * @param offset The result index is shifted by this offset
     * @param loop If the time or the offset is running out of the parts it will loop
     * @param ignoreTrim Skip trim area.
     * @return return the index of the part, -1 if not found
     */
    private fun findPartIndexAtTime(atTimeInNano: Long, offset: Int, loop: Boolean, ignoreTrim: Boolean): Int {
        partListLock.read {
            val hasTrimming = !ignoreTrim
            val trimStartTime = if (hasTrimming) trimSettings.getStartTime() else 0L
            val trimEndTime = trimSettings.getEndTime().takeIf { hasTrimming && it >= 0 } ?: totalDuration
            val offsetTimeInNano = if (loop)
                // Looping wraps the time into the trim range: shift to the trim start, take the
                // remainder, shift back. With trim 2..10 and a divisor of 8, time 13 maps to 5.
                atTimeInNano.minus(trimStartTime)
                        .rem(
                                (
                                        (trimEndTime).minus(trimStartTime))
                                        .atLeast(1L)
                        )
                        .plus(trimStartTime)
            else if (atTimeInNano in trimStartTime..trimEndTime)
                atTimeInNano
            else
                return -1
            var offsetIndex = -1
            var trimStartIndex = -1
            var trimEndIndex = -1
            // j is the start of part i in composition time, the sum of the durations of all
            // earlier parts.
            var j = 0L
            parts.forEachIndexed { i, part: ly.img.android.pesdk.backend.model.c ->
                val startTime = part.h()
                // h() is the end of a part, so this finds the first part still playing at the trim
                // start.
                if (startTime >= trimStartTime && trimStartIndex == -1) {
                    trimStartIndex = i
                }

                // The last part starting at or before the trim end; trimEndIndex always moves
                // forward, so it ends on the latest such part.
                if (j <= trimEndTime) {
                    trimEndIndex = i
                }

                // The last part starting at or before the wrapped time. Parts of 3s and 5s put
                // time 4s in index 1.
                if (j <= offsetTimeInNano) {
                    offsetIndex = i
                }
                j += part.duration
            }

            if (offsetIndex < 0) {
                return -1
            }

            val index = if (loop)
                // When looping, the offset is applied relative to trimStartIndex and passed
                // through wrapInt with the count of parts inside the trim range.
                offsetIndex.plus(offset).minus(trimStartIndex).wrapInt(
                        trimEndIndex.minus(trimStartIndex).plus(1).atLeast(1)
                ).plus(trimStartIndex)
            else
                offsetIndex.plus(offset)

            // Indices outside the trimmed parts are rejected even when looping.
            if (trimStartIndex > index || index > trimEndIndex) {
                return -1
            }

            return index
        }
    }

    private fun acquirePartListWriteLock() {
        partListLock.writeLock().lock()
    }

    private fun releasePartListWriteLock() {
        partListLock.writeLock().unlock()
    }

    fun acquirePartListReadLock() {
        partListLock.readLock().lock()
    }

    fun releasePartListReadLock() {
        partListLock.readLock().unlock()
    }

    /**
     * A part of the composition, used to play a video part of the composition.
     *
     * The part is an element of a linked list and is connected to its neighbour parts.
     * A part can be trimmed by setting its trim start and trim end value.
     */
    private class CompositionPartImpl(videoPart: ly.img.android.pesdk.backend.model.VideoTrim, private val uuid: String = UUID.randomUUID().toString()) : Parcelable, ly.img.android.pesdk.backend.model.c, DataSourceArrayList.d<ly.img.android.pesdk.backend.model.c> {


        /**
         * The settings object this part belongs to.
         */
        var settings: VideoCompositionSettings? by ly.img.android.pesdk.kotlin_extension.f()

        /**
         * The previous part, null if this is the first part of the composition.
         */
        private var previousPart: ly.img.android.pesdk.backend.model.c? = null

        /**
         * The next part, null if this is the last part of the composition.
         */
        private var nextPart: ly.img.android.pesdk.backend.model.c? = null

        /**
         * All listeners that are listening on changes of this part
         */
        private val listeners = PartListenerSet()

        /**
         * Contains the reference to the associated [VideoSource]
         */
        override val videoSource: VideoSource = videoPart.videoSource
        /**
         * The Associated [AudioSource] of the [VideoSource]
         */
        override val audioSource: AudioSource = AudioSource.create(videoSource)

        /**
         * The end falls back to the source duration, then to 0, when the given end is not
         * positive.
         */
        private var trimStart = videoPart.trimStartInNanoseconds
        private var trimEnd = videoPart.trimEndInNanoseconds.takeIf { it > 0 }
                ?: videoSource.fetchFormatInfo()?.durationInNano
                ?: 0L

        /**
         * The trim start within the video; a change resets the global trim.
         */
        override var startTime: Long
            get() = trimStart
            set(value) {
                trimStart = value
                notifyPartChanged()
            }

        override val totalDuration: Long get() = videoSource.fetchFormatInfo()?.durationInNano ?: 0L

        /**
         * The trim end within the video; a change resets the global trim.
         */
        override var endTime: Long
            get() = trimEnd
            set(value) {
                trimEnd = value
                notifyPartChanged()
            }

        /**
         * End of this part in composition time: its start plus its duration.
         */
        override fun h(): Long = globalStartTime + duration

        /**
         * Start is the end of the previous part, so it is summed along the chain; the first part
         * starts at 0.
         */
        override val globalStartTime: Long get() = v()?.h() ?: 0L

        /**
         * With trim 1s..4s the duration is 3s; a non-positive trim end uses the full source
         * duration.
         */
        override val duration: Long get() = if (endTime > 0) endTime - startTime else totalDuration

        /**
         * The current position within the video, set by [seekTo]; a new part stands at its trim
         * start.
         */
        private var positionInNano = trimStart

        override val isReady: Boolean get() = videoSource.fetchFormatInfo() != null

        override val presentationTime: Long get() = positionInNano

        override val currentTime: Long get() = toGlobalPresentationTime(positionInNano)

        override fun seekTo(timeUS: Long) {
            positionInNano = timeUS * 1000
        }

        /**
         * A part starts where the part before it ends, so its start can not be set apart.
         */
        override fun setOffset(value: Long) {
            throw UnsupportedOperationException("A composition part starts at the end of the part before it.")
        }

        override fun f(): Boolean = startTime != 0L || (endTime > 0 && endTime != (videoSource.fetchFormatInfo()?.durationInNano ?: 0L))

        override fun toGlobalPresentationTime(internalPresentationTimeInNano: Long): Long {
            // Local to global time. For a part starting at 3s with trim start 1s, local 2s gives
            // 4s.
            return internalPresentationTimeInNano + globalStartTime - startTime
        }

        override fun getInternalPresentationTimeInNano(globalPresentationTimeInNano: Long, clamp: Boolean): Long {
            // Inverse of toGlobalPresentationTime; clamping keeps the result inside the trim range.
            val localTime = globalPresentationTimeInNano - globalStartTime + startTime
            return if (clamp) MathUtils.clampLong(localTime, startTime, endTime) else localTime
        }

        /**
         * Identity is the uuid, so a parcelled copy equals its original, while two parts of the
         * same video stay distinct.
         */
        override fun hashCode(): Int {
            return uuid.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return uuid == (other as? CompositionPartImpl)?.uuid
        }

        /**
         * A part without settings reports no neighbours, so isLast() is true for it.
         */
        override fun k(): ly.img.android.pesdk.backend.model.c? {
            settings?.partListLock?.read {
                return nextPart
            }
            return null
        }

        override fun v(): ly.img.android.pesdk.backend.model.c? {
            settings?.partListLock?.read {
                return previousPart
            }
            return null
        }

        override val isLast: Boolean get() = k() == null

        override fun g(part: ly.img.android.pesdk.backend.model.c?) {
            this.nextPart = part
        }

        override fun c(part: ly.img.android.pesdk.backend.model.c?) {
            this.previousPart = part
        }

        /**
         * Any trim change resets the global trim and moves the video end time before listeners are
         * told.
         */
        private fun notifyPartChanged() {
            this.settings?.onUpdateVideoTime()
            listeners.onPartChanged(this)
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only video, trim range and uuid are written; the constructor below reads them back
            // in the same order.
            dest.writeParcelable(ly.img.android.pesdk.backend.model.VideoTrim(videoSource, startTime, endTime), flags)
            dest.writeString(this.uuid)
        }

        override fun addListener(listener: PartListener) {
            listeners.addCallback(listener)
        }

        override fun removeListener(listener: PartListener) {
            listeners.remove(listener)
        }

        /**
         * A set for all listeners that is set weakly
         */
        private class PartListenerSet : WeakCallSet<PartListener>(), PartListener {
            override fun onPartChanged(part: MediaPart) {
                forEach {
                    it.onPartChanged(part)
                }
            }
        }

        constructor(parcel: Parcel) : this(
                parcel.readParcelable<ly.img.android.pesdk.backend.model.VideoTrim>(ly.img.android.pesdk.backend.model.VideoTrim::class.java.classLoader)!!,
                parcel.readString()!!
        )

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CompositionPartImpl> = object : Parcelable.Creator<CompositionPartImpl> {
                override fun createFromParcel(source: Parcel): CompositionPartImpl = CompositionPartImpl(source)

                override fun newArray(size: Int): Array<CompositionPartImpl?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoCompositionSettings> = object : Parcelable.Creator<VideoCompositionSettings> {
            override fun createFromParcel(source: Parcel): VideoCompositionSettings = VideoCompositionSettings(source)

            override fun newArray(size: Int): Array<VideoCompositionSettings?> = arrayOfNulls(size)
        }
    }
}
