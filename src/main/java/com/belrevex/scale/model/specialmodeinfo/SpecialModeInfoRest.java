/*
 * Declares server calls that upload mode records and download data from a start time, one page at
 * a time.
 */
package com.belrevex.scale.model.specialmodeinfo;

import java.util.List;

public interface SpecialModeInfoRest {
	public String uploadSpecialModeInfo(List<SpeciclModeInfo> speciclModeInfoList);
	
	/**
	 * 获取指定时间之后的称量数据
	 * @param begin
	 * @param pageIndex
	 */
	public String downloadExercise(long begin, int pageIndex);
}
