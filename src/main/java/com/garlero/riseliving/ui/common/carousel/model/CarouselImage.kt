/*
 * An open carousel item whose one mutable property is its image URL.
 */
package com.garlero.riseliving.ui.common.carousel.model

open class CarouselImage(var imageUrl: String)
