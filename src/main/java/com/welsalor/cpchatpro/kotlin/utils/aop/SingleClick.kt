package com.welsalor.cpchatpro.kotlin.utils.aop

/**
 * Marks a click handler that should not run twice for one quick double tap.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick
