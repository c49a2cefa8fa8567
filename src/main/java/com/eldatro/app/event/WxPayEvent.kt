package com.eldatro.app.event

class WxPayEvent(val errCode: Int) {

    companion object {
        /**
         * Builds a new event on each call, storing errCode unchanged.
         */
        fun getInstance(errCode: Int): WxPayEvent {
            return WxPayEvent(errCode)
        }
    }
}
