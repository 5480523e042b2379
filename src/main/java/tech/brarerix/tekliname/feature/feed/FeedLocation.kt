/*
 * Reads the device position from the platform LocationManager in two ways: the newest cached fix
 * across the enabled providers, or one fresh fix bounded by a timeout. Both paths check the
 * location permission first and return null, rather than throwing, when the permission, the
 * service, a provider or a fix is missing. That check is what the MissingPermission suppressions
 * rely on. resolve uses only the fresh path.
 */
package tech.brarerix.tekliname.feature.feed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import android.os.CancellationSignal
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** The device position as (latitude, longitude), through Android's LocationManager. */
object FeedLocation {
    /**
     * The default wait for a fresh fix is five seconds.
     */
    private const val DEFAULT_TIMEOUT_MS = 5_000L

    /**
     * Either fine or coarse permission is enough. With coarse permission alone, positions are only
     * as precise as coarse permission allows.
     */
    fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** The newest position any provider remembers; null without permission or fix. */
    @SuppressLint("MissingPermission")
    fun lastKnown(context: Context): Pair<Double, Double>? {
        if (!hasPermission(context)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // getProviders(true) lists only enabled providers. Providers with no cached fix drop out,
        // and the fix with the largest time wins; for example, a fix with time 1000 beats one with
        // time 900. Any exception from these calls becomes null through runCatching.
        return runCatching {
            manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
                ?.let { it.latitude to it.longitude }
        }.getOrNull()
    }

    /** A fresh fix, waiting at most [timeoutMs]; null without permission, provider or fix. */
    @SuppressLint("MissingPermission")
    suspend fun fetchFreshLocation(context: Context, timeoutMs: Long = DEFAULT_TIMEOUT_MS): Pair<Double, Double>? {
        if (!hasPermission(context)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // The network provider is tried before GPS. A provider whose enabled check throws counts
        // as disabled. If neither is enabled, the result is null without waiting.
        val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .firstOrNull { runCatching { manager.isProviderEnabled(it) }.getOrDefault(false) }
            ?: return null
        // If no fix arrives within timeoutMs, withTimeoutOrNull cancels the wait and yields null.
        // That cancellation runs invokeOnCancellation, which cancels the platform request through
        // the signal.
        val location = withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine<Location?> { cont ->
                val signal = CancellationSignal()
                cont.invokeOnCancellation { signal.cancel() }
                // The callback runs on the main executor. The isActive guard keeps a late fix from
                // resuming a continuation that was already cancelled or timed out. A null fix from
                // the platform resumes with null.
                LocationManagerCompat.getCurrentLocation(
                    manager,
                    provider,
                    signal,
                    ContextCompat.getMainExecutor(context),
                ) { fix -> if (cont.isActive) cont.resume(fix) }
            }
        }
        return location?.let { it.latitude to it.longitude }
    }

    /** The position for a location-aware list: a fresh fix within the default wait. */
    suspend fun resolve(context: Context): Pair<Double, Double>? = fetchFreshLocation(context)
}
