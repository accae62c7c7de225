/*
 * Holds one body-parameter entry for a user: its name, whether it is shown, and its place in the
 * display order. Objects are filled field by field through the public fields or the setters;
 * toString lists all four values for logging.
 */
package com.belrevex.scale.model.order;

public class OrderBodyInfo {
	public int userId;  //用户id
	public String bodyItem;   //记录人体参数名称
	public int isShow = 1;  //是否显示 0不显示，1显示
	public int bodyInfoOrder;    //人体参数展现顺序
	
	public int getBodyInfoOrder() {
		return bodyInfoOrder;
	}
	public String getBodyItem() {
		return bodyItem;
	}
	public int getIsShow() {
		return isShow;
	}
	public int getUserId() {
		return userId;
	}
	public void setBodyInfoOrder(int bodyInfoOrder) {
		this.bodyInfoOrder = bodyInfoOrder;
	}
	public void setBodyItem(String bodyItem) {
		this.bodyItem = bodyItem;
	}
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		return "OrderBodyInfo [userId=" + userId + ", bodyItem=" + bodyItem
				+ ", isShow=" + isShow + ", bodyInfoOrder=" + bodyInfoOrder
				+ "]";
	}
	
}
