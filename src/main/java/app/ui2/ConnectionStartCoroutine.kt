/*
 * Suspending pass-through that hands the target and five Compose state holders unchanged to
 * connectToEndpoint, with the last argument fixed to true.
 */
package app.ui2

import app.ui3.connectToEndpoint

suspend fun startConnection(
    target: String,
    statusState: androidx.compose.runtime.MutableState<Any?>,
    messageState: androidx.compose.runtime.MutableState<Any?>,
    progressState: androidx.compose.runtime.MutableState<Any?>,
    connectedState: androidx.compose.runtime.MutableState<Any?>,
    errorState: androidx.compose.runtime.MutableState<Any?>
) = connectToEndpoint(target, statusState, messageState, progressState, connectedState, errorState, true)
