/*
 * An error the game hands to the dev tools; it shows in the error tab.
 */
package com.bytedance.ttgame.tob.optional.devtools.api

class CustomErrorInfo(
    val errorCode: Int,
    val errorMsg: String,
    val solution: String = "",
    val throwable: Throwable? = null
)
