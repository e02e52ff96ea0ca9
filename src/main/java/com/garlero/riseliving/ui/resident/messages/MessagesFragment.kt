/*
 * Builds the messages screen: a two-page pager with people chats at position 0 and group chats at
 * position 1, plus their tabs. It also adds a button that leads to the participant or add chat
 * activity. For residents it shows a call button that opens CallPickerFragment, and it starts
 * loading resident and staff contacts if they are not loaded yet. Results from those activities
 * come back under request code 1007. They move the pager to the matching page and are forwarded to
 * that page's fragment.
 */
package com.garlero.riseliving.ui.resident.messages

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.messages.addChat.AddChatActivity
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper

class MessagesFragment : BaseFragment() {
    var adapter: MessagesPageAdapter? = null

    companion object {
        /**
         * The bundle becomes the fragment's arguments unchanged.
         */
        fun newInstance(bundle: Bundle): MessagesFragment {
            val rewardPurchaseFragment = MessagesFragment()
            rewardPurchaseFragment.arguments = bundle
            return rewardPurchaseFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    fun initUi() {
        // mutate() gives this button its own drawable, so the recolor does not spread to other
        // views that share the same background state. The background must be a GradientDrawable,
        // because a null or different drawable makes the cast throw.
        val background = requireView().findViewById<AppCompatButton>(R.id.btnAdd).background?.mutate() as GradientDrawable
        context?.let {
            background.setColor(ContextCompat.getColor(it, R.color.residentDarkSkyBlue))
        }

        requireView().findViewById<AppCompatButton>(R.id.btnAdd).setOnClickListener {
            showTypeChatFragment()
        }
        // Residents reach the building's staff and management office from here.
        val btnCall = requireView().findViewById<AppCompatButton>(R.id.btnCall)
        btnCall.visibility = if (dataManager.isResident()) View.VISIBLE else View.GONE
        btnCall.setOnClickListener { showCallPickerFragment() }

        initAdapter()

        // The loads start only for contacts not yet loaded, so reopening the screen does not fetch
        // them again. The doorman lookup later reads staff by type id through dbHelper.
        if (dataManager.isResident()) {
            if (!dataManager.isResidentUsersLoaded()){
                App.baseServerDataHelper.getAllResidentsContacts()
            }
            if (!dataManager.isStaffUsersLoaded()){
                App.baseServerDataHelper.getAllStaffsContacts()
            }
        }
    }

    fun initAdapter() {
        adapter = context?.let { MessagesPageAdapter(childFragmentManager, it) }
        // After recreation the state pager has already restored its pages, so these are reused by
        // their "type" argument and new ones are made only when missing. Adding people first and
        // groups second makes them positions 0 and 1, which getPageTitle and onActivityResult rely
        // on.
        val peopleChatFragment = restoredChatFragment(1) ?: ChatFragment.newInstance(1)
        adapter?.addFragment(peopleChatFragment)
        val groupChatFragment = restoredChatFragment(2) ?: ChatFragment.newInstance(2)
        adapter?.addFragment(groupChatFragment)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // The adapter is attached first so that setupWithViewPager builds one tab for each page,
        // titled by getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tlTabs).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        context?.let { requireView().findViewById<TabLayout>(R.id.tlTabs).setTabTextColors(ContextCompat.getColor(it, R.color.inactiveTabTextColor), ContextCompat.getColor(it, R.color.activeTabTextColor)) }
    }

    fun updateChats(){
        // Asks every chat page to begin loading its content again.
        adapter?.notifyItems()
    }

    // Pages that the state pager restored after recreation (they carry no tag), found by chat type.
    private fun restoredChatFragment(type: Int): ChatFragment? =
        childFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull { it.arguments?.getInt("type") == type }

    private fun showTypeChatFragment() {
        val fragment = TypeChatPickerFragment()
        fragment.setListener(object : TypeChatPickerFragment.Listener {
            // A direct chat opens the participant picker as a new chat with chatType 1, and a
            // group chat opens AddChatActivity with chatType 2. Both use request code 1007, which
            // onActivityResult checks.
            override fun onClickDirect() {
                val bundle = Bundle()
                bundle.putInt("chatType", 1)
                bundle.putBoolean("isNewChat", true)
                val intent = Intent(context, ParticipantActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 1007)
            }
            override fun onClickGroup() {
                val bundle = Bundle()
                bundle.putInt("chatType", 2)
                val intent = Intent(context, AddChatActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 1007)
            }
        })
        activity?.supportFragmentManager?.let { fragment.show(it, CallPickerFragment.TAG) }

    }

    /**
     * Email or call the doorman (the property's first staff member with a phone number, from the
     * stored contacts), or call the management office (the property's phone number).
     */
    private fun showCallPickerFragment() {
        val fragment = CallPickerFragment()
        fragment.setListener(object : CallPickerFragment.Listener {
            override fun onClickEmail() {
                withDoorman { CommunicateUtil.sendMessage(it?.email, "", "", requireContext()) }
            }

            override fun onCallDoorman() {
                withDoorman { CommunicateUtil.runCallWithDialer(it?.phoneNo, requireContext()) }
            }

            override fun onCallManagement() {
                // The sheet is dismissed before the dialer is launched, using the property's
                // stored phone number.
                fragment.dismiss()
                CommunicateUtil.runCallWithDialer(dbHelper.validateSettingPropertyData?.phoneNo, requireContext())
            }

            // Dismisses the sheet, then takes the first staff contact of type id "3" that has a
            // phone number and is not marked deleted. For contacts [A with empty phone, B deleted,
            // C with phone] it picks C. If loading fails, or no contact matches, the action
            // receives null.
            private fun withDoorman(action: (UserContact?) -> Unit) {
                fragment.dismiss()
                dbHelper.getUsersByTypeId("3", object : BaseServerDataHelper.UsersDataListener {
                    override fun onUsersLoaded(userContacts: ArrayList<UserContact>?) {
                        action(userContacts?.firstOrNull { !it.phoneNo.isNullOrEmpty() && it.isDeleted != true })
                    }

                    override fun onUserDataFailed() {
                        action(null)
                    }
                })
            }
        })
        activity?.supportFragmentManager?.let { fragment.show(it, CallPickerFragment.TAG) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for request code 1007 are handled. chatType 1 selects page 0.
        // Any other value selects page 1, including the default 0 when the extra is missing, and
        // page 1 is also used when data is null.
        if (resultCode == Activity.RESULT_OK
            && requestCode == 1007) {
            var chatPosition = 1
            if (data != null) {
                val chatType = data.getIntExtra("chatType", 0)
                chatPosition = if (chatType == 1) {
                    0
                } else {
                    1
                }
            }
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = chatPosition
            // The result goes to the page's fragment after the pager has switched to it, because
            // that page did not start the activity itself.
            adapter?.getFragment(chatPosition)?.onActivityResult(requestCode, resultCode, data)
        }

    }
}
