/*
 * Row contents for two text buttons, both drawn in the caller's color: one puts a small logout
 * icon before its label, the other shows only a label.
 */
package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.LogoutButtonContent(color: Color) {
    // The icon has no description, so accessibility services read only the text beside it.
    Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, modifier = Modifier.size(18.dp), tint = color)
    Spacer(Modifier.width(6.dp))
    // Raw numeric resource ids only point at the intended strings while the generated resource
    // table keeps these values.
    Text(stringResource(2131886260), color = color)
}

@Composable
fun RowScope.TroubleshootContent(color: Color) {
    Text(stringResource(2131886119), color = color)
}
