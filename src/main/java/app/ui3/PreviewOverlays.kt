/*
 * Builds the Compose screens for preview composition guides and image effects, all backed by one
 * private SharedPreferences file. rememberGuidePrefs and readBooleanPref turn stored values into
 * Compose state through change listeners, so any write to the file recomposes every reader,
 * including drawScanlinesAndGrid, which paints the overlay on a Canvas. showCompositionGuides
 * shows either a grant prompt or the settings content. The settings report a Boolean through
 * onPreviewEnabledChange, which opens showAnalysisOverlay as an import dialog (true) or as an
 * export dialog filled with a protocol string (false). Option chips and switches come from shared
 * row helpers.
 */
package app.ui3

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import app.R
import app.entitlement2.AdbControlType
import app.capture2.CaptureViewModel
import app.lut.PreviewController
import app.lut2.ItemInfo
import app.ui.dialog.SheetComposables
import app.ui2.GuideAnalysisSetup
import app.ui2.GuideConfiguration
import app.ui2.GuideTransfer
import app.ui2.GridOverlayDrawer
import app.ui2.MonitorPresets
import app.ui2.SettingsScreenContent

/**
 * These keys live in the same file as the guide configuration; all hold Booleans except
 * PrefKey_Cas, which holds the Float strength read in applyPreviewEffects.
 */
private const val PrefKey_Fxaa = "preview.fxaa.v1"
private const val PrefKey_Cas = "preview.cas.v1"
private const val PrefKey_LcdGrid = "preview.lcdGrid.v1"
private const val PrefKey_Scanlines = "preview.scanlines.v1"

/**
 * Returns the "composition_guides" preferences and the configuration parsed from "current.v1", or
 * a default GuideConfiguration when the key is missing or parseOptions returns null.
 */
@Composable
fun rememberGuidePrefs(): Pair<SharedPreferences, GuideConfiguration> {
	val appContext = LocalContext.current.applicationContext
	// Keyed on the application context, so the same preferences object is kept across
	// recompositions.
	val prefs = remember(appContext) { appContext.getSharedPreferences("composition_guides", Context.MODE_PRIVATE) }
	// The listener bumps this counter on any key change, and it keys the cfg remember below, so
	// every write re-parses "current.v1".
	var prefsVersion by remember { mutableIntStateOf(0) }

	// Trigger recomposition on prefs changes so that UI stays in sync.
	DisposableEffect(prefs) {
		val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> prefsVersion++ }
		prefs.registerOnSharedPreferenceChangeListener(listener)
		// Unregistered when the composable leaves or prefs changes, so no listener outlives the
		// composition.
		onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
	}

	val cfg = remember(prefs, prefsVersion) {
		val raw = prefs.getString("current.v1", null)
		JsonOptionsParser.parseOptions(raw) ?: GuideConfiguration()
	}
	return prefs to cfg
}

/**
 * Boolean state for one key with default false, refreshed only when that key changes.
 */
@Composable
fun readBooleanPref(prefs: SharedPreferences, key: String): Boolean {
	var value by remember(prefs, key) { mutableStateOf(prefs.getBoolean(key, false)) }

	// Follow edits of the same key made elsewhere
	DisposableEffect(prefs, key) {
		// Reads from the instance passed to the callback; writes to other keys are ignored and
		// cause no recomposition here.
		val listener = SharedPreferences.OnSharedPreferenceChangeListener { changed, changedKey ->
			if (changedKey == key) value = changed.getBoolean(key, false)
		}
		prefs.registerOnSharedPreferenceChangeListener(listener)
		onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
	}
	return value
}

/**
 * Without the grant for COMPOSITION_GUIDES, shows a clickable row that calls requestAdbGrant;
 * otherwise shows the settings content. guidesPref stays null until the settings report a choice;
 * then the dialog appears, and dismissing it resets the value to null.
 */
