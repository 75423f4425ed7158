package com.welsalor.cpchatpro.java.event;

/**
 * 切换主账号/子账号之后，判断操作是否成功
 */
public class MoveMaster {
}
