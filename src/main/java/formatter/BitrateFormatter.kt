package formatter

/** A data rate (bytes a second) as the live view shows it: "512B", "12.3KB", "1.2MB". */
object BitrateFormatter {
    fun format(bytes: Int): String = when {
        bytes < 1024 -> "${bytes}B"
        bytes < 1024 * 1024 -> String.format("%.1fKB", bytes / 1024f)
        else -> String.format("%.1fMB", bytes / (1024f * 1024f))
    }
}
