/*
 * Holds the item a purchase is for: product and order ids, text, gold count and price.
 */
package com.veltevio.jni.usersystem;

public class ItemInfo {

	public String productID;
	public String productName;
	public String description;
	public String orderID;
	public int gold;
	public double amount;
}
