/*
 * Mirrors focus changes into isItemFocused: true while the episode item holds focus, false once it
 * leaves.
 */
package app.my.cimovie.features.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class NativePlayerEpisodeItemFocusHandler(
    private val isItemFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isItemFocused.value = focusState.isFocused
    }
}