@Composable
fun showCompositionGuides(viewModel: CaptureViewModel) {
	val commercialAccess by viewModel.featureAccess.collectAsState()
	val feature = AdbControlType.COMPOSITION_GUIDES
	val available = commercialAccess.isGranted(feature)

	val (prefs, guide) = rememberGuidePrefs()

	val context = LocalContext.current
	// null means no dialog, true means import, false means export.
	val guidesPref = remember { mutableStateOf<Boolean?>(null) }

	// Read here so the export string and the settings defaults use the same stored values.
	val scanlines = readBooleanPref(prefs, PrefKey_Scanlines)
	val lcdGrid = readBooleanPref(prefs, PrefKey_LcdGrid)

	if (!available) {
		Column(
			verticalArrangement = Arrangement.spacedBy(12.dp),
		) {
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.clickable { viewModel.requestAdbGrant() },
				horizontalArrangement = Arrangement.spacedBy(8.dp),
				verticalAlignment = Alignment.CenterVertically,
			) {
				Text(
					text = stringResource(2131890700),
					modifier = Modifier.weight(1f),
					color = MaterialTheme.colorScheme.onSurfaceVariant,
				)
				AdbGrantTypeTag(viewModel, feature)
			}
		}
	} else {
		applyPreviewEffects(
			prefs = prefs,
			config = guide,
			scanlinesDefault = scanlines,
			lcdGridDefault = lcdGrid,
			onDismissRequest = {},
			onPreviewEnabledChange = { value: Boolean -> guidesPref.value = value },
			previewEnabledDefault = true,
		)
	}

	val previewEnabled = guidesPref.value
	if (previewEnabled != null) {
		// Import starts with an empty field; export is prefilled with the current setup as a
		// protocol string.
		val overlayParams = if (previewEnabled) {
			""
		} else {
			// Clamped to 0..4, e.g. a stored 7 becomes 4 and -1 becomes 0.
			val scope = prefs.getInt("monitor.analysis.scope.v1", 0).coerceIn(0, 4)
			val zebra = prefs.getBoolean("monitor.analysis.zebra.v1", false)
			val peaking = prefs.getBoolean("monitor.analysis.peaking.v1", false)
			val tvSaved = prefs.getInt("monitor.analysis.threshold.v1", 230)
			// Maps the stored threshold (230 when missing) to its index in
			// GuideAnalysisSetup.levels; a value not in the list gives indexOf -1 and falls back
			// to index 1.
			val idx = GuideAnalysisSetup.levels.indexOf(tvSaved).takeIf { it >= 0 } ?: 1
			val fxaaLocal = prefs.getBoolean(PrefKey_Fxaa, false)
			val transfer = GuideTransfer(
				config = guide,
				scanlines = scanlines,
				lcd = lcdGrid,
				analysis = GuideAnalysisSetup(
					scope,
					zebra,
					peaking,
					idx,
					fxaaLocal,
				),
			)
			transfer.toProtocolString()
		}

		showAnalysisOverlay(
			previewEnabled,
			overlayParams,
			onDismiss = { guidesPref.value = null },
			onApply = { text -> viewModel.importCompositionGuides(context, prefs, text) },
		)
	}
}

/**
 * Wraps the guide settings in a modal sheet whose exit button and outside dismissal both call
 * onDismiss.
 */
@Composable
fun showSettingsDialog(viewModel: CaptureViewModel, onDismiss: () -> Unit) {
	SheetComposables.ModalSheetLayout(
		onDismissRequest = onDismiss,
		icon = { Icon(Icons.Default.Info, contentDescription = null) },
		text = {
			showCompositionGuides(viewModel)
		},
		confirmButton = {
			TextButton(onClick = onDismiss) {
				Text(text = stringResource(R.string.btn_exit))
			}
		},
		title = { Text(text = stringResource(R.string.compguide_title)) },
	)
}

/**
 * Reads the same preferences as the settings, so edits made there redraw the overlay at once.
 */
