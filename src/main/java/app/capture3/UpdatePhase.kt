package app.capture3

/**
 * The phase of an update download is the download state of app.capture.
 */
typealias UpdatePhase = app.capture.DownloadState
