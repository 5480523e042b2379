package tech.brarerix.tekliname.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import tech.brarerix.tekliname.core.AppLanguage

/** The app's current language, provided once at the top of the tree by [ProvideAppLanguage]. */
val LocalAppLanguage = compositionLocalOf { AppLanguage.ZH }

@Composable
fun ProvideAppLanguage(language: AppLanguage, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalAppLanguage provides language, content = content)
}