@Composable
fun drawScanlinesAndGrid(
	frameWidth: Int,
	frameHeight: Int,
	mirrored: Boolean,
	visible: Boolean,
	rotated: Boolean = false,
) {
	val (prefs, guide) = rememberGuidePrefs()
	val scanlines = readBooleanPref(prefs, PrefKey_Scanlines)
	val lcdGrid = readBooleanPref(prefs, PrefKey_LcdGrid)

	// Nothing to draw while hidden or with every guide and effect off
	if (!visible || guide.grid == 0 && guide.safe == 0 && !guide.center &&
		guide.matte == 0 && !scanlines && !lcdGrid
	) {
		return
	}

	Canvas(modifier = Modifier.fillMaxSize().clipToBounds()) {
		// A new drawer is built for each draw with the frame size, the mirror and rotation flags,
		// the guides and the two effects, then invoked on the DrawScope.
		GridOverlayDrawer(frameWidth, frameHeight, mirrored, rotated, guide, scanlines, lcdGrid).invoke(this)
	}
}

/**
 * Gathers the stored effect values, the saved configuration and the tab state, then hands them
 * with the callbacks to SettingsScreenContent.
 */
@Composable
fun applyPreviewEffects(
	prefs: SharedPreferences,
	config: GuideConfiguration,
	scanlinesDefault: Boolean,
	lcdGridDefault: Boolean,
	onDismissRequest: () -> Unit,
	onPreviewEnabledChange: (Boolean) -> Unit,
	previewEnabledDefault: Boolean,
) {
	val fxaaEnabled = readBooleanPref(prefs, PrefKey_Fxaa)

	// Same listener pattern as readBooleanPref, but for a Float with default 0f.
	var casStrength by remember(prefs) { mutableStateOf(prefs.getFloat(PrefKey_Cas, 0f)) }
	DisposableEffect(prefs, PrefKey_Cas) {
		val listener = SharedPreferences.OnSharedPreferenceChangeListener { changed, changedKey ->
			if (changedKey == PrefKey_Cas) casStrength = changed.getFloat(PrefKey_Cas, 0f)
		}
		prefs.registerOnSharedPreferenceChangeListener(listener)
		onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
	}
	val cas = casStrength

	val context = LocalContext.current

	// Fixed steps plus the stored strength when it is a valid value outside them
	val casSteps = listOf(0f, 0.25f, 0.5f, 0.75f, 1f)
	// Example: a stored 0.3 gives [0, 0.25, 0.3, 0.5, 0.75, 1]; a stored 0.5 is merged by
	// distinct; 1.5 or NaN is filtered out, leaving the five steps.
	val casOptions = (casSteps + listOf(cas).filter { !it.isInfinite() && !it.isNaN() && 0f <= it && it <= 1f })
		.distinct()
		.sorted()

	// Null when "saved.v1" is missing or does not parse.
	val savedConfig = JsonOptionsParser.parseOptions(prefs.getString("saved.v1", null))
	// Writing "current.v1" fires the rememberGuidePrefs listener, so the new configuration comes
	// back through the config parameter rather than through local state.
	val onConfigChange: (GuideConfiguration) -> Unit = { updated ->
		prefs.edit().putString("current.v1", JsonOptionsParser.serialize(updated)).apply()
	}

	// rememberSaveable keeps the tab across configuration changes; the effect scrolls to the top
	// on first show and on each tab switch.
	val selectedTab = rememberSaveable { mutableIntStateOf(0) }
	val scrollState = rememberScrollState()
	LaunchedEffect(selectedTab.intValue) {
		scrollState.scrollTo(0)
	}

	// Tab titles are passed as raw string resource ids.
	val tabs = listOf(2131887626, 2131887627, 2131887628, 2131887629)
	MaterialTheme(colorScheme = MaterialTheme.colorScheme) {
		Column {
			SettingsScreenContent(
				cas,
				onDismissRequest,
				onConfigChange,
				onPreviewEnabledChange,
				selectedTab,
				context,
				prefs,
				tabs,
				casOptions,
				config,
				savedConfig,
				scrollState,
				previewEnabledDefault,
				fxaaEnabled,
				scanlinesDefault,
				lcdGridDefault,
			)
		}
	}
}

