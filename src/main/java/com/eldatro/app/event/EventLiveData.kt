/*
 * Declares a generic LiveData type that adds nothing to UnPeekLiveData.
 */
package com.eldatro.app.event

import com.kunminx.architecture.ui.callback.UnPeekLiveData

class EventLiveData<T> : UnPeekLiveData<T>()
