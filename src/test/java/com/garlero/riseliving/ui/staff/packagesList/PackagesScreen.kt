/*
 * Reads and ticks rows of the staff packages list in tests. page() looks up the fragment of the
 * pager's current item on every call, so it follows tab changes, and the driver's current activity
 * must be PackagesListActivity or the cast fails. texts() joins the shown text views, found
 * depth-first in view order, and check() starts from a matching text and climbs to the row that
 * owns the select checkbox.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R

/**
 * The tab of the staff's packages screen that is shown: the pager keeps the other tab laid out
 * beside it, so the tests read and check rows of the shown one only.
 */
class PackagesScreen(private val driver: AppDriver) {

    private fun page(): View {
        val screen = driver.current as PackagesListActivity
        return screen.adapter!!.getFragment(screen.findViewById<ViewPager>(R.id.vpPager).currentItem).requireView()
    }

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the shown tab's rows. */
    fun texts(): String = textViews(page()).filter { it.isShown }.joinToString("\n") { it.text.toString() }

    /** Checks the row of the shown tab that shows [text] (a resident, a room). */
    fun check(text: String) {
        // first() throws when no shown text view equals text exactly, so a missing row fails the
        // test here.
        var row: View = textViews(page()).first { it.isShown && it.text.toString() == text }
        // Climbs through the parents, and the first ancestor that contains the checkbox is taken
        // as the row.
        while (row.findViewById<CheckBox>(R.id.cbSelectNotPicked) == null) row = row.parent as View
        row.findViewById<CheckBox>(R.id.cbSelectNotPicked).performClick()
        driver.settle()
    }
}
