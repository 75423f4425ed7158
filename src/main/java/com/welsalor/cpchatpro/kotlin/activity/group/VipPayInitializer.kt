/*
 * Gives the group-size pay click listeners typed access to their GroupSizeActivity host.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

/**
 * Owner of the group-size pay buttons: the pay click listeners reach the screen (its intent's
 * "groupId", its view model and its VIP center launch) through activity.
 */
interface VipPayInitializer {
    val activity: GroupSizeActivity
}
