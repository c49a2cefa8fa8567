package com.eldatro.app.event

class WxPayEvent(val errCode: Int) {

    companion object {
        /**
         * Builds a new event on each call, storing message unchanged as errCode.
         */
        fun getInstance(message: Int): WxPayEvent {
            val bean = WxPayEvent(message)
            return bean
        }
    }
}
