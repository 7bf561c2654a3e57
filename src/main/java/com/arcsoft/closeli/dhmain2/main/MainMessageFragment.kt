package com.arcsoft.closeli.dhmain2.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.MessageFragment
import com.arcsoft.closeli.dhmain2.notifymessage.NotifyMessageFragment
import com.arcsoft.closeli.dhmain2.notifymessage.model.NotifyMessageObjectTask
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.utils.SystemUtils

/**
 * The messages tab of the main screen: the devices' events (MessageFragment) and the system
 * notices (NotifyMessageFragment), one shown at a time, with an edit button for the page shown
 * and "read all" for the notices. The argument ".TO_SYSTEM_MESSAGE" opens the notices.
 */
class MainMessageFragment : HomeFragment(), IMessage {

    private var eventPage = MessageFragment()
    private var noticePage = NotifyMessageFragment()
    private var showNotices = false
    private var editMode = false
    private lateinit var tabEvents: TextView
    private lateinit var tabNotices: TextView
    private lateinit var editButton: TextView
    private lateinit var readAllButton: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_main_message, container, false)
        tabEvents = root.findViewById(R.id.tv_tab_events)
        tabNotices = root.findViewById(R.id.tv_tab_notices)
        editButton = root.findViewById(R.id.tv_message_edit)
        readAllButton = root.findViewById(R.id.tv_message_read_all)
        (childFragmentManager.findFragmentByTag("message_events") as? MessageFragment)?.let { eventPage = it }
        (childFragmentManager.findFragmentByTag("message_notices") as? NotifyMessageFragment)?.let { noticePage = it }
        eventPage.mainMessage = this
        noticePage.mainMessage = this
        if (childFragmentManager.findFragmentById(R.id.fl_message_page) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fl_message_page, eventPage, "message_events")
                .add(R.id.fl_message_page, noticePage, "message_notices")
                .hide(noticePage)
                .commitNow()
        }
        tabEvents.setOnClickListener { showPage(false) }
        tabNotices.setOnClickListener { showPage(true) }
        editButton.setOnClickListener { currentPage().setInEditMode(!editMode) }
        readAllButton.setOnClickListener {
            NotifyMessageObjectTask.readAllMessage { SystemUtils.showShortToast(context, it) }
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        // The main screen sets the flag to open the notices (a notice's push, for example).
        if (arguments?.getBoolean(".TO_SYSTEM_MESSAGE", false) == true) {
            arguments?.remove(".TO_SYSTEM_MESSAGE")
            showNotices = true
        }
        // The tab is in front (the pages' views stand by now): the page shown takes in the devices
        // of the moment, and the events page loads the rows on screen.
        showPage(showNotices)
        if (!showNotices) eventPage.onResumeExtra()
        NotifyMessageObjectTask.fetchUnReadEvent()
    }

    private fun currentPage(): IMessage = if (showNotices) noticePage else eventPage

    private fun showPage(notices: Boolean) {
        if (editMode) currentPage().setInEditMode(false)
        showNotices = notices
        childFragmentManager.beginTransaction()
            .show(if (notices) noticePage else eventPage)
            .hide(if (notices) eventPage else noticePage)
            .commitNowAllowingStateLoss()
        eventPage.userVisibleHint = !notices
        noticePage.userVisibleHint = notices
        tabEvents.isSelected = !notices
        tabNotices.isSelected = notices
        readAllButton.visibility = if (notices) View.VISIBLE else View.GONE
    }

    override fun setInEditMode(editMode: Boolean) {
        this.editMode = editMode
        if (::editButton.isInitialized) {
            editButton.setText(if (editMode) R.string.home_message_edit_done else R.string.home_message_edit)
        }
    }

    override fun setIsEmpty(isEmpty: Boolean) {
        if (::editButton.isInitialized) {
            editButton.visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
        }
    }
}
