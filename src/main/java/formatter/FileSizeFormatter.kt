package formatter

/** The empty-text check that the account input screens share. */
object FileSizeFormatter {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.toString().trim().isEmpty()
}
