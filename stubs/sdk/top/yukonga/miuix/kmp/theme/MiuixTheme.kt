// Stand-in for the miuix theme library (not served here): only what ui/theme/MiuixThemeWrapper.kt
// calls. The screens read Material 3's MaterialTheme, so MiuixTheme hands the palette and the text
// styles on to it.
package top.yukonga.miuix.kmp.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** A palette, kept as the Material 3 colour scheme it fills. */
class Colors internal constructor(internal val scheme: ColorScheme)

/** Text styles, kept as the Material 3 typography they fill. */
class TextStyles internal constructor(internal val typography: Typography)

/**
 * Builds a palette over Material 3's light or dark scheme, which keeps the roles that miuix has not.
 * The variants and the colours on the containers have no Material 3 role: they are taken and left.
 */
class ColorSchemeBuilder internal constructor(private val base: () -> ColorScheme) {
    operator fun invoke(
        primary: Color, onPrimary: Color, primaryVariant: Color, onPrimaryVariant: Color,
        secondary: Color, onSecondary: Color, secondaryVariant: Color, onSecondaryVariant: Color,
        error: Color, onError: Color,
        background: Color, onBackground: Color, surface: Color, onSurface: Color,
        surfaceVariant: Color, onSurfaceSecondary: Color, outline: Color, dividerLine: Color,
        primaryContainer: Color, onPrimaryContainer: Color,
        secondaryContainer: Color, onSecondaryContainer: Color,
        surfaceContainer: Color, onSurfaceContainer: Color,
        surfaceContainerHigh: Color, onSurfaceContainerHigh: Color,
    ): Colors = Colors(
        base().copy(
            primary = primary, onPrimary = onPrimary, surfaceTint = primary,
            secondary = secondary, onSecondary = onSecondary,
            error = error, onError = onError,
            background = background, onBackground = onBackground, surface = surface, onSurface = onSurface,
            surfaceVariant = surfaceVariant, onSurfaceVariant = onSurfaceSecondary,
            outline = outline, outlineVariant = dividerLine,
            primaryContainer = primaryContainer, onPrimaryContainer = onPrimaryContainer,
            secondaryContainer = secondaryContainer, onSecondaryContainer = onSecondaryContainer,
            surfaceContainer = surfaceContainer, surfaceContainerHigh = surfaceContainerHigh,
        )
    )
}

val lightColorScheme = ColorSchemeBuilder { androidx.compose.material3.lightColorScheme() }

val darkColorScheme = ColorSchemeBuilder { androidx.compose.material3.darkColorScheme() }

// Each style takes the Material 3 role of the nearest size.
fun defaultTextStyles(
    title1: TextStyle, title2: TextStyle, title3: TextStyle, title4: TextStyle,
    main: TextStyle, body1: TextStyle, body2: TextStyle, subtitle: TextStyle,
    button: TextStyle, footnote1: TextStyle, footnote2: TextStyle,
): TextStyles = TextStyles(
    Typography(
        headlineMedium = title1, headlineSmall = title2, titleLarge = title3, titleMedium = title4,
        titleSmall = subtitle, bodyLarge = main, bodyMedium = body1, bodySmall = body2,
        labelLarge = button, labelMedium = footnote1, labelSmall = footnote2,
    )
)

@Composable
fun MiuixTheme(colors: Colors, textStyles: TextStyles, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors.scheme, typography = textStyles.typography, content = content)
}
