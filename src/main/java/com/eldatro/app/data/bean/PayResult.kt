/*
 * Picks the three known keys out of the raw map and ignores any others; a null map or a missing
 * key leaves that field null.
 */
package com.eldatro.app.data.bean

/**
 * The map that Alipay's payV2 returns: resultStatus "9000" paid, "6001" cancelled.
 */
class PayResult(rawResult: Map<String, String?>?) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    init {
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
    }

    override fun toString(): String {
        // The braces are literal text, so a null field prints as {null}.
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
