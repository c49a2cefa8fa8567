/*
 * Forwards each event name to the same-named field of one of two app-wide view models. The first
 * four come from App.appViewModelInstance and the rest from App.eventViewModelInstance.
 */
package com.eldatro.app

/**
 * The one accessor of the app's event channels; they live in AppViewModel and EventViewModel,
 * which App.initThird creates.
 */
object AppEvents {
    /**
     * These are getters, not stored values, so each read goes back to App and returns the instance
     * App holds at that moment.
     */
    val loginState get() = App.appViewModelInstance.loginState
    val userInfo get() = App.appViewModelInstance.userInfo
    val refreshEvent get() = App.appViewModelInstance.refreshEvent
    val projectCateList get() = App.appViewModelInstance.projectCateList

    val followChange get() = App.eventViewModelInstance.followChange
    val likeEvent get() = App.eventViewModelInstance.likeEvent
    val filterEvent get() = App.eventViewModelInstance.filterEvent
    val proAction get() = App.eventViewModelInstance.proAction
    val orderAction get() = App.eventViewModelInstance.orderAction
    val businessAction get() = App.eventViewModelInstance.businessAction
    val loginSuccess get() = App.eventViewModelInstance.loginSuccess
    val authAction get() = App.eventViewModelInstance.authAction
    val bankDel get() = App.eventViewModelInstance.bankDel
    val payment get() = App.eventViewModelInstance.payment
    val wxAuth get() = App.eventViewModelInstance.wxAuth
}
