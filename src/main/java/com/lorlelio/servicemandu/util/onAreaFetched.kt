/*
 * Callbacks carrying a position for region, city or area fetches.
 */
package com.lorlelio.servicemandu.util

interface onAreaFetched {
    fun onRegion(position: Int)
    fun onCity(position: Int)
    fun onArea(position: Int)
}
