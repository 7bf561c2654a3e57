package formatter

/** The empty-text check that the account input screens share. */
object BlankTextCheck {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.toString().trim().isEmpty()
}
