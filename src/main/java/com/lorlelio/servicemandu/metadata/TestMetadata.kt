/*
 * Builds fixed in-memory data for the menus and price screens: a home menu of services, a list of
 * secondary menu entries with drawable icons, a dry-clean price list and laundry prices. Each
 * method allocates and returns a new ArrayList on every call, and the class keeps no fields, so
 * callers can modify the results without affecting later calls. Laundry prices come in two shapes:
 * getLWash nests the lists from getL1Price through getL4Price inside four category models, while
 * getLWashPrice gives one flat list that tags each price with its category title. All prices are
 * display strings, not numbers.
 */
package com.lorlelio.servicemandu.metadata

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.model.DCleanPriceModel
import com.lorlelio.servicemandu.model.HMenuModel
import com.lorlelio.servicemandu.model.LWashCategoryModel
import com.lorlelio.servicemandu.model.LWashPriceModel
import com.lorlelio.servicemandu.model.MoreModel
import java.util.ArrayList

class TestMetadata {

    /**
     * Builds eight entries in display order. Each takes a title, a subtitle with an embedded
     * newline that splits it over two lines, and a remote image address.
     */
    fun getHMenu(): ArrayList<HMenuModel> {
        val hMenuArray: ArrayList<HMenuModel> = ArrayList()
        hMenuArray.add(
            HMenuModel(
                "Laundry Wash",
                "Recommended for Home & Individual,\nPrices per Kg",
                "https://images.unsplash.com/photo-1517677208171-0bc6725a3e60?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1500&q=80"
            )
        )
        hMenuArray.add(
            HMenuModel(
                "Dry Clean",
                "Recommended for Home & Individual,\nPrices per piece",
                "https://images.unsplash.com/photo-1549037173-e3b717902c57?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1500&q=80"
            )
        )
        hMenuArray.add(
            HMenuModel(
                "Carpet Clean",
                "Recommended for Home,\nPrices per piece",
                "https://images.unsplash.com/photo-1534889156217-d643df14f14a?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=800&q=80"
            )
        )
        hMenuArray.add(
            HMenuModel(
                "Sofa Clean",
                "Recommended for Home and office,\nPrices per set",
                "https://images.unsplash.com/photo-1567016432779-094069958ea5?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1000&q=80"
            )
        )
        hMenuArray.add(
            HMenuModel(
                "Marble Polish",
                "Recommended for Home and office,\nPrices per sq.feet",
                "https://images.unsplash.com/photo-1566272726777-91f06285e3c9?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=750&q=80"
            )
        )
        hMenuArray.add(
            HMenuModel(
                "Painting",
                "Recommended for Home and office,\nPrices per sq.feet",
                "https://images.unsplash.com/photo-1525909002-1b05e0c869d8?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=750&q=80"
            )
        )
        hMenuArray.add(
            HMenuModel(
                "Car Clean",
                "Recommended for Individual and office,\nPrices as per model",
                "https://images.unsplash.com/photo-1565381169814-50def2eb0387?ixlib=rb-1.2.1&auto=format&fit=crop&w=1494&q=80"
            )
        )
        hMenuArray.add(
            HMenuModel(
                "Pest Control",
                "Recommended for Individual and office,\nPrices as per model",
                "https://images.unsplash.com/photo-1563453392212-326f5e854473?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1500&q=80"
            )
        )

        return hMenuArray
    }

    /**
     * Builds seven label and icon pairs. The icons are drawable resource ids, so each one must
     * exist in the app's resources or the build fails.
     */
    fun getMoreMenu(): ArrayList<MoreModel> {
        val moreArray: ArrayList<MoreModel> = ArrayList()
        moreArray.add(MoreModel("Manage your Address", R.drawable.ic_more_address))
        moreArray.add(MoreModel("Be our Partner", R.drawable.ic_more_partner))
        moreArray.add(MoreModel("Customer Support", R.drawable.ic_more_customer))
        moreArray.add(MoreModel("Write to Us", R.drawable.ic_more_write))
        moreArray.add(MoreModel("Share this App", R.drawable.ic_more_share))
        moreArray.add(MoreModel("Rate Us", R.drawable.ic_more_star))
        moreArray.add(MoreModel("About Cleaning App", R.drawable.ic_more_info))
        return moreArray
    }

    /**
     * Builds twelve items. Every entry passes 1 as its first argument and carries its price as
     * preformatted text such as Rs. 30, so any sorting or summing would first have to parse that
     * text.
     */
    fun getDPrice(): ArrayList<DCleanPriceModel> {
        val array: ArrayList<DCleanPriceModel> = ArrayList()
        array.add(DCleanPriceModel(1, "Tie", "Rs. 30"))
        array.add(DCleanPriceModel(1, "Saree(Light)", "Rs. 100"))
        array.add(DCleanPriceModel(1, "Saree(Medium)", "Rs. 200"))
        array.add(DCleanPriceModel(1, "Saree(Heavy)", "Rs. 300"))

        array.add(DCleanPriceModel(1, "Jeans Denim", "Rs. 200"))
        array.add(DCleanPriceModel(1, "Jacket", "Rs. 300"))
        array.add(DCleanPriceModel(1, "Trouser", "Rs. 200"))

        array.add(DCleanPriceModel(1, "Skirt", "Rs. 200"))
        array.add(DCleanPriceModel(1, "Kurta", "Rs. 300"))
        array.add(DCleanPriceModel(1, "Gown", "Rs. 300"))
        array.add(DCleanPriceModel(1, "Coat", "Rs. 300"))
        array.add(DCleanPriceModel(1, "Safari suit", "Rs. 300"))

        return array
    }


