package com.garlero.riseliving.ui.common.carousel.core

/**
 * Told about the pages of a RecyclerView used as a pager by [RVPagerSnapHelperListenable].
 */
interface RVPagerStateListener {
    /**
     * The pages on screen while the list scrolls, each with how far it is from its settled place.
     */
    fun onPageScroll(pagesState: List<VisiblePageState>) {}

    /**
     * A page has settled in the middle; called once per change of page.
     */
    fun onPageSelected(index: Int) {}
}
