package com.arcsoft.closeli.serverfilestorage.bean

/** A voice file of the file storage service: its id, the name shown and where it is fetched from. */
data class ServerFileData(
    val id: String,
    val name: String,
    val downUrl: String,
    /** True for a file of the system, false for one of the account. */
    val isSystem: Boolean,
)