    /**
     * getL1Price through getL4Price each supply the item list for one category in getLWash. Their
     * sizes are 2, 2, 2 and 6.
     */
    fun getL1Price(): ArrayList<LWashPriceModel> {
        val array: ArrayList<LWashPriceModel> = ArrayList()
        array.add(LWashPriceModel(1, "Wash and fold", "Rs. 120/kg"))
        array.add(LWashPriceModel(1, "Wash and iron", "Rs. 150/kg"))
        return array
    }

    fun getL2Price(): ArrayList<LWashPriceModel> {
        val array: ArrayList<LWashPriceModel> = ArrayList()
        array.add(LWashPriceModel(1, "1kg to 5kg", "Rs. 100/kg"))
        array.add(LWashPriceModel(1, "5kg to 10kg", "Rs. 80/kg"))
        return array
    }

    fun getL3Price(): ArrayList<LWashPriceModel> {
        val array: ArrayList<LWashPriceModel> = ArrayList()
        array.add(LWashPriceModel(1, "Carpet", "Rs. 40/per sq. feet"))
        array.add(LWashPriceModel(1, "Rugs", "Rs. 90/per sq. feet"))
        return array
    }

    /**
     * These prices carry a per-piece suffix, while the earlier groups use per kg or per square
     * foot. The unit exists only inside the string, not as a separate value.
     */
    fun getL4Price(): ArrayList<LWashPriceModel> {
        val array: ArrayList<LWashPriceModel> = ArrayList()

        array.add(LWashPriceModel(1, "Sweater", "Rs. 240/per pc"))
        array.add(LWashPriceModel(1, "Jackets", "Rs. 300/per pc"))
        array.add(LWashPriceModel(1, "Sleeping bags", "Rs. 500/per pc"))
        array.add(LWashPriceModel(1, "School and laptop bags", "Rs. 220/per pc"))
        array.add(LWashPriceModel(1, "Shawls", "Rs. 300/per pc"))
        array.add(LWashPriceModel(1, "Shoes", "Rs. 230/per pc"))
        return array
    }

    /**
     * The order here fixes the order of the sections: index 0 holds the clothes prices from
     * getL1Price, and index 3 holds the six items from getL4Price. Each call rebuilds the inner
     * lists too, since every getLxPrice method is called afresh.
     */
    fun getLWash(): ArrayList<LWashCategoryModel> {
        val array: ArrayList<LWashCategoryModel> = ArrayList()
        array.add(LWashCategoryModel(1, "For your clothes", getL1Price()))
        array.add(LWashCategoryModel(1, "For your blankets and quilts",
                getL2Price()))
        array.add(LWashCategoryModel(1, "For your floors", getL3Price()))
        array.add(LWashCategoryModel(1, "For special", getL4Price()))


        return array
    }


    /**
     * Builds fourteen entries independently of getL1Price through getL4Price, so editing a price
     * in one place does not update the other. Entries that share a category title are kept next to
     * each other.
     */
    fun getLWashPrice(): ArrayList<LWashPriceModel> {
        val array: ArrayList<LWashPriceModel> = ArrayList()


        // The fourth argument repeats a category title used in getLWash, for example For your
        // clothes. Comparing that string is what links a flat entry to its group.
        array.add(LWashPriceModel(1, "Wash and fold", "Rs. 120/kg", "For your clothes"))
        array.add(LWashPriceModel(1, "Wash and iron", "Rs. 150/kg", "For your clothes"))
        array.add(LWashPriceModel(1, "1kg to 5kg", "Rs. 100/kg", "For your blankets and quilts"))
        array.add(LWashPriceModel(1, "5kg to 10kg", "Rs. 80/kg", "For your blankets and quilts"))
        array.add(LWashPriceModel(1, "Carpet", "Rs. 40/per sq. feet", "For your floors"))
        array.add(LWashPriceModel(1, "Rugs", "Rs. 90/per sq. feet", "For your floors"))
        array.add(LWashPriceModel(1, "Carpet", "Rs. 40/per sq. feet", "For special"))
        array.add(LWashPriceModel(1, "Rugs", "Rs. 90/per sq. feet", "For special"))
        array.add(LWashPriceModel(1, "Sweater", "Rs. 240/per pc", "For special"))
        array.add(LWashPriceModel(1, "Jackets", "Rs. 300/per pc", "For special"))
        array.add(LWashPriceModel(1, "Sleeping bags", "Rs. 500/per pc", "For special"))
        array.add(LWashPriceModel(1, "School and laptop bags", "Rs. 220/per pc", "For special"))
        array.add(LWashPriceModel(1, "Shawls", "Rs. 300/per pc", "For special"))
        array.add(LWashPriceModel(1, "Shoes", "Rs. 230/per pc", "For special"))

        return array
    }

}
