package com.belrevex.scale.model.user;

import java.util.List;

/**
 * updateMeasureData here takes the userId first, while UserRest.updateMeasureData takes none.
 */
public interface UserDao {

	/**
	 * 返回默认用户ID
	 */
	public int getDefaultUserId();

	/**
	 * 更新默认用户ID
	 * 
	 * @param defaultUserId
	 */
	public void setDefaultUserId(int defaultUserId);

	/**
	 * 返回user信息
	 */
	public User getUser(int userId);
	
	public List<User> getAllUser(int currUserId);
	
	/**
	 * 保存或者更新user
	 * 
	 * @param user
	 */
	public boolean saveOrUpdate(User user);

	/**
	 * 修改称量数据
	 */
	public boolean updateMeasureData(int userId, int sex, long birthday,
			int weight, int height, int goal, String signature);
	
	/**
	 * 更新签名
	 */
	public boolean updateSignature(int userId, String signature);
	
	/**
	 * 更新昵称
	 */
	public boolean updateNickname(int userId, String nickname);
	
	/**
	 * 更新昵称、头像
	 * @param userId
	 * @param nickname
	 * @param iconUrl
	 */
	public boolean updateNicknameAvatar(int userId, String nickname,
			String iconUrl);
	

	/**
	 * Takes phone before userId, the reverse of the other update methods here.
	 */
	public void updateTelephone(String phone, int userId);
	

	/**
	 * 删除用户和对应的称量数据
	 */
	public int deleteUser(int userId);
}
