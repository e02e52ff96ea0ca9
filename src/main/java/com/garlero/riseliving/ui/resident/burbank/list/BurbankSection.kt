package com.garlero.riseliving.ui.resident.burbank.list

/**
 * One dated section of the life-start list.
 */
class BurbankSection(
    var name: String? = null,
    var date: String? = null,
)
