/*
 * NetworkAdapter shows a pending label for REQUESTING and the status code for any other state.
 */
package com.bytedance.applog.devtools

enum class RequestState {
    REQUESTING, COMPLETED
}
