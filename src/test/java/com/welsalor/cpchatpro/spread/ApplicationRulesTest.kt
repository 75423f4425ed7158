/*
 * Table tests of StringUtil.isLegalName and isLegalId: each map pairs an input with its expected
 * answer, and comparing the whole map with its mapped copy reports every wrong case in one failure
 * rather than stopping at the first. Empty input must be refused by both.
 */
package com.welsalor.cpchatpro.spread

import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil
import org.junit.Assert.assertEquals
import org.junit.Test

/** The checks SubmitSubAccActivity makes on the real name and the ID number before it submits. */
class ApplicationRulesTest {
    @Test
    fun realNameIsChineseWithAtMostOneMiddleDot() {
        val names = mapOf("李四" to true, "阿卜杜·热合曼" to true, "欧阳•娜娜" to true, "Tom" to false, "李四2" to false,
            "李 四" to false, "李四·" to false, "·李四" to false, "李·四·五" to false, "" to false)
        assertEquals(names, names.mapValues { StringUtil.isLegalName(it.key) })
    }

    @Test
    fun idNumberHas15DigitsOr17AndACheckCharacter() {
        val ids = mapOf("110101199003071234" to true, "11010119900307123X" to true, "11010119900307123x" to true,
            "110101900307123" to true, "1101011990030712" to false, "1101011990030712345" to false,
            "11010119900307123Y" to false, "X10101199003071234" to false, "" to false)
        assertEquals(ids, ids.mapValues { StringUtil.isLegalId(it.key) })
    }
}
