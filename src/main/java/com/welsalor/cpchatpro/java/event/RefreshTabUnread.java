/*
 * Stateless; a receiver can react only to its arrival.
 */
package com.welsalor.cpchatpro.java.event;

public class RefreshTabUnread {
}
