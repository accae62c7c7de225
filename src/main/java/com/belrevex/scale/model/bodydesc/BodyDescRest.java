/*
 * Declares a network call that returns body descriptions for one BodyInfo.
 */
package com.belrevex.scale.model.bodydesc;

import com.belrevex.scale.model.bodyinfo.BodyInfo;

public interface BodyDescRest {

	public String downloadBodyDesc(BodyInfo info);
	
}
