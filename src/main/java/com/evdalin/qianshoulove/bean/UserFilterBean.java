package com.evdalin.qianshoulove.bean;

/**
 * Dating filters for the user list. None are sent yet, so it has no members.
 */
public class UserFilterBean {
}
