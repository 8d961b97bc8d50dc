/*
 * Replaces the adapter's items with each emitted list; a value that is not a list fails the
 * unchecked cast.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

class ListAdapterObserver<T> constructor(private val adapter: AppIdAdapter) : Observer<T> {
    override fun onChanged(value: T) {
        val sessionNames = value as List<String>
        adapter.items = sessionNames
        adapter.refresh()
    }
}
