/*
 * Plain holder for the tile list or an error text; both start null.
 */
package com.garlero.riseliving.models.common.feature

/**
 * The feature tiles to show, or an error message when they could not be loaded.
 */
class FeatureServiceCategoryResponse {

    var featureServiceCategory: ArrayList<FeatureServiceCategory>? = null

    var errorMessage: String? = null

}
