/*
 * The four composable lookups resolve through Compose's stringResource, with or without format
 * arguments. Every Composer-taking form routes through one of two calls on
 * app.capture.ui2.StringResources: getString for plain text and getFormattedString for formatted
 * text.
 */
package app.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource as composeString

/**
 * String lookups of the screens: the composable forms read the current resources through
 * stringResource; the forms taking a Composer serve lowered Compose code and read them through
 * app.capture.ui2.StringResources.
 */
object StringResources {
    @Composable
    fun get(@StringRes id: Int): String = composeString(id)

    @Composable
    fun getString(@StringRes id: Int): String = composeString(id)

    @Composable
    fun resolve(@StringRes id: Int): String = composeString(id)

    @Composable
    fun format(@StringRes id: Int, vararg formatArgs: Any): String = composeString(id, *formatArgs)

    /**
     * The plain Composer aliases below call back into this overload, so changing it changes all of
     * them.
     */
    @JvmStatic
    fun get(@StringRes id: Int, composer: Composer): String = app.capture.ui2.StringResources.getString(id, composer)

    @JvmStatic
    fun getString(@StringRes id: Int, composer: Composer): String = get(id, composer)

    @JvmStatic
    fun string(@StringRes id: Int, composer: Composer): String = get(id, composer)

    @JvmStatic
    fun stringResource(@StringRes id: Int, composer: Composer): String = get(id, composer)

    /**
     * The spread into arrayOf passes a new Array<Any?> holding the caller's arguments, not the
     * caller's array itself.
     */
    @JvmStatic
    fun format(@StringRes id: Int, formatArgs: Array<out Any?>, composer: Composer): String =
        app.capture.ui2.StringResources.getFormattedString(id, arrayOf(*formatArgs), composer)

    @JvmStatic
    fun stringResource(@StringRes id: Int, formatArgs: Array<out Any?>, composer: Composer): String = format(id, formatArgs, composer)

    @JvmStatic
    fun formattedStringResource(@StringRes id: Int, formatArgs: Array<out Any?>, composer: Composer): String = format(id, formatArgs, composer)
}
