package validation

/** Account names that the cloud refuses: blanks, quotes, markup and over-long names. */
object AccountValidator {
    private const val MAX_LENGTH = 64
    private val FORBIDDEN = Regex("[\\s\"'<>\\\\;]")

    fun isInvalid(account: String?): Boolean =
        account != null && (account.length > MAX_LENGTH || FORBIDDEN.containsMatchIn(account))
}
