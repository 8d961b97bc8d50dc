/*
 * The methods a request record can carry, plus ALL.
 */
package com.bytedance.applog.devtools

enum class HttpMethod {
    ALL, GET, POST
}
