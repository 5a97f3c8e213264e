/*
 * Supplies the dry-clean tab's three hooks to PriceListFragment: the shared dry-clean list, a
 * request for it, and an adapter over it.
 */
package com.lorlelio.servicemandu.fragment.price

import com.lorlelio.servicemandu.adapter.DCleanAdapter
import com.lorlelio.servicemandu.model.price.PriceRequest
import com.lorlelio.servicemandu.model.price.dryclean.DryCleanPriceModel
import com.lorlelio.servicemandu.util.ApiRequest

/**
 * Dry-clean price tab: one row per item.
 */
class DryCleanPriceFragment : PriceListFragment() {

    companion object {
        // serviceTypeId that asks GetPriceList for the dry-clean list.
        const val DRY_CLEAN_TYPE = 2

        fun newInstance(): DryCleanPriceFragment = DryCleanPriceFragment()
    }

    override fun cachedPrices() = DryCleanPriceModel.getDCleanPriceListUniqueI()

    /**
     * Passes this fragment as the listener, so the answer comes back through PriceListFragment's
     * onSuccess or onFail.
     */
    override fun request(sessionId: String?) =
        ApiRequest().reqDryCleanPriceList(this, PriceRequest(sessionId, DRY_CLEAN_TYPE))

    /**
     * Reads the same shared list that cachedPrices checks.
     */
    override fun adapter() = DCleanAdapter(DryCleanPriceModel.getDCleanPriceListUniqueI())
}
