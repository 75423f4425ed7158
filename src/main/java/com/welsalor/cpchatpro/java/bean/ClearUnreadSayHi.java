/*
 * Declares an empty type with no fields or methods.
 */
package com.welsalor.cpchatpro.java.bean;

public class ClearUnreadSayHi {
}
