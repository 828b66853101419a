/*
 * Caches one train-type row's title and checkbox views, which TrainTypeListAdapter stores in the
 * row's tag.
 */
package ctrip.android.train.part.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 本类描述：TrainTypeListAdapter保存TextView和ImageView的类
 */
public class TrainTypeViewHolder {

  public TextView titleView;
  public ImageView checkBox;

  public TrainTypeViewHolder() {
    super();
  }

}
