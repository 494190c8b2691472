// Stand-in for the channel SDK (not rebuilt): the order handed to pay.
package com.quicksdk.entity;

public class OrderInfo extends Fields {

	public void setCpOrderID(String v) { values.put("cpOrderID", v); }
	public void setGoodsName(String v) { values.put("goodsName", v); }
	public void setQuantifier(String v) { values.put("quantifier", v); }
	public void setGoodsDesc(String v) { values.put("goodsDesc", v); }
	public void setCount(int v) { values.put("count", v); }
	public void setAmount(double v) { values.put("amount", v); }
	public void setGoodsID(String v) { values.put("goodsID", v); }
	public void setCallbackUrl(String v) { values.put("callbackUrl", v); }
	public void setExtrasParams(String v) { values.put("extrasParams", v); }

	public double getPrice() {
		return (Double) values.get("amount");
	}
}
