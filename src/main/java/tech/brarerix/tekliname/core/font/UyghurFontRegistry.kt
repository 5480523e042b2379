/*
 * Loads a single Uyghur font file into observable Compose state, trying sources in turn: a
 * user-chosen font file, then a bundled asset, then a font described by the backend's fonts
 * endpoint. ensureLoaded runs the whole sequence under one mutex, so concurrent callers never load
 * at the same time. Every successful path ends in applyFontFile, which replaces the family and
 * bumps loadVersion. Bundled and downloaded files are cached under cacheDir/uyghur_fonts, so later
 * launches can apply the font without network access.
 */
package tech.brarerix.tekliname.core.font

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.FontPreferences
import tech.brarerix.tekliname.core.network.ApiEnvelope

/**
 * Uyghur UI font. The bundled asset is loaded first; the font from `GET /api/admin-platform/fonts/`
 * is fetched when nothing could be loaded yet or on a forced reload.
 * If the API supplies no download URL, `static/.../UKIJTuT.ttf` on the API host is used instead.
 */
object UyghurFontRegistry {
    /**
     * Used as the family name for the bundled font, for a user font without a display name, and
     * for remote fonts whenever the API gave no download URL.
     */
    const val FALLBACK_FAMILY: String = "UKIJTuT"

    /**
     * If the resolved extension is not in this set, loadRemoteFont returns without downloading
     * anything.
     */
    private val supportedExtensions = setOf("ttf", "otf")

    /**
     * Unknown keys are ignored, so extra fields in the API response do not make decoding throw.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Shared by both the metadata request and the font download; each has 25-second connect and
     * read limits.
     */
    private val http =
            OkHttpClient.Builder()
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build()

    /**
     * A caller that waits on this lock then sees the isLoaded value left by the previous caller,
     * so it may skip the bundled load.
     */
    private val mutex = Mutex()

    /**
     * Stays null until applyFontFile first runs.
     */
    var fontFamily by mutableStateOf<FontFamily?>(null)
        private set

    var primaryFamilyName by mutableStateOf(FALLBACK_FAMILY)
        private set

    var isLoaded by mutableStateOf(false)
        private set

    /** Increments whenever the loaded font changes — use as a Compose `key` to recompose. */
    var loadVersion by mutableIntStateOf(0)
        private set

    /**
     * A configured user font wins and returns early, skipping both bundled and remote loading.
     * Otherwise, once the bundled copy has applied, isLoaded is true and the remote step runs only
     * when force is true; if the bundled load failed, the remote font is tried as well.
     */
    suspend fun ensureLoaded(context: Context, force: Boolean = false) {
        mutex.withLock {
            val appContext = context.applicationContext

            if (FontPreferences.useCustomFont(appContext)) {
                if (loadUserFontIfConfigured(appContext)) {
                    return
                }
            }

            if (!isLoaded) {
                loadBundledFont(appContext)
            }
            if (!isLoaded || force) {
                loadRemoteFont(appContext, force)
            }
        }
    }

    /**
     * With the custom-font preference on and a file present, this still applies only the user font
     * and makes no network call.
     */
    suspend fun reloadForFontPreferences(context: Context) {
        ensureLoaded(context, force = true)
    }

    /**
     * Returns false when no custom file is configured, which lets ensureLoaded fall through to the
     * bundled and remote sources.
     */
    private fun loadUserFontIfConfigured(context: Context): Boolean {
        val userFont = FontPreferences.customFontFile(context) ?: return false
        val displayName = FontPreferences.customFontDisplayName(context)
        applyFontFile(userFont, displayName ?: FALLBACK_FAMILY)
        return true
    }

    /**
     * Any failure here is swallowed by runCatching, so isLoaded stays false and ensureLoaded goes
     * on to the remote font.
     */
    private fun loadBundledFont(context: Context) {
        runCatching {
            val cacheDir = File(context.cacheDir, "uyghur_fonts").apply { mkdirs() }
            val cacheFile = File(cacheDir, "bundled.ttf")
            // The asset is copied only when the cache file is missing or empty; an existing copy
            // is reused as it is.
            if (!cacheFile.exists() || cacheFile.length() <= 0L) {
                context.assets.open(BUNDLED_FONT).use { input ->
                    cacheFile.outputStream().use { output -> input.copyTo(output) }
                }
            }
            applyFontFile(cacheFile, FALLBACK_FAMILY)
        }
    }

