package tech.brarerix.tekliname.core.l10n

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Resolves string resources in the [Locale] derived from [AppLanguage], using the application context.
 */
object WeddingPlanStringRes {

    // The running Application (TekliNameApplication in the app), looked up through ActivityThread
    // so that strings resolve before and without the app class, e.g. under a test's Application.
    private fun getAppContext(): Context =
        (Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application)
            .applicationContext

    fun get(resId: Int, lang: AppLanguage): String {
        // Every language other than UG resolves to Simplified Chinese.
        val locale = if (lang == AppLanguage.UG) {
            Locale.forLanguageTag("ug")
        } else {
            Locale.SIMPLIFIED_CHINESE
        }
        val base = getAppContext().resources.configuration
        // Compares the language only, so a region difference still counts as a match and skips
        // building a configuration context.
        if (base.locales[0].language == locale.language) {
            return getAppContext().getString(resId)
        }
        val cfg = Configuration(base).apply { setLocale(locale) }
        return getAppContext().createConfigurationContext(cfg).getString(resId)
    }

    /**
     * Unlike the overload without arguments, this one always builds a configuration context.
     */
    fun get(resId: Int, lang: AppLanguage, vararg formatArgs: Any): String {
        val locale = if (lang == AppLanguage.UG) {
            Locale.forLanguageTag("ug")
        } else {
            Locale.SIMPLIFIED_CHINESE
        }
        val base = getAppContext().resources.configuration
        val cfg = Configuration(base).apply { setLocale(locale) }
        return getAppContext().createConfigurationContext(cfg).getString(resId, *formatArgs)
    }
}
