/*
 * Callbacks carrying the chosen position for region, city and area.
 */
package com.lorlelio.servicemandu.util

interface AreaListiner {
    fun onRegionSelected(position: Int)
    fun onCitySelected(position: Int)
    fun onAreaSelected(position: Int)

}
