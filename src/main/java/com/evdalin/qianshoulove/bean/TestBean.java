/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.evdalin.qianshoulove.bean;

public class TestBean {
}
