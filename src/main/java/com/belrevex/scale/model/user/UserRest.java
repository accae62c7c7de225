/*
 * Declares the server calls for user accounts: registering by email or mobile, SMS codes, login,
 * including login with a third-party token, and checking availability. It also covers profile
 * updates and the scale info with its desired weight.
 */
package com.belrevex.scale.model.user;

import com.belrevex.scale.core.exception.NoNetworkException;

import java.util.Map;

public interface UserRest {

	void verifyNickname(String nickname);

	void register(String account, String psd);
	
	void updateNickname(String nickname);
	
	void updateSignature(String signature);

	/**
	 * Unlike UserDao.updateMeasureData, there is no userId: the token names the user.
	 */
	void updateMeasureData(int sex, long birthday, int weight, int height,
			int goal, String signature);

	void registByEmail(String account, String channel, String deviceInfo, String ip,
			String psd);

	/**
	 * Returns the server result as a key-value map and throws NoNetworkException when there is no
	 * network.
	 */
	Map<String, Object> registByMobile(String channel, String deviceInfo, String mobile, String password) throws NoNetworkException;

	String checkEmailAvailable(String email);

	void retrievePassword(String telephone, String password);

	void updateUserInfo(User user);

	void bindTelephone(String telephone);
	
	public String sendSMSCodeForRegist(String mobile) throws NoNetworkException;
	
	public String sendSMSCodeForRetrieve(String mobile) throws NoNetworkException;
	
	public String checkTelephoneAvailable(String mobile);
	
	public Map<String, Object> updateNicknameAvatar(String nickname, String iconUrl)
			throws NoNetworkException;

	/**
	 * Returns the login result as a map; loginValidate takes the same arguments but returns
	 * nothing.
	 */
	Map<String, Object> login(String account, String psd) throws NoNetworkException;
	
	void loginValidate(String account, String psd) throws NoNetworkException;
	

	Map<String, Object> loginThird(String accessToken) throws NoNetworkException;
	

	/**
	 * Returns an int result for the given user and throws NoNetworkException when offline.
	 */
	int checkUser(final User user) throws NoNetworkException;
	
	UserScaleInfo downUserScaleInfo() throws NoNetworkException;
	
	/**
	 * Sends the desired weight carried by the UserScaleInfo that downUserScaleInfo returns.
	 */
	public void updateDesiredWeight(UserScaleInfo scaleInfo);
}
