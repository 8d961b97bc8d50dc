/*
 * The list order that is chosen through SortBtn.
 */
package com.bytedance.applog.devtools

enum class SortOrder {
    ASC, DESC
}
