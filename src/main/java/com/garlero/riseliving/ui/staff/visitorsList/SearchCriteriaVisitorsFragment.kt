package com.garlero.riseliving.ui.staff.visitorsList

import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

/** The search filters of the staff's visitors list: the dates, the unit and the visit's id. */
class SearchCriteriaVisitorsFragment : SearchCriteriaFragment()
