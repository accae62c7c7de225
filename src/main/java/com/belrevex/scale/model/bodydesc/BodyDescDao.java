package com.belrevex.scale.model.bodydesc;

import java.util.List;

/**
 * Storage for BodyDesc records, looked up by user, time, language and, in one overload, name.
 */
public interface BodyDescDao {
	
	boolean saveBodyDesc(BodyDesc bodyDesc);
	
	BodyDesc getBodyDesc(int userId, long time, String name, String language);

	boolean saveBodyDesc(List<BodyDesc> items);

	void updateBodyDesc(BodyDesc item);
	
	boolean isExistBodyDesc(BodyDesc item);
	
	List<BodyDesc> getBodyDescs(int userId);
	public List<BodyDesc> getBodyDesc(int userId,long time,String language);

	void deleteBodyDescs(int userId);
	
}
