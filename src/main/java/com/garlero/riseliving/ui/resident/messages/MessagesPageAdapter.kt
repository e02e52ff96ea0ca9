/*
 * Supplies the messages pager with fragments from a list, where each fragment's place in the list
 * is its page index. Only positions 0 and 1 have titles. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * keeps only the visible page resumed. Pages must be added before the adapter is attached to the
 * ViewPager, because the count is read from the list.
 */
package com.garlero.riseliving.ui.resident.messages

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment

class MessagesPageAdapter(fm: FragmentManager, val context: Context) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList: MutableList<Fragment> = ArrayList<Fragment>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        // Returns the stored instance. After recreation the state adapter may show its own
        // restored fragments instead, which is why MessagesFragment looks those up before adding
        // new ones.
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): String? {
        return when (position){
            0 -> context.getString(R.string.people)
            1 -> context.getString(R.string.groups)
            else -> null
        }
    }

    /**
     * This does not notify the pager of data changes; it only tells each ChatFragment page to
     * start loading its content.
     */
    fun notifyItems(){
        for (item in mFragmentList){
            if (item is ChatFragment){
                item.onContentLoadStart()
            }
        }
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    /**
     * Same lookup as getItem; a position outside the list throws IndexOutOfBoundsException.
     */
    fun getFragment(position: Int) : Fragment{
        return mFragmentList[position]
    }

    /**
     * Builds a new list that holds only the ChatFragment pages, in page order.
     */
    fun getFragments(): ArrayList<ChatFragment> = mFragmentList.filterIsInstanceTo(ArrayList<ChatFragment>())
}
