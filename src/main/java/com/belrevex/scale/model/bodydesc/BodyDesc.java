package com.belrevex.scale.model.bodydesc;

/**
 * The text that describes one body parameter (name) of one reading, in one language: a t_body_desc row
 * and an element of the server's bodyDescs list.
 */
public class BodyDesc {

	public int userId;
	public long time;
	public String name;
	public String language;
	public String desc;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public String toString() {
		return "BodyDesc [userId=" + userId + ", time=" + time + ", name=" + name
				+ ", language=" + language + ", desc=" + desc + "]";
	}
}
