/*
 * Exposes three permission name strings as constants in the nested permission class, so code need
 * not repeat the literals.
 */
package com.evdalin.qianshoulove;

@SuppressWarnings("ALL")
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.evdalin.qianshoulove.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.evdalin.qianshoulove.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.evdalin.qianshoulove.permission.MIPUSH_RECEIVE";
  }
}