    private suspend fun loadRemoteFont(context: Context, force: Boolean) {
        val remote = fetchDefaultFontAsset()
        val remoteUrl = remote?.downloadUrl?.trim().orEmpty()
        val downloadUrl =
            remoteUrl.ifEmpty {
                "${AppConfig.apiBaseUrl}/static/invitation-editor/fonts/uyghur/UKIJTuT.ttf"
            }
        val remoteFamily = parseCssFamily(remote?.family) ?: FALLBACK_FAMILY
        // The seed is chosen in order: sha256, then updatedAt, then "1.0.1". It is appended to the
        // download URL as the v parameter.
        val remoteSeed =
            remote?.sha256?.takeIf { it.isNotBlank() }
                ?: remote?.updatedAt?.takeIf { it.isNotBlank() }
                ?: "1.0.1"
        // Family and version seed from the API only apply when it supplied its own URL.
        val cssFamily = if (remoteUrl.isEmpty()) FALLBACK_FAMILY else remoteFamily
        val versionSeed = if (remoteUrl.isEmpty()) "1.0.1" else remoteSeed
        val extension = fileExtension(downloadUrl, remote?.name)
        if (extension !in supportedExtensions) return

        // Replacing '/' keeps the key to one file name. For example, a seed of "a/b" with
        // extension ttf gives the file "a_b.ttf".
        val cacheKey = remote?.sha256?.takeIf { it.isNotBlank() } ?: versionSeed
        val cacheDir = File(context.cacheDir, "uyghur_fonts").apply { mkdirs() }
        val cacheFile = File(cacheDir, "${cacheKey.replace('/', '_')}.$extension")
        // Without force, a non-empty cached file is applied and no request is made.
        if (!force && cacheFile.exists() && cacheFile.length() > 0L) {
            applyFontFile(cacheFile, cssFamily)
            return
        }

        // A failed or empty download returns here and leaves the current font state unchanged.
        val bytes = downloadFontBytes(downloadUrl, versionSeed) ?: return
        withContext(Dispatchers.IO) { cacheFile.writeBytes(bytes) }
        applyFontFile(cacheFile, cssFamily)
    }

    /**
     * Builds a one-member family at normal weight and increments loadVersion on every call, even
     * when the same file is applied again.
     */
    private fun applyFontFile(cacheFile: File, cssFamily: String) {
        fontFamily =
                FontFamily(
                        Font(cacheFile, weight = FontWeight.Normal),
                )
        primaryFamilyName = cssFamily
        isLoaded = true
        loadVersion += 1
    }

    /**
     * Returns defaultFont, else the first listed font. It returns null on a non-2xx status, a
     * blank body, or any exception during the request or decoding.
     */
    private suspend fun fetchDefaultFontAsset(): FontAssetDto? =
            withContext(Dispatchers.IO) {
                val endpoint = "${AppConfig.apiBaseUrl}/api/admin-platform/fonts/"
                val request =
                        Request.Builder()
                                .url(endpoint)
                                .header("Accept", "application/json")
                                .header("X-Client-Channel", "android")
                                .get()
                                .build()
                runCatching {
                            http.newCall(request).execute().use { response ->
                                val body = response.body?.string().orEmpty()
                                if (!response.isSuccessful || body.isBlank()) return@use null
                                // The body is decoded as an envelope first; only when its data
                                // field is null is the same body decoded as a bare payload. If the
                                // envelope decoding throws, runCatching yields null.
                                val payload =
                                        json.decodeFromString(
                                                ApiEnvelope.serializer(FontsListPayload.serializer()),
                                                body,
                                        ).data
                                                ?: json.decodeFromString(
                                                        FontsListPayload.serializer(),
                                                        body,
                                                )
                                payload.defaultFont ?: payload.fonts.firstOrNull()
                            }
                        }
                        .getOrNull()
            }

    private suspend fun downloadFontBytes(downloadUrl: String, versionSeed: String): ByteArray? =
            withContext(Dispatchers.IO) {
                val separator = if (downloadUrl.contains("?")) "&" else "?"
                val endpoint = "$downloadUrl${separator}v=$versionSeed"
                val request =
                        Request.Builder()
                                .url(endpoint)
                                .get()
                                .build()
                runCatching {
                            http.newCall(request).execute().use { response ->
                                if (!response.isSuccessful) return@use null
                                // A zero-length body counts as a failure and yields null.
                                response.body?.bytes()?.takeIf { it.isNotEmpty() }
                            }
                        }
                        .getOrNull()
            }

    /**
     * Takes the first entry of a CSS font-family list. For example, "UKIJ Tuz, sans-serif" gives
     * "UKIJ Tuz", while null or blank input gives null.
     */
    private fun parseCssFamily(raw: String?): String? {
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isEmpty()) return null
        return trimmed.split(",").firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * The query string is dropped and the extension is taken from the last path segment,
     * lowercased. For example, ".../Font.OTF?v=2" gives "otf"; with no dot there, the name is
     * checked next, then "ttf" is used.
     */
    private fun fileExtension(downloadUrl: String, name: String?): String {
        val fromUrl = downloadUrl.substringBefore("?").substringAfterLast('/').substringAfterLast('.', "")
        if (fromUrl.isNotBlank()) return fromUrl.lowercase()
        val fromName = name?.substringAfterLast('.', "").orEmpty()
        if (fromName.isNotBlank()) return fromName.lowercase()
        return "ttf"
    }

    /**
     * A path relative to the app's assets root; it is opened by loadBundledFont.
     */
    private const val BUNDLED_FONT = "fonts/UKIJTuT.ttf"
}
