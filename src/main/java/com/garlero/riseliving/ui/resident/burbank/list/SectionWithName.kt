/*
 * Bundles a BurbankSection with a date string and an integer position, all mutable.
 */
package com.garlero.riseliving.ui.resident.burbank.list

class SectionWithName(
    var date: String,
    var position : Int,
    var sectionData: BurbankSection,
    )
