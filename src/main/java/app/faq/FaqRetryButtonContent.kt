package app.faq

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.R
import app.ui.LanguageIcons
import app.ui.StringResources

/** Content of the retry text button: a small icon followed by the label. */
val FaqRetryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(LanguageIcons.getLanguageIcon(), null, Modifier.size(16.dp))
    Text(text = StringResources.getString(R.string.retry), modifier = Modifier.padding(start = 6.dp))
}
