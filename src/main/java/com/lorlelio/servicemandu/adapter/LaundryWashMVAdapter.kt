package com.lorlelio.servicemandu.adapter

/**
 * Row view types for headers and bodies. The two values must stay distinct.
 */
internal val TYPE_HEAD = 1
internal val TYPE_BODY = 2
