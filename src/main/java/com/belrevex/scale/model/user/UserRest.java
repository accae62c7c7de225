package com.belrevex.scale.model.user;

import com.belrevex.scale.core.exception.NoNetworkException;

import java.util.Map;

public interface UserRest {

	void verifyNickname(String noChangeName);

	void register(String nickname, String age);
	
	void updateNickname(String nickname);
	
	void updateSignature(String signature);

	/**
	 * Argument order differs from UserDao.updateMeasureData: timeStamp comes before sequence, and
	 * there is no color or macAddress.
	 */
	void updateMeasureData(int userId, long timeStamp, int sequence, int type,
			int water, String deviceIdentifier);

	void registByEmail(String email, String psd, String nickname, String robotName,
			String robotState);

	Map<String, Object> registByMobile(String mobile, String psd, String code, String nickname) throws NoNetworkException;

	String checkEmailAvailable(String email);

	void retrievePassword(String email, String newPsd);

	void updateUserInfo(User user);

	void bindTelephone(String telephone);
	
	public String sendSMSCodeForRegist(String mobile) throws NoNetworkException;
	
	public String sendSMSCodeForRetrieve(String mobile) throws NoNetworkException;
	
	public String checkTelephoneAvailable(String mobile);
	
	public Map<String, Object> updateNicknameAvatar(String nickname, String iconUrl)
			throws NoNetworkException;

	/**
	 * Calls that need the network declare NoNetworkException; the void update calls do not.
	 */
	Map<String, Object> login(String account, String openID) throws NoNetworkException;
	
	void loginValidate(String phone, String identifyCode) throws NoNetworkException;
	

	Map<String, Object> loginThird(String access_token) throws NoNetworkException;
	

	int checkUser(final User user) throws NoNetworkException;
	
	UserScaleInfo downUserScaleInfo() throws NoNetworkException;
	
	public void updateDesiredWeight(UserScaleInfo u);
}
