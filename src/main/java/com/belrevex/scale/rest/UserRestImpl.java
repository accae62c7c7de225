/*
 * Implements the user account calls of UserRest as form posts to a remote service, with each
 * method packing parallel keys and values arrays for HttpUtils.postKeyValues. Calls that need a
 * session read the "token" string from SharedPrefs, and login, loginThird and loginValidate write
 * a fresh token there, so token-carrying calls send whatever the last login stored. Replies that
 * are read are parsed with org.json, and a JSONException is printed and rethrown as
 * NoNetworkException. The fire-and-forget update calls ignore the reply. The login calls also
 * build a device description through buildDeviceInfo and fill a User through parseUser.
 */
package com.belrevex.scale.rest;

import android.content.Context;
import android.os.Build;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.http.HttpUtils;
import com.belrevex.scale.core.crypto.DesCipher;
import com.belrevex.scale.core.crypto.Md5;
import com.belrevex.scale.core.exception.NoNetworkException;
import com.belrevex.scale.date.AppInfo;
import com.belrevex.scale.date.DeviceInfo;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.model.user.UserRest;
import com.belrevex.scale.model.user.UserScaleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRestImpl implements UserRest {

	/**
	 * Every field is read with a strict getter, so a single missing or mistyped key makes the
	 * whole parse fail. The exception is printed and null is returned rather than a partly filled
	 * User, because the User is only created after all reads succeed. Server keys differ from the
	 * setters: "email" becomes the account, "portrait" the avatar and "genderCode" the sex.
	 */
	private User parseUser(String jsonStr) {
		User user = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			int userId = jsonObj.getInt("id");
			String account = jsonObj.getString("email");
			String password = jsonObj.getString("password");
			String nickname = jsonObj.getString("nickname");
			String telephone = jsonObj.getString("telephone");
			String avatar = jsonObj.getString("portrait");
			String platformType = jsonObj.getString("platformType");
			String platformId = jsonObj.getString("platformId");
			String signature = jsonObj.getString("signature");
			int sex = jsonObj.getInt("genderCode");
			int height = jsonObj.getInt("height");
			int weight = jsonObj.getInt("weight");
			long birthday = jsonObj.getLong("birthday");
			long createTime = jsonObj.getLong("createTime");
			long lastLoginTime = jsonObj.getLong("lastLoginTime");
			user = new User();
			user.setUserId(userId);
			user.setAccount(account);
			user.setPassword(password);
			user.setNickname(nickname);
			user.setTelephone(telephone);
			user.setSignature(signature);
			user.setAvatar(avatar);
			user.setPlatformType(platformType);
			user.setPlatformId(platformId);
			user.setSex(sex);
			user.setHeight(height);
			user.setWeight(weight);
			user.setBirthday(birthday);
			user.setCreateTime(createTime);
			user.setLastLoginTime(lastLoginTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Gathers device and client details into one JSON object and returns its string form, which
	 * the login calls send as a single deviceInfo form value. If a put throws, the error is
	 * printed and the object built so far is still returned. With org.json, a getter that returns
	 * null makes put drop that key rather than store it.
	 */
	private String buildDeviceInfo() {
		// The context comes from the MainApplication singleton, so callers need not supply one.
		Context context = MainApplication.getInstance().getApplicationContext();
		String deviceId = DeviceInfo.getDeviceId(context);
		String clientVersion = AppInfo.getClientVersion(context);
		String device = Build.DEVICE;
		String model = Build.MODEL;
		String proName = Build.PRODUCT;
		String osVer = DeviceInfo.getSdkVersion();
		String ratio = DeviceInfo.getScreenSize(context);
		String network = DeviceInfo.getNetworkType(context);
		String op = DeviceInfo.getOperatorName(context);
		JSONObject json = new JSONObject();
		try {
			json.put("udid", deviceId);
			json.put("clientVersion", clientVersion);
			json.put("device", device);
			json.put("model", model);
			json.put("product", proName);
			json.put("phoneVersion", osVer);
			json.put("ratio", ratio);
			json.put("network", network);
			json.put("op", op);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	
	/**
	 * When no token is stored, the empty string is sent. The reply is discarded, so the caller
	 * never learns whether the binding succeeded.
	 */
	@Override
	public void bindTelephone(String telephone) {
		String token = SharedPrefs.getString("token","");
		String[] keys = {"token","telephone"};
		Object[] values = {token,telephone};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/updatePhoneNo", keys, values);
	}

	/**
	 * Returns the raw reply body without parsing it or passing it through HttpUtils.decode,
	 * leaving interpretation to the caller.
	 */
	@Override
	public String checkEmailAvailable(String email) {
		String[] keys = {"email"};
		String[] values = {email};
		return HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/checkEmailAvailable", keys, values);
	}

	/**
	 * Identical to checkEmailAvailable apart from the endpoint and the "telephone" key.
	 */
	@Override
	public String checkTelephoneAvailable(String telephone) {
		String[] keys = {"telephone"};
		String[] values = {telephone};
		return HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/checkMobileAvailable", keys, values);
	}

	@Override
	public int checkUser(User user) throws NoNetworkException {
		// Unlike the other token reads, the default here is null rather than the empty string.
		String token = SharedPrefs.getString("token",null);
		String telephone = user.getTelephone();
		String email = user.getAccount();
		String psd = user.getPassword();
		String[] keys = {"token","telephone","account","password"};
		String[] values = {token,telephone,email,psd};
		String action = "http://api.example/magic/s/v1/user/checkUser";
		LogUtil.info("UserRestImpl", action);
		String retStr = HttpUtils.postKeyValues(action, keys, values);
		// The reply goes through HttpUtils.decode before parsing, as in the login calls.
		// downUserScaleInfo, registByMobile and the SMS calls parse the raw reply without this
		// step.
		retStr = HttpUtils.decode(retStr);
		int flag = -1;
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			// A reply without an integer "flag" lands in the catch, so the caller gets a
			// NoNetworkException rather than -1.
			flag = jsonObj.getInt("flag");
			return flag;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
	}

	@Override
	public UserScaleInfo downUserScaleInfo() throws NoNetworkException {
		String token = SharedPrefs.getString("token","");
		String[] keys = {"token"};
		Object[] values = {token};
		String retStr = HttpUtils.postKeyValues("http://api.example/magic/s/v1/scale/getDesiredWeight", keys, values);
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			// The double is narrowed to float for UserScaleInfo. A value such as 62.5 survives
			// exactly, but digits beyond float precision are rounded.
			Double desiredWeight = jsonObj.getDouble("desiredWeight");
			UserScaleInfo scaleInfo = new UserScaleInfo();
			scaleInfo.setDesiredWeight(desiredWeight.floatValue());
			return scaleInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
	}

	@Override
	public Map<String, Object> login(String account, String psd) throws NoNetworkException {
		String deviceInfo = buildDeviceInfo();
		String channel = DeviceInfo.getChannel();
		String ip = DeviceInfo.getLocalIpAddress();
		// The password is hashed with Md5 before posting, whereas loginValidate posts its psd
		// argument unchanged.
		String pwdMd5 = Md5.md5(psd);
		LogUtil.info("UserRestImpl", "login psd = ***");
		String[] keys = {"appName","account","password","deviceInfo","ip","creative"};
		String[] values = {"sampleScale",account,pwdMd5,deviceInfo,ip,channel};
		String action = "http://api.example/magic/s/v1/user/login";
		LogUtil.info("UserRestImpl", action);
		String retStr = HttpUtils.postKeyValues(action, keys, values);
		retStr = HttpUtils.decode(retStr);
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			String token = jsonObj.getString("token");
			// The token is stored before the user is parsed, so a reply whose user object fails to
			// parse still leaves the new session token in SharedPrefs.
			SharedPrefs.put("token", token);
			User user = null;
			// A JSON null, an empty string and a failed parse all leave the returned map holding
			// "user" mapped to null.
			if(!jsonObj.isNull("user") && !jsonObj.getString("user").equals("")){
				String userStr = jsonObj.getString("user");
				user = parseUser(userStr);
				if(null != user){
					// The id is kept both in preferences and on the application singleton, so any
					// change to one must keep the other in step.
					SharedPrefs.put("userId", user.getUserId());
					MainApplication.getInstance().userId = user.getUserId();
				}
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user", user);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
	}

	@Override
	public Map<String, Object> loginThird(String accessToken) throws NoNetworkException {
		String deviceInfo = buildDeviceInfo();
		String channel = DeviceInfo.getChannel();
		String ip = DeviceInfo.getLocalIpAddress();
		try {
			// The third-party access token is replaced by its DES ciphertext in hex. If encryption
			// throws, the error is printed and the original value is posted instead.
			DesCipher des = new DesCipher("DES_KEY_PLACEHOLDER");
			accessToken = des.encryptToHex(accessToken);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String[] keys = {"accessToken","deviceInfo","creative", "ip"};
		String[] values = {accessToken,deviceInfo,channel, ip};
		String action = "http://api.example/magic/s/v1/user/thirdLogin";
		String retStr = HttpUtils.postKeyValues(action, keys, values);
		retStr = HttpUtils.decode(retStr);
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			String token = jsonObj.getString("token");
			SharedPrefs.put("token", token);
			User user = null;
			if(!jsonObj.isNull("user")){
				String userStr = jsonObj.getString("user");
				if(!userStr.equals("")){
					user = parseUser(userStr);
					if(null != user){
						SharedPrefs.put("userId", user.getUserId());
						MainApplication.getInstance().userId = user.getUserId();
					}
				}
				// Goal is only read when a user was parsed. getJSONObject needs userSettingsInfo
				// to be a JSON object, and "goal" must be present. A non-empty string value, or a
				// missing goal, therefore throws, and the whole call ends in NoNetworkException.
				if(null != user && !jsonObj.isNull("userSettingsInfo") && !jsonObj.getString("userSettingsInfo").equals("")) {
					JSONObject uSettingObj = jsonObj.getJSONObject("userSettingsInfo");
					user.setGoal(uSettingObj.getInt("goal"));
				}
			}
			// the server marks a first login with "first" == -1
			boolean isFirst = false;
			// A missing or null "first", or any integer other than -1, leaves isFirst false. A
			// value that is not numeric throws.
			if(!jsonObj.isNull("first")) {
				int isFirstInt = jsonObj.getInt("first");
				if(isFirstInt == -1) {
					isFirst = true;
				}
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user", user);
			map.put("isFirst", isFirst);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
	}
	
	/**
	 * Posts the same request as login, but sends psd without hashing it. Only the stored token is
	 * refreshed: no user is parsed and userId is left untouched.
	 */
	@Override
	public void loginValidate(String account, String psd) throws NoNetworkException {
		String deviceInfo = buildDeviceInfo();
		String channel = DeviceInfo.getChannel();
		String ip = DeviceInfo.getLocalIpAddress();
		LogUtil.info("UserRestImpl", "login psd2 = ***");
		String[] keys = {"appName","account","password","deviceInfo","ip","creative"};
		String[] values = {"sampleScale",account,psd,deviceInfo,ip,channel};
		String action = "http://api.example/magic/s/v1/user/login";
		LogUtil.info("UserRestImpl", action);
		String retStr = HttpUtils.postKeyValues(action, keys, values);
		retStr = HttpUtils.decode(retStr);
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			String token = jsonObj.getString("token");
			SharedPrefs.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
	}
	
	/**
	 * Channel, device info and ip come from the caller, and psd is posted as given. register
	 * collects these values itself and hashes the password. Both use the same endpoint and discard
	 * the reply.
	 */
	@Override
	public void registByEmail(String account, String channel, String deviceInfo,
			String ip, String psd) {
		String[] keys = {"account","password","deviceInfo","ip","creative"};
		String[] values = {account,psd,deviceInfo,ip,channel};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/register", keys, values);
	}

	/**
	 * Returns the token and userId from the reply without storing either in SharedPrefs, so
	 * persisting them is up to the caller.
	 */
	@Override
	public Map<String, Object> registByMobile(String channel,
			String deviceInfo, String mobile, String password) throws NoNetworkException {
		String[] keys = {"creative","deviceInfo","telephone","password"};
		Object[] values = {channel,deviceInfo,mobile,password};
		String retStr = HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/registerByMobile", keys, values);
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			String token = jsonObj.getString("token");
			int userId = jsonObj.getInt("userId");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("token", token);
			map.put("userId", userId);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
	}
	
	/**
	 * The password is Md5-hashed here, matching what login sends for the same account.
	 */
	@Override
	public void register(String account, String psd) {
		String deviceInfo = buildDeviceInfo();
		String channel = DeviceInfo.getChannel();
		String ip = DeviceInfo.getLocalIpAddress();
		String pwdMd5 = Md5.md5(psd);
		String[] keys = {"account","password","deviceInfo","ip","creative"};
		String[] values = {account,pwdMd5,deviceInfo,ip,channel};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/register", keys, values);
	}

	/**
	 * No token is sent. The telephone alone identifies the account, and the reply is ignored.
	 */
	@Override
	public void retrievePassword(String telephone, String password) {
		String[] keys = {"telephone","password"};
		Object[] values = {telephone,password};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/resetPwd", keys, values);
	}

	/**
	 * Sends isForget as 0, while sendSMSCodeForRetrieve sends 1; otherwise the two calls are the
	 * same. The reply's "smsCode" value is returned, and a reply without it throws
	 * NoNetworkException.
	 */
	@Override
	public String sendSMSCodeForRegist(String telephone) throws NoNetworkException {
		String[] keys = {"telephone","isForget"};
		Object[] values = {telephone,0};
		String retStr = HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/sendSMSCode", keys, values);
		String smsCode = null;
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			smsCode = jsonObj.getString("smsCode");	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
		return smsCode;
	}

	@Override
	public String sendSMSCodeForRetrieve(String telephone) throws NoNetworkException {
		String[] keys = {"telephone","isForget"};
		Object[] values = {telephone,1};
		String retStr = HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/sendSMSCode", keys, values);
		String smsCode = null;
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			smsCode = jsonObj.getString("smsCode");	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
		return smsCode;
	}

	@Override
	public void updateDesiredWeight(UserScaleInfo scaleInfo) {
		String token = SharedPrefs.getString("token","");
		String[] keys = {"token","desiredWeight"};
		// The float goes into the Object array boxed as a Float, so HttpUtils receives the number,
		// not a preformatted string.
		Object[] values = {token,scaleInfo.getDesiredWeight()};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/scale/updateDesiredWeight", keys, values);
	}
	
	/**
	 * updateMeasureData, updateNickname, updateSignature, updateNicknameAvatar and updateUserInfo
	 * all post to the updateUser endpoint, each with its own subset of fields beside the token.
	 * The sex parameter is sent under the key "gender".
	 */
	@Override
	public void updateMeasureData(int sex, long birthday, int weight,
			int height, int goal, String signature) {
		String token = SharedPrefs.getString("token","");
		String[] keys = {"token","gender","birthday","weight","height","goal","signature"};
		Object[] values = {token,sex,birthday,weight,height,goal,signature};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/updateUser", keys, values);
	}

	@Override
	public void updateNickname(String nikename) {
		String token = SharedPrefs.getString("token","");
		String[] keys = {"token","nickname"};
		String[] values = {token,nikename};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/updateUser", keys, values);
	}
	
	/**
	 * The new portrait URL is read back from "headImageUrl" in the decoded reply. A reply without
	 * that key surfaces as NoNetworkException.
	 */
	@Override
	public Map<String, Object> updateNicknameAvatar(String nikename,
			String headImageUrl) throws NoNetworkException {
		String token = SharedPrefs.getString("token","");
		String[] keys = {"token","nickname","portrait"};
		String[] values = {token,nikename,headImageUrl};
		String retStr = HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/updateUser", keys, values);
		retStr = HttpUtils.decode(retStr);
		try {
			JSONObject jsonObj = new JSONObject(retStr);
			String url = jsonObj.getString("headImageUrl");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("headImageUrl", url);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NoNetworkException();
		}
	}

	@Override
	public void updateSignature(String signature) {
		String token = SharedPrefs.getString("token","");
		// A null signature is turned into the empty string before logging and posting, so the
		// posted value is never null.
		if (signature == null) {
			signature = "";
		}
		LogUtil.info("UserRestImpl", "更新的签名是：" + signature);
		String[] keys = {"token","signature"};
		String[] values = {token,signature};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/updateUser", keys, values);
	}

	@Override
	public void updateUserInfo(User user) {
		String token = SharedPrefs.getString("token","");
		String nickname = user.getNickname();	
		int sex = user.getSex();
		long birthday = user.getBirthday();
		int weight = user.getWeight();
		int height = user.getHeight();
		int goal = user.getGoal();
		String signature = user.getSignature();
		String avatar = user.getAvatar();
		String[] keys = {"token","nickname","gender","birthday","weight","height","goal","signature","portrait"};
		Object[] values = {token,nickname,sex,birthday,weight,height,goal,signature,avatar};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/updateUser", keys, values);
	}

	/**
	 * The reply is discarded, so whether the nickname passed verification is not visible to the
	 * caller.
	 */
	@Override
	public void verifyNickname(String nikename) {
		String token = SharedPrefs.getString("token","");
		String[] keys = {"token","nickname"};
		String[] values = {token,nikename};
		HttpUtils.postKeyValues("http://api.example/magic/s/v1/user/verifyNickName", keys, values);
	}
}
