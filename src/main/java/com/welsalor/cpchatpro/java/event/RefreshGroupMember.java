package com.welsalor.cpchatpro.java.event;

/**
 * 在群主或管理员主动设置用户为管理员后需刷新群成员
 */
public class RefreshGroupMember {
}
