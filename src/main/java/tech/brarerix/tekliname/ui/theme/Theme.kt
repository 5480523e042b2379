package tech.brarerix.tekliname.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.isSpecified
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.core.font.UyghurFontRegistry

/** Uyghur font and its size scale (FontPreferences.effectiveScale), set by [TekliNameTheme]. */
private val LocalUyghurFont = staticCompositionLocalOf<FontFamily?> { null }
private val LocalUyghurScale = staticCompositionLocalOf { 1f }

/**
 * The app theme: a light colour scheme around the user's [primary] colour (ThemePreferences).
 * In Uyghur the typography uses [uyghurFont]; text drawn through [uyghurTextStyle] is also scaled
 * by [uyghurScale].
 */
@Composable
fun TekliNameTheme(
    language: AppLanguage,
    uyghurFont: FontFamily?,
    primary: Color,
    uyghurScale: Float,
    content: @Composable () -> Unit,
) {
    val colors = lightColorScheme(
        primary = primary,
        onPrimary = Color.White,
        primaryContainer = primary.copy(alpha = 0.12f),
        secondary = primary,
        tertiary = primary,
    )
    val base = Typography()
    val typography = if (language == AppLanguage.UG && uyghurFont != null) {
        Typography(
            displayLarge = base.displayLarge.copy(fontFamily = uyghurFont),
            displayMedium = base.displayMedium.copy(fontFamily = uyghurFont),
            displaySmall = base.displaySmall.copy(fontFamily = uyghurFont),
            headlineLarge = base.headlineLarge.copy(fontFamily = uyghurFont),
            headlineMedium = base.headlineMedium.copy(fontFamily = uyghurFont),
            headlineSmall = base.headlineSmall.copy(fontFamily = uyghurFont),
            titleLarge = base.titleLarge.copy(fontFamily = uyghurFont),
            titleMedium = base.titleMedium.copy(fontFamily = uyghurFont),
            titleSmall = base.titleSmall.copy(fontFamily = uyghurFont),
            bodyLarge = base.bodyLarge.copy(fontFamily = uyghurFont),
            bodyMedium = base.bodyMedium.copy(fontFamily = uyghurFont),
            bodySmall = base.bodySmall.copy(fontFamily = uyghurFont),
            labelLarge = base.labelLarge.copy(fontFamily = uyghurFont),
            labelMedium = base.labelMedium.copy(fontFamily = uyghurFont),
            labelSmall = base.labelSmall.copy(fontFamily = uyghurFont),
        )
    } else {
        base
    }
    CompositionLocalProvider(
        LocalUyghurFont provides uyghurFont,
        LocalUyghurScale provides uyghurScale,
    ) {
        MaterialTheme(colorScheme = colors, typography = typography, content = content)
    }
}

/** [base] in Uyghur's font and size scale when [language] is Uyghur; otherwise [base] itself. */
@Composable
fun uyghurTextStyle(language: AppLanguage, base: TextStyle): TextStyle {
    if (language != AppLanguage.UG) return base
    val font = LocalUyghurFont.current ?: UyghurFontRegistry.fontFamily
    val scale = LocalUyghurScale.current
    return base.copy(
        fontFamily = font ?: base.fontFamily,
        fontSize = if (base.fontSize.isSpecified) base.fontSize * scale else base.fontSize,
        lineHeight = if (base.lineHeight.isSpecified) base.lineHeight * scale else base.lineHeight,
    )
}

/**
 * Style for a piece of text whose script decides its font: Arabic-script text ([input]) gets the
 * Uyghur style, anything else keeps [baseStyle].
 */
@Composable
fun resolveAppTextStyle(language: AppLanguage, input: String, baseStyle: TextStyle): TextStyle =
    if (MessageTextDirection.shouldUseUyghurFont(input, language)) {
        uyghurTextStyle(AppLanguage.UG, baseStyle)
    } else {
        baseStyle
    }
