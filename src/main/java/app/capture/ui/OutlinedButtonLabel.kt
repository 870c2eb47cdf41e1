package app.capture.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// OutlinedButton 文本：有选中索引时显示对应选项，否则显示占位文本
internal fun outlinedButtonLabel(
    selectedIndex: Int,
    placeholder: String,
    options: List<String>,
): @Composable RowScope.() -> Unit = {
    Text(if (selectedIndex >= 0) options[selectedIndex] else placeholder)
}