/**
 * Each control builds a new configuration with GuideConfiguration.copy and passes it to
 * onConfigChange; nothing is held locally, so the controls show whatever config is passed back in.
 */
@Composable
fun showOverlaySettings(config: GuideConfiguration, onConfigChange: (GuideConfiguration) -> Unit) {
	Text(
		text = stringResource(2131887614),
		style = MaterialTheme.typography.titleSmall,
	)
	val gridOptions = listOf(
		2131887618,
		2131887630,
		2131887613,
		2131887610,
	).map { stringResource(it) }
	// The chip index becomes the grid value, and config.grid selects the highlighted chip.
	showOptionRows(gridOptions, config.grid, onSelect = { value ->
		onConfigChange(GuideConfiguration.copy(config, value, 0, false, 0, 28))
	})

	HorizontalDivider()

	// External guides share a single bit-mask
	val externalMask = config.safe
	// Each toggle flips its own bit with xor, e.g. safe 0b01 with the second toggled becomes 0b11
	// and keeps the first set.
	val isFirst = externalMask and 0x1 != 0
	val isSecond = externalMask and 0x2 != 0
	showToggleRow(stringResource(2131887623), isFirst, {
		onConfigChange(GuideConfiguration.copy(config, 0, config.safe xor 0x1, false, 0, 26))
	})
	showToggleRow(stringResource(2131887622), isSecond, {
		onConfigChange(GuideConfiguration.copy(config, 0, config.safe xor 0x2, false, 0, 26))
	})
	showToggleRow(stringResource(2131887605), config.center, {
		onConfigChange(GuideConfiguration.copy(config, 0, 0, !config.center, 0, 22))
	})

	HorizontalDivider()

	Text(
		text = stringResource(2131887617),
		style = MaterialTheme.typography.titleSmall,
	)
	// Index 0 is a localized label and the rest are literal ratios; the chosen index is passed as
	// the matte value.
	val sizeOptions = listOf(
		stringResource(2131887618),
		"1:1",
		"4:5",
		"9:16",
		"2.39:1",
	)
	showOptionRows(sizeOptions, config.matte, onSelect = { value ->
		onConfigChange(GuideConfiguration.copy(config, 0, 0, false, value, 14))
	})
}

/**
 * Lays out options two per row, e.g. five options give rows [0,1], [2,3], [4]; onSelect receives
 * the index into options, and an empty list draws no rows.
 */
@Composable
fun showOptionRows(options: List<String>, selectedIdx: Int, onSelect: (Int) -> Unit) {
	val rows = options.indices.toList().chunked(2)
	Column(
		verticalArrangement = Arrangement.spacedBy(8.dp),
	) {
		rows.forEach { rowIndices ->
			Row(
				horizontalArrangement = Arrangement.spacedBy(8.dp),
			) {
				rowIndices.forEach { idx ->
					FilterChip(
						selected = selectedIdx == idx,
						onClick = { onSelect(idx) },
						label = { Text(options[idx]) },
						modifier = Modifier
							.weight(1f)
							.heightIn(min = 48.dp),
					)
				}

				// Filler: a lone option in the last row keeps half the width
				if (rowIndices.size == 1) {
					Spacer(modifier = Modifier.weight(1f))
				}
			}
		}
	}
}

/**
 * The whole row is the toggle target; the callback takes no value, so the caller flips the state
 * itself.
 */
@Composable
fun showToggleRow(text: String, checked: Boolean, onCheckedChange: () -> Unit) {
	Row(
		modifier = Modifier
			.fillMaxWidth(1f)
			.heightIn(min = 56.dp)
			.toggleable(
				value = checked,
				enabled = true,
				role = Role.Switch,
				onValueChange = { onCheckedChange() },
			),
		verticalAlignment = Alignment.CenterVertically,
	) {
		Text(
			text = text,
			modifier = Modifier.weight(1f),
		)
		// With a null onCheckedChange the switch only displays the state, and taps on it reach the
		// row's toggleable.
		Switch(
			checked = checked,
			onCheckedChange = null,
		)
	}
}

