// Stand-in for the Pangle ad SDK (openadsdk; not served, ads are a host service): the ad loader of one screen; it has no ad to hand out.
package com.bytedance.sdk.openadsdk;

/**
 * Declares no load methods, unlike Pangle's TTAdNative.
 */
public interface TTAdNative {
}
