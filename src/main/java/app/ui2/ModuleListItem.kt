/*
 * Renders one row of a lazy module list for the ItemInfo at the given index, as either an expanded
 * card that hosts SettingsScreen2 or a compact ItemRow. MutableStates for the selected key, title,
 * value and change marker are passed down, so both layouts share state held by the caller. Both
 * layouts mark the row whose id equals selectedThemeState's selectedBuiltinId.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.enhance.UpscalerProfile
import app.lut.LutUiState
import app.lut2.ItemInfo

/**
 * As a function type with a LazyItemScope receiver and an Int, an instance can serve as the item
 * content of a lazy list. Expanded and showDetails apply to every row it draws.
 */
class ModuleListItem(
  val items: List<ItemInfo>,
  val settingsState: MutableState<UpscalerProfile>,
  val actions: CaptureViewModel,
  val context: Context,
  val showDetails: Boolean,
  val expanded: Boolean,
  val selectedIds: Set<String>,
  val selectedKey: MutableState<String?>,
  val preferences: SharedPreferences,
  val selectedThemeState: MutableState<LutUiState>,
  val titleState: MutableState<String?>,
  val valueState: MutableState<String?>,
  val onChangeState: MutableState<String?>
) : @Composable LazyItemScope.(Int) -> Unit {
  @Composable override fun invoke(itemScope: LazyItemScope, index: Int) {
    // The index must lie within items, or this lookup throws IndexOutOfBoundsException.
    val info = items[index]

    // Remembered with the values it captures as keys, so the lambda is rebuilt when any of them
    // changes, for example when a different info lands at the same index.
    val onCardClick = remember(settingsState, info, actions, context, showDetails) {
      { ModuleListHelper.onClick(info, actions, context, showDetails, settingsState) }
    }

    if (expanded) {
      Surface(
        onClick = onCardClick,
        shape = RoundedCornerShape(10),
        color = if (selectedThemeState.value.selectedBuiltinId == info.id) MaterialTheme.colorScheme.c else MaterialTheme.colorScheme.r,
        modifier = Modifier.fillMaxWidth(1f).heightIn(min = 56.dp)
      ) {
        SettingsScreen2(
          info = info,
          selectedKey = selectedKey,
          title = titleState,
          actions = actions,
          preferences = preferences,
          valueState = valueState,
          context = context,
          onChangeState = onChangeState,
          presetIds = selectedIds
        )
      }
    } else {
      // In the compact layout, a click goes through PrefsLoadAction.onPrimaryClick and a long
      // click through onSecondaryClick, each remembered with its own set of keys.
      ModuleListHelper.ItemRow(
        info = info,
        signalStatus = titleState.value,
        showBadge = selectedThemeState.value.selectedBuiltinId == info.id,
        isMultiSelected = selectedIds.contains(info.id),
        details = ModuleListHelper.resolveBadge(valueState, info),
        onClick = remember(selectedKey, actions, preferences, info) {
          { PrefsLoadAction.onPrimaryClick(info, preferences, selectedKey, actions, onChangeState) }
        },
        onLongClick = remember(settingsState, info, actions, context, showDetails) {
          { PrefsLoadAction.onSecondaryClick(info, context, actions, showDetails, settingsState) }
        }
      )
    }
  }
}
