package com.arcsoft.closeli.dhmain2.main

/**
 * What a message page (the events list, the system notices) and the messages tab that hosts them
 * tell each other: the edit mode of the list and whether it is empty.
 */
interface IMessage {
    fun setInEditMode(editMode: Boolean)

    fun setIsEmpty(isEmpty: Boolean)
}
