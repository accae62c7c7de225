/*
 * Declares network calls that upload BodyInfo lists and download paged exercise data.
 */
package com.belrevex.scale.model.bodyinfo;

import java.util.List;

public interface BodyinfoRest {

    public String uploadBodyinfo(List<BodyInfo> list);

    public String downloadExercise(long begin, int pageIndex);

}
