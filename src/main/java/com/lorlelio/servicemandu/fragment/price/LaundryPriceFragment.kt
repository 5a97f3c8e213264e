/*
 * Supplies the laundry-wash tab's hooks to PriceListFragment. The tab's prices live in
 * LWashPriceDetail's shared list and are fetched with service type 1 when that list is empty.
 */
package com.lorlelio.servicemandu.fragment.price

import com.lorlelio.servicemandu.adapter.LWashAdapter
import com.lorlelio.servicemandu.model.price.PriceRequest
import com.lorlelio.servicemandu.model.price.laundrywash.LWashPriceDetail
import com.lorlelio.servicemandu.util.ApiRequest

/**
 * Laundry-wash price tab: categories with their priced subcategories.
 */
class LaundryPriceFragment : PriceListFragment() {

    companion object {
        // serviceTypeId that asks GetPriceList for the laundry-wash list.
        const val LAUNDRY_WASH_TYPE = 1

        fun newInstance(): LaundryPriceFragment = LaundryPriceFragment()
    }

    override fun cachedPrices() = LWashPriceDetail.getLWashPriceListUniqueI()

    /**
     * The fragment is the listener, so a reply lands in PriceListFragment's onSuccess or onFail.
     */
    override fun request(sessionId: String?) =
        ApiRequest().reqLWashPriceList(this, PriceRequest(sessionId, LAUNDRY_WASH_TYPE))

    /**
     * Builds the adapter over the shared list at the moment it is called, after the reply.
     */
    override fun adapter() = LWashAdapter(LWashPriceDetail.getLWashPriceListUniqueI())
}
