/*
 * Hosts one MessagesFragment, created from the activity's extras, and forwards chat push updates
 * to it. The toolbar is set as the action bar, and its up arrow acts as Back.
 */
package com.garlero.riseliving.ui.staff.messages

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityMessagesStaffBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.messages.MessagesFragment

/**
 * The staff's chats, opened from the Chat tile of the features menu and from chat push messages:
 * the chat lists of MessagesFragment (people and groups, and a new chat) under a toolbar titled
 * "title".
 */
class MessagesActivity : BaseActivity() {

    private lateinit var activityMessagesStaffBinding: ActivityMessagesStaffBinding
    /**
     * Null until onCreate sets it, so an update call that arrives before then does nothing.
     */
    private var messagesFragment: MessagesFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityMessagesStaffBinding = ActivityMessagesStaffBinding.inflate(layoutInflater)
        setContentView(activityMessagesStaffBinding.root)
        // Falls back to the messages title string when no "title" extra is given.
        activityMessagesStaffBinding.toolbar.title = intent.getStringExtra("title") ?: getString(R.string.messages_title)
        setSupportActionBar(activityMessagesStaffBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Passes all the extras through, so whatever the opener put in reaches the fragment.
        val fragment = MessagesFragment.newInstance(intent.extras ?: Bundle())
        // commitNow adds the fragment synchronously, so it is in place before the reference is
        // stored and any update call arrives.
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commitNow()
        messagesFragment = fragment
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /** Loads both chat lists again (a chat push came). */
    fun updateChats() {
        messagesFragment?.updateChats()
    }

    /** A chat's messages changed: the lists show their last messages and unread marks again. */
    fun updateRecipientStatus() {
        updateChats()
    }
}
