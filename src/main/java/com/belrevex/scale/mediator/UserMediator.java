/*
 * Coordinates user account actions between the local store (userDao) and the server (userRest),
 * and keeps the signed-in user in memory. getCurrentUser restores that user on demand from the
 * "userId" preference, with id 0 meaning a guest. When refreshStorage is true, the update methods
 * first re-check credentials through validateCurrentUser, push the change to the server, and then
 * copy it into currentUser and the local store. Phone flows keep state: sendRegistCode or
 * sendRetrieveCode must run first, because they store the telephone (and registration code) that
 * checkRegistCode, registByMobile, retrievePassword and bindTelephone read later. login, and both
 * registration methods through it, end by downloading scale info and caching the desired weight.
 */
package com.belrevex.scale.mediator;

import android.content.Context;
import android.os.Build;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.crypto.Md5;
import com.belrevex.scale.core.exception.NetworkErrorException;
import com.belrevex.scale.core.exception.NoNetworkException;
import com.belrevex.scale.date.AppInfo;
import com.belrevex.scale.date.DeviceInfo;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.model.user.UserDao;
import com.belrevex.scale.model.user.UserRest;
import com.belrevex.scale.model.user.UserScaleInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMediator {
    private UserDao userDao;
    private UserRest userRest;
    /**
     * Null until login, setCurrentUser, createGuestUser or a lazy load in getCurrentUser fills it;
     * logout clears it again.
     */
    private User currentUser = null;
    private UserScaleInfo scaleInfo = null;
    private boolean loggedIn = false;
	/**
	 * Set only by sendRegistCode and read by checkRegistCode; telephone below is set by either
	 * SMS-sending method.
	 */
	private String registCode;
	private String telephone;

	public UserMediator(UserDao userDao, UserRest userRest) {
		this.userDao = userDao;
		this.userRest = userRest;
	}

	public int getDefaultUserId() {
		return userDao.getDefaultUserId();
	}

    /**
     * With a null argument it falls back to the current user and returns -1 without contacting the
     * server when there is none or its account is empty.
     */
    public int checkUser(User user) throws NoNetworkException {
        if (user == null) {
            user = getCurrentUser();
            if (user == null || StringUtil.isEmpty(user.getAccount())) {
                return -1;
            }
        }
        
        return userRest.checkUser(user);
    }

    public String checkTelephoneAvailable(String telephone) {
        return userRest.checkTelephoneAvailable(telephone);
    }

    /** Returns when the phone is registered (the server answers 1005), throws otherwise. */
    public void checkAccount(String telephone) {
        try {
            // A normal return from the availability check ends in ApiException 1001, and any
            // ApiException code other than 1005 propagates unchanged.
            checkTelephoneAvailable(telephone);
        } catch (ApiException e) {
            if (e.getCode() == 1005) return;
            throw e;
        }
        throw new ApiException(1001);
    }

	public void setDefaultUserId(int defaultUserId) {
		userDao.setDefaultUserId(defaultUserId);
	}

	/**
	 * currentUser must be non-null, because it is dereferenced even when refreshStorage is false.
	 * The goal comes from currentUser, not from a parameter. The server is updated only when
	 * refreshStorage is true, but the local copy and the DAO are always updated.
	 */
	public void updateMeasureData(int sex,long birthdayTm,int weight,int height, String signature,boolean refreshStorage) throws NoNetworkException {
	    if (refreshStorage) {
	        validateCurrentUser();	        
	        userRest.updateMeasureData(sex, birthdayTm, weight, height, currentUser.getGoal(),signature);
	    }
        currentUser.setSex(sex);
        currentUser.setHeight(height);
        currentUser.setWeight(weight);
        currentUser.setBirthday(birthdayTm);
        currentUser.setSignature(signature);
		userDao.updateMeasureData(currentUser.getUserId(), sex, birthdayTm, weight, height, currentUser.getGoal(),signature);
	}

    public void saveDesiredWeight(UserScaleInfo scaleInfo) {
        // The preference key is scoped by the default user id, so that id must be set first (login
        // does this before calling here); loadDesiredWeight reads the value back.
        SharedPrefs.put(getDefaultUserId(), "desired_weight", scaleInfo.getDesiredWeight());
        this.scaleInfo = scaleInfo;
    }
	
	public void login(String username, String password) throws NoNetworkException {
		Map<String, Object> result = userRest.login(username, password);
		// If the response carries no "user", currentUser stays null and the default id is
		// unchanged. The validation inside downloadUserScaleInfo then falls back to whatever
		// getCurrentUser can restore.
		currentUser = (User)result.get("user");
        if (currentUser != null) {
            userDao.saveOrUpdate(currentUser);
            setDefaultUserId(currentUser.getUserId());
        }
        UserScaleInfo scaleInfo = downloadUserScaleInfo();
        saveDesiredWeight(scaleInfo);
        loggedIn = true;
	}

	/**
	 * When refreshStorage is true, the stored avatar is the server's "headImageUrl" and not the
	 * avatar argument. When it is false, the avatar is cleared to null locally.
	 */
	public void updateNicknameAvatar(String nickname, String avatar, boolean refreshStorage) throws NoNetworkException {
        if (refreshStorage) {
        	validateCurrentUser();
	        Map<String, Object> result  = userRest.updateNicknameAvatar(nickname, avatar);
	        String avatarUrl = (String) result.get("headImageUrl");
	        currentUser.setAvatar(avatarUrl);
        } else {
            currentUser.setAvatar(null);
        }
        currentUser.setNickname(nickname);
		userDao.updateNicknameAvatar(currentUser.getUserId(), nickname, currentUser.getAvatar());
	}

    /**
     * Follows the same pattern as updateMeasureData: the server is updated only after validation,
     * the local copy always.
     */
    public void updateNickname(String nickname, boolean refreshStorage) throws NoNetworkException {
        if (refreshStorage) {
            validateCurrentUser();
            userRest.updateNickname(nickname);
        }
        currentUser.setNickname(nickname);
        userDao.updateNickname(currentUser.getUserId(), nickname);
    }
	
	public User getUser(int userId) {
		return userDao.getUser(userId);
	}

    public String checkEmailAvailable(final String email) {
        return userRest.checkEmailAvailable(email);
    }

    /** Returns when the e-mail is registered (the server answers 1005), throws otherwise. */
    public void checkEmail(String email) {
        try {
            checkEmailAvailable(email);
        } catch (ApiException e) {
            if (e.getCode() == 1005) return;
            throw e;
        }
        // A normal return from the e-mail availability check becomes ApiException 20006; codes
        // other than 1005 are rethrown.
        throw new ApiException(20006);
    }

	/**
	 * @throws NoNetworkException
	 */
	public void validateCurrentUser() throws NoNetworkException {
        validateUser(currentUser);
	}

    /**
     * @throws NoNetworkException
     */
    public void validateUser(User user) throws NoNetworkException {
        if (user == null) {
            user = getCurrentUser();
            if (user == null || StringUtil.isEmpty(user.getAccount())) {
                return;
            }            
        }
        if (!StringUtil.isEmpty(user.getAccount()) && StringUtil.isEmail(user.getAccount())) {
            userRest.loginValidate(user.getAccount(), user.getPassword());
        } else {
            userRest.loginValidate(user.getTelephone(), user.getPassword());
        }
    }

    /**
     * Only the server is updated here; the local preference is written by saveDesiredWeight.
     */
    public void updateDesiredWeight(UserScaleInfo userScaleInfo) throws NoNetworkException {
        validateCurrentUser();
        userRest.updateDesiredWeight(userScaleInfo);
    }

    /**
     * The password goes to registration as an MD5 hash, and the plain password is then passed to
     * login. That login sets currentUser, the default user id and the cached desired weight.
     */
    public void registByEmail(String username, String password) throws NoNetworkException {
        String deviceInfo = buildDeviceInfo();
        String channel = DeviceInfo.getChannel();
        String ip = DeviceInfo.getLocalIpAddress();
        String pwdMd5 = Md5.md5(password);
        userRest.registByEmail(username, channel, deviceInfo, ip, pwdMd5);
        login(username, password);
    }

    /**
     * Builds a JSON string of device details. If a JSONException occurs, the object holds only the
     * fields put before the failure.
     */
    private String buildDeviceInfo() {
        MainApplication app = MainApplication.getInstance();
        Context ctx = app.getApplicationContext();
        JSONObject json = new JSONObject();
        
        try {
            json.put("udid", DeviceInfo.getDeviceId(ctx));
            json.put("clientVersion", AppInfo.getVersionName(ctx));
            json.put("device", android.os.Build.DEVICE);
            json.put("model", android.os.Build.MODEL);
            json.put("product", android.os.Build.PRODUCT);
            json.put("phoneVersion", DeviceInfo.getSdkVersion());
            json.put("ratio", DeviceInfo.getScreenSize(ctx));
            json.put("network", DeviceInfo.getNetworkType(ctx));
            json.put("op", DeviceInfo.getOperatorName(ctx));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json.toString();
    }

    public int deleteUser(int userId) {
        return userDao.deleteUser(userId);
    }

    public String sendRetrieveCode(String telephone) throws NoNetworkException, NetworkErrorException {
        // The telephone is stored before the request, so it changes even when the request fails; a
        // null or empty code throws NetworkErrorException.
        this.telephone = telephone;
        String code = userRest.sendSMSCodeForRetrieve(telephone);
        if (code != null && !"".equals(code)) {
            return code;
        }
        throw new NetworkErrorException();
    }

    /**
     * A guest is a user with id 0. It is saved locally and made the default user, and
     * getCurrentUser rebuilds it rather than reading it from the DAO.
     */
    public void createGuestUser() {
        setDefaultUserId(0);
        currentUser = new User();
        currentUser.setUserId(0);
        userDao.saveOrUpdate(currentUser);
    }

    public void updateUserInfo(User user) {
        userRest.updateUserInfo(user);
    }

    public void logout() {
        currentUser = null;
        // Writing -1 makes later getCurrentUser calls return null until a new login. The local
        // user record is not deleted.
        SharedPrefs.put("userId", -1);        
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    public void sendRegistCode(String telephone) throws NoNetworkException, NetworkErrorException {
        this.telephone = telephone;
        this.registCode = userRest.sendSMSCodeForRegist(telephone);
        if (registCode == null || "".equals(registCode)) {
            throw new NetworkErrorException();
        }
    }

    /**
     * Loads at most once per cached value. A positive preference id loads from the DAO and also
     * sets the app-wide userId. Id 0 creates a fresh guest, and a negative id leaves the result
     * null.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            int userId = SharedPrefs.getInt("userId", -1);
            if (userId > 0) {
                MainApplication.getInstance().userId = userId;
                currentUser = userDao.getUser(userId);
            } else if (userId == 0) {
                // 游客登录
                currentUser = new User();
                currentUser.setUserId(0);
            }

        }
        return currentUser;
    }

    /**
     * Compares against the code saved by sendRegistCode, so it must be called after that method
     * succeeds.
     */
    public boolean checkRegistCode(String code) {
        return registCode.equals(code);
    }

    /**
     * Registers the telephone saved by the last SMS-sending call and then logs in with it.
     */
    public void registByMobile(String password) throws NoNetworkException {
        String deviceInfo = buildDeviceInfo();
        String channel = DeviceInfo.getChannel();
        String pwdMd5 = Md5.md5(password);
        userRest.registByMobile(channel, deviceInfo, telephone, pwdMd5);
        login(telephone, password);
    }

    public boolean isNicknameEmpty() {
        LogUtil.info("UserMediator", "nickName=" + currentUser.getNickname());
        // A nickname also counts as empty when it is the literal text "null" after trimming; for
        // example, " null " gives true.
        return StringUtil.isEmpty(currentUser.getNickname()) || currentUser.getNickname().trim().equals("null");
    }

    public String getTelephone() {
        return telephone;
    }

    public void retrievePassword(String password) {
        String pwdMd5 = Md5.md5(password);
        userRest.retrievePassword(telephone, pwdMd5);
    }

    public void bindTelephone() throws NoNetworkException {
        validateCurrentUser();
        userRest.bindTelephone(telephone);
        
        // Uses the telephone from the last SMS-sending call and the app-wide userId, which
        // getCurrentUser sets for positive ids.
        userDao.updateTelephone(telephone, MainApplication.getInstance().userId);
    }

    public UserScaleInfo loadDesiredWeight() {
        // Falls back to 50.0 when nothing is saved for the default user, and replaces the cached
        // scaleInfo.
        scaleInfo = new UserScaleInfo(SharedPrefs.getFloat(getDefaultUserId(), "desired_weight", 50.0F));
        return scaleInfo;
    }

    public UserScaleInfo downloadUserScaleInfo() throws NoNetworkException {
        validateCurrentUser();
        return userRest.downUserScaleInfo();
    }

    public List<User> getAllUsers() {
        List<User> allUser = userDao.getAllUser(getDefaultUserId());
        for(int i=0; i<allUser.size(); i++) {
            // Drops the guest entry (id 0), at most one, and only when the default user is not the
            // guest. For example, with default id 5, [0, 5] becomes [5].
            if (allUser.get(i).getUserId() == 0 && getDefaultUserId() != 0) {
                allUser.remove(i);
                break;
            }
        }
        return allUser;
    }
}
