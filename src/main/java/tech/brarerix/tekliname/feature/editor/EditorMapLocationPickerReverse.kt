package tech.brarerix.tekliname.feature.editor

import android.content.Context

import tech.brarerix.tekliname.core.geo.NativeGeocoder
import tech.brarerix.tekliname.core.network.ReverseCityResultDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Geocoder native bila [useNative]; selain itu worker, dengan cadangan geocoder
 * native bila worker gagal atau tidak memberi hasil.
 */
internal suspend fun resolveReverseCity(
  useNative: Boolean,
  context: Context,
  lat: Double,
  lng: Double,
  api: TekliNameApi,
): ReverseCityResultDto? =
  if (useNative) {
    // No fallback here; native geocoder errors reach the caller.
    NativeGeocoder.reverseCity(context, lat, lng)
  } else {
    // Any worker exception triggers the fallback, whose own errors are not caught.
    runCatching { api.reverseGeocodeCity(lat, lng) }.getOrNull()
      ?: NativeGeocoder.reverseCity(context, lat, lng)
  }
