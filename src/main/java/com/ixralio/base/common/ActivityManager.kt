/*
 * Keeps one process-wide, lazily created list of open activities, newest last, so code can look
 * up, finish or count them by instance, class or simple class name. addActivity appends to it, and
 * each single-finish method removes the entry before calling finish on it. The bulk methods finish
 * either every entry or every entry but the newest. Most methods dereference the list with !!, so
 * they throw until addActivity has run once; currentActivity and ActivityStackSize treat a missing
 * list as empty.
 */
package com.ixralio.base.common

import android.app.Activity
import android.content.Context
import java.util.LinkedList

object ActivityManager {
    /**
     * Stays null until the first addActivity call; entries may be null because addActivity accepts
     * null.
     */
    var activityStack //activity栈
            : LinkedList<Activity?>? =
        null

    /**
     * 功能描述 : 将activity加入集合
     * 参数 : 无
     * 返回 : 无
     */
    fun addActivity(activity: Activity?) {
        if (activityStack == null) {
            activityStack = LinkedList()
        }
        // Duplicates are not checked, so adding one activity twice leaves two entries, and remove
        // in finishActivity drops only the first.
        activityStack!!.add(activity)
    }

    /**
     * @ 描述 获取当前activity（堆栈中最后一个压入的）
     */
    fun currentActivity(): Activity? {
        return if (activityStack != null) {
            if (activityStack!!.size > 0) {
                activityStack!!.last
            } else {
                null
            }
        } else null
    }

    /**
     * @ 描述 结束当前activity（堆栈中最后一个压入的）
     */
    fun finishActivity() {
        // Throws if the list is null or empty, since getLast on an empty LinkedList has no element
        // to return.
        val activity = activityStack!!.last
        finishActivity(activity)
    }

    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // BaseActivity.onDestroy calls this again for an activity already removed here; remove
            // then finds nothing to drop.
            activityStack?.remove(activity)
            activity.finish()
        }
    }

    /**
     * * 功能描述 : 结束指定的Activity
     * * 参数 : 无
     * * 返回 : 无
     */
    fun finishActivity(cls: Class<*>) {
        // Only the first entry of exactly that class is finished, and break also stops iterating
        // right after remove has changed the list under the iterator.
        for (activity in activityStack!!) {
            if (activity!!.javaClass == cls) {
                finishActivity(activity)
                break
            }
        }
    }

    /**
     * @ 描述 结束栈中所有指定名称的activity并移除
     */
    fun finishActivityAdd(targetActName: String) {
        // Iterates over a toList copy so removals inside the loop do not disturb the traversal;
        // every entry with a matching simple name is finished.
        for (activity in activityStack!!.toList()) {
            if (activity!!.javaClass.simpleName == targetActName) {
                finishActivity(activity)
            }
        }
    }

    /**
     * * 功能描述 : 退出所有Activity
     * * 参数 : 无
     * * 返回 : 无
     */
    fun finishAllActivity() {
        // Null entries are skipped, and clear then empties the list at once instead of removing
        // entries one by one.
        for (i in 0 until activityStack!!.size) {
            if (null != activityStack!![i]) {
                activityStack!![i]!!.finish()
            }
        }
        activityStack!!.clear()
    }

    /**
     * * 功能描述 : 退出除了当前以上的所有activity
     * * 参数 : 无
     * * 返回 : 无
     */
    fun finishBeforeActivity() {
        // Skips the last entry, so the newest activity stays open and remains in the stack.
        for (i in 0 until activityStack!!.size - 1) {
            if (null != activityStack!![i]) {
                activityStack!![i]!!.finish()
            }
        }
        // With entries A, B, C, the loop above finishes A and B, then removeFirst runs twice and
        // leaves only C.
        while (activityStack!!.size > 1) {
            activityStack!!.removeFirst()
        }
    }

    /**
     * * 功能描述 : 退出应用程序
     * * 参数 : 无
     * * 返回 : 无
     */
    fun AppExit(context: Context) {
        // A failure in any step, such as a list that was never created, skips the remaining steps
        // with no trace.
        try {
            finishAllActivity()
            val activityManager = context
                .getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            activityManager.restartPackage(context.packageName)
            System.exit(0)
        } catch (e: Exception) {
        }
    }

    /**
     * @ 描述 activity栈的大小
     */
    fun ActivityStackSize(): Int {
        return if (null == activityStack) {
            0
        } else activityStack!!.size
    }

    //获取栈中所有activity的类
    val allActivityStack: List<Class<*>>
        get() {
            // Builds a fresh list on each read, one class per entry in stack order; a null entry
            // throws through !!.
            val list: MutableList<Class<*>> =
                ArrayList()
            for (i in 0 until activityStack!!.size) {
                list.add(activityStack!![i]!!.javaClass)
            }
            return list
        }

    /**
     * @ 描述 查看目标activity是否存在栈中
     */
    fun isTargetActExist(targetActName: String): Boolean {
        // Matches by simpleName, so classes from different packages with the same simple name
        // count as the same target.
        for (i in 0 until activityStack!!.size) {
            val activityName = activityStack!![i]!!.javaClass.simpleName
            if (activityName == targetActName) {
                return true
            }
        }
        return false
    }

    /**
     * @ 描述 获取栈中的目标activity
     */
    fun getTargetAct(targetActName: String): Activity? {
        // Scans from the front, so with several matches the oldest entry is returned.
        for (i in 0 until activityStack!!.size) {
            val activityName = activityStack!![i]!!.javaClass.simpleName
            if (activityName == targetActName) {
                return activityStack!![i]
            }
        }
        return null
    }
}
