/*
 * Provides two help panels. ActionSheetHelper points users to a download page, with a QR code for
 * it when one can be encoded and a button that opens the page in a browser. showTroubleshoot
 * offers a FAQ link and, only when a CaptureViewModel is supplied, a Contact button that opens
 * ContactDialog. Both open their pages through an ACTION_VIEW intent built from HelpLinks.faqUrl.
 */
package app.ui3

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.capture2.CaptureViewModel
import app.appearance.ColorDefaults
import app.android.HelpLinks
import app.android.QrEncoder
import androidx.compose.ui.draw.clip as clipToShape

@Composable
fun ActionSheetHelper() {
    val context = LocalContext.current
    // removeSuffix only strips a trailing /faq, so a FAQ URL ending in /faq yields the same base
    // plus /download, while any other FAQ URL simply gets /download appended.
    val downloadUrl = HelpLinks.faqUrl(context).removeSuffix("/faq") + "/download"

    // Render the QR matrix as black-on-white pixels; null if encoding fails
    val qrBitmap = remember(downloadUrl) {
        // runCatching turns any exception from encoding or bitmap creation into null, which hides
        // the QR image and its caption while the browser button remains.
        runCatching {
            val matrix = QrEncoder.encode(384, 384, downloadUrl)
            val bmp = Bitmap.createBitmap(384, 384, Bitmap.Config.ARGB_8888)
            // Pixels are laid out row by row: index idx maps to column idx % 384 and row idx /
            // 384, so idx 385 is x = 1, y = 1.
            val pixels = IntArray(384 * 384) { idx ->
                val x = idx % 384
                val y = idx / 384
                if (matrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE
            }
            // Stride 384 equals the bitmap width, so each run of 384 array entries fills exactly
            // one bitmap row.
            bmp.setPixels(pixels, 0, 384, 0, 0, 384, 384)
            bmp
        }.getOrNull()
    }

    Column(
        modifier = Modifier.fillMaxWidth(1f),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            text = stringResource(2131887976),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = stringResource(2131887973),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (qrBitmap != null) {
                // Modifier order matters: clip, then white background, then padding, so the 104 dp
                // tile gets rounded corners and a 4 dp white border around the code.
                Image(
                    bitmap = qrBitmap.asImageBitmap(),
                    contentDescription = stringResource(2131887974),
                    modifier = Modifier
                        .size(104.dp)
                        .clipToShape(RoundedCornerShape(8.dp))
                        .background(Color.White, RectangleShape)
                        .padding(4.dp)
                        .testTag("brariria_link_download_qr")
                )
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The caption uses the same null check as the image, so it never refers to a
                // missing QR code.
                if (qrBitmap != null) {
                    Text(text = stringResource(2131887975), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                OutlinedButton(
                    onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))) },
                    modifier = Modifier.heightIn(min = 44.dp).testTag("brariria_link_download_website")
                ) {
                    Text("Open download page in browser")
                }
            }
        }
    }
}

@Composable
fun showTroubleshoot(h4: CaptureViewModel?) {
    val context = LocalContext.current
    // Plain remember, so the dialog flag survives recomposition but resets when this panel leaves
    // the composition.
    var showHelp by remember { mutableStateOf(false) }
    // ContactDialog is shown only while the flag is set and a view model exists; its dismiss
    // callback clears the flag.
    if (showHelp && h4 != null) { ContactDialog(h4, { showHelp = false }) }
    Column(modifier = Modifier.fillMaxWidth(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = stringResource(2131890283), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        Text(
            text = stringResource(2131890282),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f)
        )
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Both buttons take weight 1f and split the row equally; without a view model the FAQ
            // button is the only weighted child and spans the full row.
            OutlinedButton(
                onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(HelpLinks.faqUrl(context)))) },
                modifier = Modifier.weight(1f).heightIn(min = 44.dp).testTag("troubleshoot_faq")
            ) {
                Text("FAQ")
            }
            if (h4 != null) {
                Button(
                    onClick = { showHelp = true },
                    modifier = Modifier.weight(1f).heightIn(min = 44.dp).testTag("troubleshoot_contact"),
                    colors = ButtonDefaults.buttonColors(containerColor = ColorDefaults.Accent, contentColor = Color.White)
                ) { Text("Contact") }
            }
        }
    }
}
