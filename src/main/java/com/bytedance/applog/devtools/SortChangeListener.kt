/*
 * SortBtn reports the new order through this; EventFragment stores it and then publishes.
 */
package com.bytedance.applog.devtools

interface SortChangeListener {
    fun onSortChanged(order: SortOrder)
}
