/*
 * Hosts a Media3 library session around a QueuedAudioPlayer whose queue wraps around, giving
 * external controllers access to playback. onCreate builds the player and the session together,
 * and onGetSession hands that session to connecting controllers. onBind gives in-process clients a
 * MusicBinder when the intent carries no action. onDestroy destroys the player and releases the
 * session.
 */
package com.norrivo.kotlinaudio.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import com.norrivo.kotlinaudio.models.CustomCommandButton
import com.norrivo.kotlinaudio.models.PlayerOptions
import com.norrivo.kotlinaudio.players.QueuedAudioPlayer

class MusicService : MediaLibraryService() {

    private val binder = MusicBinder()
    /**
     * Stays null if anything in onCreate throws, because that exception is caught and ignored;
     * onGetSession then returns null.
     */
    var mediaLibrarySession: MediaLibrarySession? = null
    lateinit var player: QueuedAudioPlayer

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? {
        return mediaLibrarySession
    }


    override fun onCreate() {
        super.onCreate()
        try {
            player = QueuedAudioPlayer(this@MusicService, PlayerOptions(
                useCircularQueue = true
            ))
            val commandButtons = CustomCommandButton.entries.map { it.commandButton }

            // Makes the custom command buttons available to connecting controllers
            val callback = object : MediaLibrarySession.Callback {
                override fun onConnect(
                    session: MediaSession,
                    controller: MediaSession.ControllerInfo
                ): MediaSession.ConnectionResult {
                    val sessionCommands =
                        MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon()
                    // Buttons whose sessionCommand is null still appear in the custom layout but
                    // add nothing to the allowed commands.
                    commandButtons.forEach { button ->
                        button.sessionCommand?.let { sessionCommands.add(it) }
                    }
                    return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                        .setAvailableSessionCommands(sessionCommands.build())
                        .build()
                }
            }
            mediaLibrarySession = MediaLibrarySession.Builder(this, player.exoPlayer, callback)
                .setCustomLayout(commandButtons)
                .build()
        } catch (e: Exception) {
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // When the app's task is removed, the service stops only if playback is paused or the
        // queue is empty; otherwise it keeps running.
        if (!player.playWhenReady
            || player.items.isEmpty()
        ) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        player.destroy()
        // Nulling the field keeps onGetSession from returning a released session.
        mediaLibrarySession?.run {
            release()
            mediaLibrarySession = null
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // A bind intent with an action goes to MediaLibraryService's own binder; one without an
        // action gets the local MusicBinder.
        intent?.action?.let {
            return super.onBind(intent)
        } ?: run {
            return binder
        }
    }

    inner class MusicBinder : Binder() {
        val service = this@MusicService
    }
}
