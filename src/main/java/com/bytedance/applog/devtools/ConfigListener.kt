/*
 * Lets a config card ask for its copy text on demand; the text may be null.
 */
package com.bytedance.applog.devtools

interface ConfigListener {
    fun getCopyText(): String?
}
