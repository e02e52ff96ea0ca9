package com.garlero.riseliving.utils.graph.models

/**
 * One slice of a pie chart: its label, its value and its colour.
 */
class PieModel(
    var legendLabel: String?,
    var value: Float,
    var color: Int
)
