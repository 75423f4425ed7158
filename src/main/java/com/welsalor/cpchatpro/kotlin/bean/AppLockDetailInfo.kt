package com.welsalor.cpchatpro.kotlin.bean

/**
 * Response of the app-lock calls (detail, set, update password, state and time): the lock setup.
 */
data class AppLockDetailInfo(
    var code: Int = 0,
    var message: String = "",
    var time: String = "",
    var data: Data = Data()
) {
    /**
     * The lock: its id, status (0 off, 1 on), password and wait time in minutes (0 at once).
     */
    data class Data(
        var applicationLockId: Int = 0,
        var lockStatus: Int = 0,
        var lockPassword: String? = null,
        var lockWaitingTime: Int = 0
    )
}