@Composable
fun showAnalysisOverlay(
	previewEnabled: Boolean,
	overlayParams: String,
	onDismiss: () -> Unit,
	onApply: (String) -> Unit,
) {
	// Initialised from overlayParams only once; because the caller removes the dialog when
	// guidesPref turns null, each opening starts with fresh state.
	var resultText by remember { mutableStateOf(overlayParams) }
	var invalid by remember { mutableStateOf(false) }
	var copied by remember { mutableStateOf(false) }
	val clipboard = LocalClipboardManager.current

	AlertDialog(
		onDismissRequest = onDismiss,
		confirmButton = {
			TextButton(onClick = {
				if (previewEnabled) {
					// A blank import flags the field as an error instead of applying; any edit
					// clears the flag.
					if (resultText.isBlank()) {
						invalid = true
					} else {
						onApply(resultText)
						onDismiss()
					}
				} else {
					// Export copies the read-only text and shows the success line until the next
					// edit.
					clipboard.setText(AnnotatedString(resultText))
					copied = true
				}
			}) {
				Text(text = stringResource(if (previewEnabled) android.R.string.ok else android.R.string.copy))
			}
		},
		dismissButton = {
			TextButton(onClick = onDismiss) {
				Text(text = stringResource(R.string.btn_close))
			}
		},
		title = {
			Text(
				text = stringResource(
					if (previewEnabled) R.string.compguide_import_title else R.string.compguide_export_title
				)
			)
		},
		text = {
			OutlinedTextField(
				value = resultText,
				onValueChange = {
					resultText = it
					invalid = false
					copied = false
				},
				modifier = Modifier.fillMaxWidth(),
				readOnly = !previewEnabled,
				isError = invalid,
				supportingText = if (copied) {
					{ Text(text = stringResource(R.string.compguide_p2d_copy_success)) }
				} else {
					null
				},
			)
		},
	)
}

/**
 * Lists each preset as a button labelled by a string resource looked up by name, with dots
 * replaced by underscores.
 */
@Composable
fun showHelpSection(onItemSelected: () -> Unit) {
	val state = PreviewController.stateFlow.collectAsState()
	val context = LocalContext.current
	Text(
		text = stringResource(2131888711),
		modifier = Modifier.padding(top = 12.dp),
	)

	Text(
		text = stringResource(2131888715),
		style = MaterialTheme.typography.bodySmall,
	)
	Text(
		text = stringResource(2131888713),
		style = MaterialTheme.typography.bodySmall,
	)
	(MonitorPresets.PRESETS as List<ItemInfo>).forEach { preset ->
		val resId = context.resources.getIdentifier(
			preset.name.replace('.', '_'),
			"string",
			context.packageName
		)
		// Preset buttons are disabled while an import is running.
		val enabled = !state.value.isImporting
		TextButton(
			onClick = { PreviewController.requestLook(context, preset, onItemSelected) },
			modifier = Modifier
				.fillMaxWidth()
				.heightIn(min = 48.dp),
			enabled = enabled,
		) {
			// getIdentifier returns 0 when no such string exists, so the raw preset name is shown
			// instead.
			Text(text = if (resId != 0) stringResource(resId) else preset.name)
		}
	}

	// Buy link; disabled while busy
	TextButton(
		onClick = { onItemSelected() },
		enabled = !state.value.isImporting,
	) {
		Text(text = stringResource(R.string.monitor_source_buy_c300))
	}

	// The status line comes from the same state flow as the enabled flags.
	Text(
		text = stringResource(state.value.statusRes),
		style = MaterialTheme.typography.bodySmall,
	)
}
