/*
 * One process-wide boolean flag shared through a static field.
 */
package com.weldatra.paysdk.bean;

public class FlagControl {
	public static boolean flag;
}
