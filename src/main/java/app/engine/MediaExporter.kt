package app.engine

/**
 * The view model's media exporter (clips, GIFs and replays go through the export status and
 * progress flows). It holds no state of its own yet.
 */
class MediaExporter
