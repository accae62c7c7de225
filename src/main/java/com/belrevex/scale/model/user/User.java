/*
 * Plain data holder for one account, filled from the t_user row or from the user object the server
 * sends, with public fields and matching getters and setters. The scale command reads sex, height
 * and birthday from it: sex 1 is sent as 1 and any other value as 0, height goes out as one byte,
 * and birthday is turned into an age by DateUtils.getAge.
 */
package com.belrevex.scale.model.user;

/**
 * A signed-in account: the t_user row and the user object the server sends.
 */
public class User {

	/**
	 * The account's key, used as userId in BodyDesc rows as well.
	 */
	public int userId;
	public String account;
	public String password;
	public String nickname;
	public String telephone;
	public String signature;
	public String avatar;
	public String platformType;
	public String platformId;
	/**
	 * Only the value 1 counts as male in the scale command; every other value is sent as female.
	 */
	public int sex;
	/**
	 * Height in centimetres, cast to a single byte in the scale command, so only values up to 255
	 * survive unchanged.
	 */
	public int height;
	public int weight;
	/**
	 * Passed to DateUtils.getAge, whose result becomes the age byte of the scale command.
	 */
	public long birthday;
	public int goal;
	public long createTime;
	public long lastLoginTime;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPlatformType() {
		return platformType;
	}
	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}
	public String getPlatformId() {
		return platformId;
	}
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public long getBirthday() {
		return birthday;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public int getGoal() {
		return goal;
	}
	public void setGoal(int goal) {
		this.goal = goal;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
