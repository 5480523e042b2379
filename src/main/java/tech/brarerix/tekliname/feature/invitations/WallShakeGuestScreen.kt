/*
 * Shows the guest's shake screen for one live room and turns phone shakes and button taps into
 * submitShake calls on a per-room view model. While the screen is shown, a DisposableEffect starts
 * the view model's polling and registers an accelerometer listener. Leaving the screen or changing
 * the room unregisters the listener and then stops polling. ShakeListener filters raw readings
 * down to hard shakes at least 400 ms apart. The button's enabled state and label come from
 * WallShakeUiState.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlin.math.sqrt
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The guest's side of the wall's shake game: while the host has it open, each shake of the phone
 * (or tap of the button) counts for this guest on the big screen.
 */
@Composable
fun WallShakeScreen(liveRoomId: Int, language: AppLanguage, onBack: () -> Unit) {
    val context = LocalContext.current
    // Keyed by room, so each liveRoomId gets its own view model and a second room does not reuse
    // the first one's state.
    val viewModel: WallShakeViewModel = viewModel(
        key = "wall-shake-$liveRoomId",
        factory = WallShakeViewModel.factory(context, liveRoomId),
    )
    val state by viewModel.state.collectAsState()

    // Keyed on liveRoomId only, so startPolling and submitShake get the language in effect when
    // the effect starts; a later language change does not restart them.
    DisposableEffect(liveRoomId) {
        viewModel.startPolling(language)
        // Without a sensor service or an accelerometer nothing is registered, and the button is
        // the only way to shake.
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        val listener = ShakeListener { viewModel.submitShake(language) }
        sensors?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensors.registerListener(listener, it, SensorManager.SENSOR_DELAY_GAME)
        }
        // Runs when the screen leaves composition or liveRoomId changes, so the listener and the
        // polling end with the room they were started for.
        onDispose {
            sensors?.unregisterListener(listener)
            viewModel.stopPolling()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { WText(WallDisplayL10n.shakeTitle(language), language, bold = true) },
                navigationIcon = {
                    IconButton(onClick = onBack) { `ComposableSingletons$WallShakeScreenKt`.lambda_1() }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
        ) {
            ThemedText(
                WallDisplayL10n.shakeGuestTitle(language),
                language = language,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
            )
            ThemedText(
                WallDisplayL10n.shakeGuestSubtitle(language),
                language = language,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            if (state.loading) CircularProgressIndicator()
            // Both flags must be true, and the button is also held off while a submit is in
            // flight.
            val canShake = state.enabled && state.shakeOpen
            Button(
                onClick = { viewModel.submitShake(language) },
                enabled = canShake && !state.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            ) {
                WText(
                    if (canShake) WallDisplayL10n.shakeGuestWaiting(language) else WallDisplayL10n.shakeGuestAction(language),
                    language,
                )
            }
            if (state.message.isNotBlank()) {
                ThemedText(state.message, language = language, textAlign = TextAlign.Center)
            }
        }
    }
}

/** Calls [onShake] when the phone is shaken hard, at most every 400 ms. */
private class ShakeListener(private val onShake: () -> Unit) : SensorEventListener {
    /**
     * Starts at zero, so the first hard reading passes the time check; it is updated only on
     * readings that count as a shake.
     */
    private var lastShakeAt = 0L

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // The acceleration's magnitude minus standard gravity. For example, (20, 10, 5) gives
        // sqrt(525) ≈ 22.9, minus 9.81 ≈ 13.1, which is over 12 and counts. (15, 10, 5) gives ≈
        // 18.7 − 9.81 ≈ 8.9 and is ignored.
        val force = sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH
        val now = System.currentTimeMillis()
        // Readings within 400 ms of the last counted shake are dropped: after a shake at t, one at
        // t+300 ms is ignored and one at t+450 ms counts.
        if (force > 12f && now - lastShakeAt > 400) {
            lastShakeAt = now
            onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
