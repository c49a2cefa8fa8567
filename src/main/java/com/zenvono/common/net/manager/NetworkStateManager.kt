/*
 * Provides one shared NetworkStateManager, created lazily on first access to instance, whose
 * SingleLiveData carries NetState values for network-change observers.
 */
package com.zenvono.common.net.manager

import com.zenvono.common.event.SingleLiveData

class NetworkStateManager private constructor() {

    companion object {
        val instance: NetworkStateManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {  // 懒汉式单例
            NetworkStateManager()
        }
    }

    /**
     * 网络变化的观察者，数据类型是 NetState
     */
    val mNetworkStateCallback = SingleLiveData<NetState>() // 自定义的SingleLiveData
}
