package com.zenvono.common.base.vm

import androidx.lifecycle.ViewModel
import com.zenvono.common.event.SingleLiveData
import com.zenvono.common.net.AppException
import java.lang.reflect.ParameterizedType

/** Base of every view model; the base activity and fragment observe [loadingChange]. */
open class BaseViewModel : ViewModel() {

    val loadingChange = UiLoadingChange()

    /** UI events: show the loading dialog with a message, dismiss it, show an error. */
    class UiLoadingChange {
        val showDialog = SingleLiveData<String>()
        val dismissDialog = SingleLiveData<Boolean>()
        val errorEvent = SingleLiveData<AppException>()
    }
}

/** The view model class given as first type argument of [owner]'s generic base class. */
@Suppress("UNCHECKED_CAST")
internal fun <VM> vmClassOf(owner: Any): Class<VM> {
    var c: Class<*> = owner.javaClass
    while (true) {
        val type = c.genericSuperclass
        if (type is ParameterizedType) (type.actualTypeArguments[0] as? Class<*>)?.let { return it as Class<VM> }
        c = c.superclass
    }
}
