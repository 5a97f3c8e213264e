/*
 * Holds a menu entry's title, description and image string as fixed values.
 */
package com.lorlelio.servicemandu.model

class HMenuModel(
    val title : String,
    val description : String,
    val image : String
)
