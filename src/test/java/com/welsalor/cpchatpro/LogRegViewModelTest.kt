package com.welsalor.cpchatpro

import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogRegViewModelTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }
    }

    @Test
    fun unregisteredPhoneAnswers2001AndGetsACode() {
        val vm = LogRegViewModel()
        vm.loginIsReg("13800000001", "86")
        AppHost.waitFor("checkCellphoneRegister") { vm.loginIsReg.value != null }
        assertEquals(2001, vm.loginIsReg.value!!.code)
        assertNotNull(AppHost.server.lastSmsCode("86", "13800000001"))
    }
}
