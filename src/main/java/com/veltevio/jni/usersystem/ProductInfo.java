/*
 * Pairs the buying role with the bought item and is passed whole to purchase.
 */
package com.veltevio.jni.usersystem;

public class ProductInfo {

	public RoleInfo roleInfo;
	public ItemInfo itemInfo;
}
