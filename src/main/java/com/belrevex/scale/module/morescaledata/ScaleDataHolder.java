/*
 * Holds one row's title and icon views, together with the AllDataTimeAdapter passed to its
 * constructor.
 */
package com.belrevex.scale.module.morescaledata;

import android.widget.ImageView;
import android.widget.TextView;

public final class ScaleDataHolder
{
  public TextView titleView;
  public ImageView iconView;
  final AllDataTimeAdapter host;

  public ScaleDataHolder(AllDataTimeAdapter allDataAdapter)
  {
    this.host = allDataAdapter;
  }
}
