/*
 * Renders a searchable help screen. FaqScreen keeps the query in saveable state and recomputes the
 * visible sections through filterTopics whenever the query changes. It hands each item to FaqItem,
 * which toggles its own expansion. Tapping a step copies that step's text to the clipboard.
 * Subtitle and Heading are small label helpers for other screens.
 */
package app.ui3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource as string
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.R
import app.faq.FaqItem
import app.faq.FaqSection
import app.faq.HelpTopics
import app.ui.ExpandLessIcon
import app.ui.ExpandMoreIcon

@Composable
fun Subtitle(@StringRes textId: Int) {
	Text(
		text = string(textId),
		color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
		style = MaterialTheme.typography.bodySmall
	)
}

@Composable
fun FaqItem(
	item: FaqItem,
	onLinkClick: (String) -> Unit
) {
	// The state is keyed by item.id, so when filtering shifts positions, an item's open or closed
	// state stays with that item rather than with its slot.
	var isExpanded by rememberSaveable(item.id) { mutableStateOf(false) }
	val accent = MaterialTheme.colorScheme.primary
	val borderColor = if (isExpanded) accent.copy(alpha = 0.35f) else MaterialTheme.colorScheme.outlineVariant
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.clip(RoundedCornerShape(10.dp))
			.border(1.dp, borderColor, RoundedCornerShape(10.dp))
			.background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f))
			.clickable { isExpanded = !isExpanded }
			.padding(12.dp)
			.testTag("faq_item_${item.id}")
	) {
		Row(verticalAlignment = Alignment.CenterVertically) {
			Text(
				text = string(item.question),
				modifier = Modifier.weight(1f),
				style = MaterialTheme.typography.titleSmall
			)
			// The icon has a null contentDescription, so accessibility services skip it.
			Icon(
				if (isExpanded) ExpandLessIcon.getExpandLess() else ExpandMoreIcon.getExpandMore(),
				contentDescription = null,
				modifier = Modifier.size(20.dp),
				tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
			)
		}
		AnimatedVisibility(
			visible = isExpanded,
			enter = fadeIn() + expandVertically(),
			exit = shrinkVertically() + fadeOut()
		) {
			Column {
				Text(string(item.symptom), style = MaterialTheme.typography.bodyLarge)
				// Each step passes its resolved string, not the resource id, to onLinkClick.
				item.steps.forEach { stepRes ->
					val stepText = string(stepRes)
					Text(
						text = stepText,
						style = MaterialTheme.typography.bodyMedium,
						color = accent,
						modifier = Modifier.clickable { onLinkClick(stepText) }
					)
				}
			}
		}
	}
}

@Composable
fun FaqScreen(
	modifier: Modifier = Modifier
) {
	val context = LocalContext.current
	var query by rememberSaveable { mutableStateOf("") }
	// Filtering reruns only when the query or the context changes, not on every recomposition.
	val filtered = remember(query, context) { filterTopics(query, context) }

	Column(
		modifier = modifier.fillMaxWidth(),
		verticalArrangement = Arrangement.spacedBy(14.dp)
	) {
		OutlinedTextField(
			value = query,
			onValueChange = { query = it },
			modifier = Modifier.fillMaxWidth().testTag("faq_search"),
			placeholder = { Text(string(R.string.faq_search_hint)) },
			leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
			trailingIcon = {
				if (query.isNotEmpty()) {
					IconButton(onClick = { query = "" }) {
						Icon(Icons.Default.Clear, contentDescription = null)
					}
				}
			},
			singleLine = true
		)
		// With no matches, only this message shows, because the loop below iterates an empty list.
		if (filtered.isEmpty()) {
			Text(
				string(R.string.no_results),
				modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
				color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
				style = MaterialTheme.typography.bodySmall
			)
		}
		filtered.forEach { section ->
			Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
				// Heading semantics let screen readers jump between section titles.
				Row(
					modifier = Modifier.semantics { heading() },
					horizontalArrangement = Arrangement.spacedBy(6.dp),
					verticalAlignment = Alignment.CenterVertically
				) {
					Icon(
						section.icon,
						contentDescription = null,
						modifier = Modifier.size(16.dp),
						tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
					)
					Text(
						string(section.title),
						color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
						style = MaterialTheme.typography.labelLarge
					)
				}
				section.items.forEach { item ->
					val copyLink = remember(context) {
						{ link: String ->
							val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
							clipboard.setPrimaryClip(ClipData.newPlainText(null, link))
						}
					}
					FaqItem(item = item, onLinkClick = copyLink)
				}
			}
		}
	}
}

// Keeps the sections whose items contain every search token, ignoring case.
private fun filterTopics(query: String, context: Context): List<FaqSection> {
	// Surrounding and repeated whitespace yields no empty tokens: "  wifi   slow " becomes [wifi,
	// slow], and a blank query becomes [].
	val tokens = query.trim().split("\\s+".toRegex()).filter { it.isNotEmpty() }
	// A blank query returns the full list unchanged.
	if (tokens.isEmpty()) return HelpTopics.topics
	return buildList {
		HelpTopics.topics.forEach { section ->
			val matchedItems = section.items.filter { item ->
				val searchable = (listOf(section.title, item.question, item.symptom, item.check) + item.steps)
					.joinToString(" ") { context.getString(it) }
				// The text searched includes the section title and the item's check text, which
				// FaqItem does not display. A token that matches a title therefore matches every
				// item in that section. For example, "wifi slow" keeps an item only if both words
				// appear somewhere in that combined text.
				tokens.all { token -> searchable.contains(token, ignoreCase = true) }
			}
			if (matchedItems.isNotEmpty()) {
				// Builds a new section that keeps the id, title and icon but holds only the
				// matched items. Sections with no matches are dropped, and the original order is
				// kept.
				add(FaqSection(section.id, section.title, section.icon, matchedItems))
			}
		}
	}
}

/**
 * Places a semibold, dimmed label above caller-supplied content.
 */
@Composable
fun Heading(@StringRes titleId: Int, content: @Composable () -> Unit) {
	Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
		Text(
			text = string(titleId),
			color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
			fontWeight = FontWeight.SemiBold,
			style = MaterialTheme.typography.labelMedium
		)
		content()
	}
}
