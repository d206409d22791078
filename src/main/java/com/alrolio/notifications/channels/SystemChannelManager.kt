/*
 * Keeps an in-memory map of channel descriptions in step with Android's notification channels, and
 * stores per-channel versions plus a mode flag in the "notification_channels" preferences. The
 * flag selects one of two modes. In static mode, createChannels recreates the predefined channels
 * whose stored version changed. In dynamic mode, turned on by createChannelsDynamically, channels
 * come from a React Native bridge array and are read back from the system at startup. Map keys are
 * either a plain channel id or a system channel id, depending on how an entry was added, so
 * lookups and removals try both forms.
 */
package com.alrolio.notifications.channels

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.alrolio.R
import com.alrolio.notifications.utils.NotificationUtils
import com.alrolio.utilities.SingletonHolder

/**
 * SystemChannelManager -
 *   a) manages channels in android system `NotificationManager`, so it should represent the real system state
 *   b) holds a reference to the Android's NotificationManager
 */
class SystemChannelManager (val context: Context) : ChannelsManager {

    companion object : SingletonHolder<SystemChannelManager, Context>({ SystemChannelManager(it) })

    /**
     * A channel may sit here under its plain id (static init) or its system channel id (dynamic
     * init, on-the-fly and dynamic creation).
     */
    private val channelsByKey = mutableMapOf<String, NotificationChannel2>()
    /**
     * Holds one int version per channel id and the boolean use_dynamic_channels flag in the same
     * file, so clearing it also resets the mode.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("notification_channels", Context.MODE_PRIVATE)
    private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    init {
        // In dynamic mode the system is the source of truth: each system channel becomes a
        // ChannelData keyed by its system id, with id and sound parsed from that id and no
        // version.
        if (isUseDynamicChannels()) {
            // load channels data from system
            notificationManager.notificationChannels.forEach {
                channelsByKey[it.id] = ChannelData(
                    id = NotificationChannel2.extractIdFromSystemChannelId(it.id),
                    name = it.name as String,
                    version = null,
                    description = it.description,
                    sound = NotificationChannel2.extractSoundFromSystemChannelId(it.id)
                )
            }
        } else {
            // Static mode keys the predefined channels by key(), their plain id, which is why
            // later lookups also try the plain id.
            channelsByKey.putAll(NotificationUtils.getWixNotificationChannels().map { it.key() to it })
        }
    }

    /**
     * Fallback display name, e.g. "order_updates" becomes "order updates".
     */
    private fun convertIdToName(id: String) = id.replace("_", " ")

    /**
     * Registers a channel at once for an id and sound the cache lacks, storing it under its system
     * id so the next getByIdAndSound finds it.
     */
    private fun createChannelOnTheFly(id: String, name: String, sound: String?): NotificationChannel2 {
        val channel = ChannelData(id = id, name = name, version = null, description = null, sound = sound)
        val channelSystem = createSystemChannel(channel);

        notificationManager.createNotificationChannel(channelSystem)
        NotificationUtils.logNotification("createChannelOnTheFly: created channel ${channelSystem.id}")

        channelsByKey[channel.systemChannelId] = channel

        return channel
    }

