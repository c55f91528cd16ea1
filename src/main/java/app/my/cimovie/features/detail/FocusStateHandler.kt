/*
 * Copies each focus change into the given mutable state, so composables reading it recompose when
 * focus changes.
 */
package app.my.cimovie.features.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusStateHandler(
    private val isFocusedState: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) { isFocusedState.value = focusState.isFocused }
}
