package com.evdalin.qianshoulove.bean;

/**
 * Dating filters for the user list, sent as its conditions. None are set yet, so it has no members.
 */
public class UserFilterBean {
}
