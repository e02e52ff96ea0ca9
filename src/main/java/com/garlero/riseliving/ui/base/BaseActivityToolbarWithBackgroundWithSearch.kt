/*
 * Activity base that adds an up-navigation toolbar and a search action whose typed text reaches
 * the overridable search hook. onCreateOptionsMenu wires up the SearchView and tracks its focus in
 * searchViewIsExpanded. onSupportNavigateUp reads that flag to decide whether up closes the search
 * or leaves the screen.
 */
package com.garlero.riseliving.ui.base

import android.view.Menu
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

open class BaseActivityToolbarWithBackgroundWithSearch : BaseActivityWithBackground() {

  var searchView : SearchView? = null

  /**
   * True while the search field holds focus; only the focus listener set in onCreateOptionsMenu
   * changes it.
   */
  var searchViewIsExpanded = false

    fun setToolbar()
    {
      // Requires a Toolbar with id toolbar in the current layout, so call this after
      // setContentView.
      val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        actionbar?.setDisplayHomeAsUpEnabled(true)
        actionbar?.setDisplayShowHomeEnabled(true)

    }

    override fun onSupportNavigateUp(): Boolean {

      if (searchViewIsExpanded) {
        // While the search field has focus, up collapses the search instead of leaving the screen.
        searchView?.onActionViewCollapsed()

      } else {
          onBackPressed()
      }

        return true
    }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    val inflater = menuInflater
    inflater.inflate(R.menu.search_menu, menu)

    val searchItem = menu.findItem(R.id.action_search)
    val doneItem = menu.findItem(R.id.action_done)
    doneItem.isVisible = false

    if (searchItem != null) {
      searchView = searchItem.actionView as? SearchView

      searchView?.setOnQueryTextFocusChangeListener(View.OnFocusChangeListener { view: View?, hasFocus: Boolean
        ->
        searchViewIsExpanded = hasFocus
      })

      // The query text is debounced, so typing "ab" within 500 ms yields a single search("ab")
      // after the pause. distinctUntilChanged drops a repeat of the same text, and results arrive
      // on the main thread so that search can touch views.
      BookedServicesActivity.RxSearchObservable.fromView(searchView)
        .debounce (500, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          search(it)
        }

    }
    return super.onCreateOptionsMenu(menu)
  }

  open fun search(text : String) {
  }
}
