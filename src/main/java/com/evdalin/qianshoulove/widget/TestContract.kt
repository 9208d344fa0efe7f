/*
 * Declares TestContract, an interface that has no members.
 */
package com.evdalin.qianshoulove.widget

interface TestContract {
}