    private fun createSystemChannel(
        channel: NotificationChannel2,
        importance: Int = NotificationManager.IMPORTANCE_DEFAULT
    ): android.app.NotificationChannel {

        NotificationUtils.logNotification("createSystemChannel: $channel")
        return android.app.NotificationChannel(channel.systemChannelId, getChanelName(channel), importance).apply attr@{
            description = channel.description
            val uri = NotificationUtils.getSoundUri(context, channel.sound)
            // The sound is attached only when a URI was resolved; otherwise the channel keeps the
            // platform default sound.
            if (uri != Uri.EMPTY) {
                this@attr.setSound(
                    uri, AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            }
            // Building a channel records its version in prefs before createNotificationChannel is
            // even called; unversioned channels record nothing.
            saveVersionForChannel(channel)
        }
    }

    /**
     * Only dynamic mode decorates names: a channel named "Orders" with sound "chat" becomes
     * "Orders" plus a space and the localized chat suffix, while "general" and unknown sounds keep
     * the plain name.
     */
    private fun getChanelName(channel: NotificationChannel2) =
        if (!isUseDynamicChannels()) channel.name
        else {
            when (channel.sound) {
                "general" -> channel.name
                "chat" -> channel.name + " " + context.getString(R.string.channel_name_suffix_chat)
                "transaction" -> channel.name + " " + context.getString(R.string.channel_name_suffix_transaction)
                else -> channel.name
            }
        }

    private fun getUncreatedChannels(): List<NotificationChannel2> {
        // Empty prefs means neither versions nor the mode flag have been written yet, so every
        // cached channel counts as new.
        if (prefs.all.isEmpty()) {
            return channelsByKey.values.toList()
        }
        return channelsByKey.values.filter { channel ->
            val oldVersion = prefs.getInt(channel.id, 0)
            if (oldVersion == 0)
                NotificationUtils.logNotification("getUncreatedChannels: First time in new notification versions policy")
            else
                NotificationUtils.logNotification(
                    "getUncreatedChannels: found notification version $oldVersion for channel:$channel"
                )
            // Unversioned channels are always recreated, and versioned ones only when the stored
            // number differs: stored 2 against version 3 recreates, while stored 3 against 3
            // skips.
            channel.version == null || oldVersion != channel.version
        }
    }

    private fun isUseDynamicChannels() = prefs.getBoolean("use_dynamic_channels", false)

    /**
     * Deletes the existing system channels whose parsed plain id is about to be recreated. Android
     * keeps a channel's importance and sound once it is created, so changed settings only take
     * effect through delete and recreate.
     */
    private fun removeOldChannels(uncreatedChannels: List<NotificationChannel2>) {
        if (notificationManager.notificationChannels.isNotEmpty()) {
            val alreadyCreatedChannels = notificationManager.notificationChannels.map { it.id }
            NotificationUtils.logNotification("Removing old channels, already has ${alreadyCreatedChannels.joinToString("\n")}")
            val uncreatedChannelIds = uncreatedChannels.map { it.id }
            val channelIdsToDelete = alreadyCreatedChannels
                .filter { uncreatedChannelIds.contains(NotificationChannel2.extractIdFromSystemChannelId(it)) }
            NotificationUtils.logNotification("Removing old channels, new/updated channels are ${channelIdsToDelete.joinToString("\n")}")
            (channelIdsToDelete).forEach {
                NotificationUtils.logNotification("Removing [sys] old channel $it")
                notificationManager.deleteNotificationChannel(it)
            }
        }
    }

    private fun saveVersionForChannel(channel: NotificationChannel2) {
        if (channel.version != null) {
            prefs.edit().putInt(channel.id, channel.version!!).apply()
        }
    }

    /**
     * Wipes the system channels, the cache and the prefs; commit() writes synchronously, so the
     * next isUseDynamicChannels call already sees static mode.
     */
    @SuppressLint("ApplySharedPref")
    fun clearAll() {
        notificationManager.notificationChannels.forEach { notificationManager.deleteNotificationChannel(it.id) }
        channelsByKey.clear()
        prefs.edit().clear().commit()
    }

    override fun createChannels() {
        // Dynamic mode manages its own channels, so this call does nothing there.
        if (!isUseDynamicChannels()) {
            NotificationUtils.logNotification("createChannels: creating channels")
            val uncreatedChannels = getUncreatedChannels()
            // Old copies are removed before the new ones are registered, so each recreated channel
            // gets its new settings.
            removeOldChannels(uncreatedChannels)
            val channelsSystemToCreate = uncreatedChannels.map { channel ->
                createSystemChannel(channel)
            }

            channelsSystemToCreate.forEach { channelSystem ->
                notificationManager.createNotificationChannel(channelSystem)
                NotificationUtils.logNotification("createChannels: created channel ${channelSystem.id}")
            }
        }
    }

    override fun createChannelsDynamically(input: ReadableArray) {
        // Keeps the first entry for each id and skips entries without one; sound is always
        // "general", and an empty name falls back to the id.
        val inputChannels = mutableListOf<ChannelData>()
        val uniqueIds = mutableListOf<String>()

        for (index in 0 until input.size()) {
            val map = input.getMap(index)
            val id = map?.getString("id")
            if (id != null && !uniqueIds.contains(id)) {
                inputChannels.add(
                    ChannelData(
                        id = id,
                        name = if (!map?.getString("name").isNullOrEmpty()) map?.getString("name") as String
                        else convertIdToName(id),
                        version = null,
                        description = map?.getString("description"),
                        sound = "general"
                    )
                )
                uniqueIds.add(id)
            }
        }

        // Input with no usable ids returns before any deletion, so the existing channels and the
        // mode flag stay unchanged.
        if (inputChannels.size == 0) {
            NotificationUtils.logNotification("createChannelsDynamically: input is empty")
            return
        }

        val alreadyCreatedChannels = notificationManager.notificationChannels.map { it.id }
        // Each system channel whose parsed id is not in the input is deleted, so the input becomes
        // the full channel set.
        val channelIdsToDelete = alreadyCreatedChannels
            .filter { !uniqueIds.contains(NotificationChannel2.extractIdFromSystemChannelId(it)) }
        var defaultImportance = NotificationManager.IMPORTANCE_DEFAULT

        channelIdsToDelete.forEach {
            // Only on the first switch from static mode: the importance of the old general channel
            // is read before it is deleted, then used for newly created channels so the user's
            // setting carries over.
            if (!isUseDynamicChannels()) {
                if (it.contains("notificationchannelid_general")) {
                    defaultImportance = notificationManager.getNotificationChannel(it)?.importance!!
                }
            }
            notificationManager.deleteNotificationChannel(it)
            NotificationUtils.logNotification("createChannelsDynamically: delete [sys] old channel $it")

            // The cache may hold the entry under either key form, so both are removed.
            channelsByKey.remove(it)
            channelsByKey.remove(NotificationChannel2.extractIdFromSystemChannelId(it))
        }

        inputChannels.forEach {
            // Matches by plain id regardless of key form or sound, so one input entry can update
            // several cached channels.
            val channels = channelsByKey
                .filterValues { value -> value.id == it.id }
            if (channels.isEmpty()) {
                val channelSystem = createSystemChannel(it, defaultImportance)
                notificationManager.createNotificationChannel(channelSystem)
                channelsByKey[it.systemChannelId] = it
            } else {
                channels.forEach { (_, value) ->
                    value.name = it.name
                    value.description = it.description
                    // Re-registering an existing system channel id updates its name and
                    // description in place.
                    val channelSystem = createSystemChannel(value);
                    notificationManager.createNotificationChannel(channelSystem)
                }
            }
        }
        // Set last, so empty input never switches modes; after this, createChannels is skipped and
        // init reloads channels from the system.
        prefs.edit().putBoolean("use_dynamic_channels", true).apply()
    }

    override fun getByIdAndSound(id: String, sound: String): NotificationChannel2? {
        // Tries the plain id first, which ignores sound, then the system id for this id and sound;
        // if neither is cached, it creates a channel named from the id.
        val systemChannelId = NotificationChannel2.getSystemChannelId(id, sound, null)
        return if (channelsByKey[id] == null && channelsByKey[systemChannelId] == null) {
            createChannelOnTheFly(id, convertIdToName(id), sound)
        } else when {
            channelsByKey[id] != null -> channelsByKey[id]
            else -> channelsByKey[systemChannelId]!!
        }
    }

    override fun getChannelsDetailedPermission(): ReadableMap {
        val channelsDetailedPermission = WritableNativeMap()

        // Result keys are the cache keys, so a channel appears under its plain id or its system
        // id; cached entries with no live system channel are left out.
        channelsByKey
            .forEach { (key, value) ->
                val systemChannel = notificationManager.getNotificationChannel(value.systemChannelId)
                systemChannel?.let { it ->
                    val systemChanelImportance = it.importance
                    val channelsDetailedPermissionData = WritableNativeMap().apply {
                        // For example, IMPORTANCE_LOW gives isAllowed true, sound false (it needs
                        // importance above LOW) and alert false (it needs importance above
                        // DEFAULT); IMPORTANCE_NONE makes allowed, badge and sound all false.
                        putBoolean("isAllowed", systemChanelImportance > NotificationManager.IMPORTANCE_NONE)
                        putBoolean("notificationCenter", systemChanelImportance > NotificationManager.IMPORTANCE_NONE)
                        putBoolean("badge", systemChanelImportance > NotificationManager.IMPORTANCE_NONE && it.canShowBadge())
                        putBoolean("alert", systemChanelImportance > NotificationManager.IMPORTANCE_DEFAULT)
                        // Lock screen counts as shown for private or public visibility, or when
                        // the channel defers to the app-wide setting.
                        putBoolean("lockScreen", it.lockscreenVisibility >= Notification.VISIBILITY_PRIVATE || it.lockscreenVisibility == NotificationManager.VISIBILITY_NO_OVERRIDE)
                        putBoolean("sound", systemChanelImportance > NotificationManager.IMPORTANCE_LOW)
                        putBoolean("light", it.shouldShowLights())
                        putBoolean("vibration", it.shouldVibrate())
                        putBoolean("overrideDoNotDisturb", it.canBypassDnd())
                        // hasUserSetSound exists only from API 30, so the key is absent on older
                        // devices.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            putBoolean("userSetSound", it.hasUserSetSound())
                        }
                    }
                    channelsDetailedPermission.putMap(key, channelsDetailedPermissionData)
                }
            }

        NotificationUtils.logNotification("getChannelsDetailedPermission: channelsDetailedPermission $channelsDetailedPermission")
        return channelsDetailedPermission
    }

    override fun isChannelBlocked(channelId: String, sound: String?): Boolean {

        // Checks the channel for this id and sound first, and only if that channel does not exist
        // falls back to the same id with no sound and the fixed version argument; with neither
        // channel present it returns false.
        return notificationManager.getNotificationChannel(NotificationChannel2.getSystemChannelId(channelId, sound, null))
            ?.let { sysChannel -> sysChannel.importance == NotificationManager.IMPORTANCE_NONE } ?: run {
            notificationManager.getNotificationChannel(NotificationChannel2.getSystemChannelId(channelId, null, 80720))
                ?.let { defaultChannel -> defaultChannel.importance == NotificationManager.IMPORTANCE_NONE } ?: false
        }
    }
}
