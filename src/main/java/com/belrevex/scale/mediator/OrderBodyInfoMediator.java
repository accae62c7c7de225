/*
 * Passes order-body record calls straight to OrderBodyInfoDao with no network use or user check;
 * MediatorManager creates it under the key "OrderBIMediator".
 */
package com.belrevex.scale.mediator;

import com.belrevex.scale.model.order.OrderBodyInfo;
import com.belrevex.scale.model.order.OrderBodyInfoDao;

import java.util.List;

public class OrderBodyInfoMediator {
	private OrderBodyInfoDao orderBodyInfoDao;

	public OrderBodyInfoMediator(OrderBodyInfoDao orderBodyInfoDao) {
		this.orderBodyInfoDao = orderBodyInfoDao;
	}

	/**
	 * Only the user id is passed; what a default save writes is decided in the DAO.
	 */
	public boolean defaultSaveOrderBodyInfo(int userId) {
		return orderBodyInfoDao.defaultSaveOrderBodyInfo(userId);
	}

	public boolean saveBodyInfos(List<OrderBodyInfo> saveList) {
		return orderBodyInfoDao.saveBodyInfo(saveList);
	}
	
	public List<OrderBodyInfo> getHomeShowBodyInfo(int userId){
		return orderBodyInfoDao.getHomeShowBodyInfo(userId);
	}
	
	public List<OrderBodyInfo> getOrderBodyInfo(int userId){
		return orderBodyInfoDao.getOrderBodyInfo(userId);
	}
}
