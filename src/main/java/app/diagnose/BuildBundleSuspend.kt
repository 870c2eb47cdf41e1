package app.diagnose

import java.io.File

/** 將已組裝的 [localZip] 與 [inputs] 交由 [uploadWithRetry] 上傳。 */
suspend fun DiagnoseUploader.buildBundleSuspend(localZip: File, inputs: DiagnoseInputs): UploadResult =
    uploadWithRetry(localZip, inputs).let { (ticketId, sizeBytes) -> UploadSuccess(ticketId, sizeBytes) }
