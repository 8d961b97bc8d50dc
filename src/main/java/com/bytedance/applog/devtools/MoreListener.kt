/*
 * MoreBtn calls this when its extra section opens or closes.
 */
package com.bytedance.applog.devtools

interface MoreListener {
    fun onOpen()

    fun onClose()
}
