/*
 * Groups the pay-type enum used by getSupportPayType and purchase.
 */
package com.veltevio.jni.usersystem;

public class UserSystemConfig {

	public enum UserSystemPayType {
	}
}
