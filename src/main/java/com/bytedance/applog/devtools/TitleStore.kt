/*
 * A process-wide singleton holding a title LiveData. setTitle skips values equal to the current
 * one and posts the rest, so observers receive the update on the main thread.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData

class TitleStore {
    companion object {
        @Synchronized
        fun getInstance(): TitleStore {
            if (instance == null) {
                instance = TitleStore()
            }
            return instance!!
        }

        private var instance: TitleStore? = null
    }

    val title = MutableLiveData<String>()

    @Synchronized
    fun setTitle(newTitle: String) {
        // postValue is asynchronous, so two identical calls made before delivery both post.
        if (newTitle == title.value) {
            return
        }
        title.postValue(newTitle)
    }
}
