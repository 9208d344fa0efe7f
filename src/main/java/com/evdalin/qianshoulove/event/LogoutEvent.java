/*
 * Empty marker event; subscribers react to its type alone.
 */
package com.evdalin.qianshoulove.event;

public class LogoutEvent {
}
