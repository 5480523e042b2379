/*
 * Streams a looping music track from a URL through one MediaPlayer at a time, starting it once
 * asynchronous preparation finishes. Volume is read from and saved to MusicVolumePreferences.
 * Every playing-state change goes through setPlaying, which notifies onPlaybackChanged only when
 * the state actually changes.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import tech.brarerix.tekliname.core.MusicVolumePreferences

class InvitationMusicPlayer(context: Context) {
    private val appContext = context.applicationContext
    private var player: MediaPlayer? = null
    /**
     * Read again from preferences on each load, so a value saved elsewhere since construction
     * applies to the next track.
     */
    private var volume = MusicVolumePreferences.volume(appContext)
    private var isPlaying = false
    private var isPrepared = false

    var onPlaybackChanged: ((Boolean) -> Unit)? = null

    fun isPlaying(): Boolean = isPlaying

    fun setVolume(value: Float) {
        volume = value.coerceIn(0f, 1f)
        MusicVolumePreferences.setVolume(appContext, volume)
        player?.setVolume(volume, volume)
    }

    fun load(url: String?) {
        // Releasing first drops any previous player and resets isPrepared, so a null or blank url
        // leaves nothing playing.
        release()
        volume = MusicVolumePreferences.volume(appContext)
        if (url.isNullOrBlank()) return

        try {
            player = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                setDataSource(url)
                isLooping = true
                prepareAsync()
                // Playback starts only from this callback; toggle does nothing before it fires
                // because isPrepared is still false.
                setOnPreparedListener {
                    isPrepared = true
                    setVolume(volume, volume)
                    start()
                    setPlaying(true)
                }
            }
        } catch (e: Exception) {
            release()
        }
    }

    fun toggle() {
        val localPlayer = player ?: return
        if (isPlaying) {
            localPlayer.pause()
            setPlaying(false)
        } else {
            if (!isPrepared) return
            localPlayer.start()
            setPlaying(true)
        }
    }

    fun release() {
        player?.release()
        player = null
        isPrepared = false
        setPlaying(false)
    }

    private fun setPlaying(playing: Boolean) {
        // Skipping unchanged values means release on an idle player fires no callback.
        if (isPlaying == playing) return
        isPlaying = playing
        onPlaybackChanged?.invoke(playing)
    }
}
