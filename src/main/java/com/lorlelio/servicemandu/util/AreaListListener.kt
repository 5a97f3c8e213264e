/*
 * Callbacks for region, city and area list loading, plus failure.
 */
package com.lorlelio.servicemandu.util

interface AreaListListener {
    fun onRegionListed()
    fun onCityListed()
    fun onAreaListed()
    fun onFail(message: String)
}
