package com.belrevex.scale.model.order;

import java.util.List;

/**
 * 展现顺序
 * 
 */
public interface OrderBodyInfoDao {

	/**
	 * 获取记录人体参数顺序
	 */
	List<OrderBodyInfo> getOrderBodyInfo(int userId);

	/**
	 * 获取Home展现平铺记录人体参数
	 */
	List<OrderBodyInfo> getHomeShowBodyInfo(int userId);

	/**
	 * 获取已移到MORE隐藏记录人体参数
	 */
	List<OrderBodyInfo> getHomeNoShowBodyInfo(int userId);

	/**
	 * 保存记录人体参数顺序
	 * 
	 * @param list
	 */
	boolean saveBodyInfo(List<OrderBodyInfo> list);

	/**
	 * 插入默认顺序
	 */
	boolean defaultSaveOrderBodyInfo(int userId);
}
