/*
 * Feeds a list view with live stations. setData swaps in a station list and a parallel list of
 * favourite flags, then asks the view to redraw. getView binds each station's id, name and
 * favourite mark into a three-column row. Both lists start empty, so the adapter shows nothing
 * until setData is called.
 */
package cn.tellarel.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tellarel.model.StationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the live channel list: number, name and favourite mark.
 */
public final class LiveChannelStationAdapter extends BaseAdapter {
  private final Activity activity;
  private List<StationInfo> stations = new ArrayList<StationInfo>();
  private List<Boolean> favorites = new ArrayList<Boolean>();

  public LiveChannelStationAdapter(Activity activity) {
    this.activity = activity;
  }

  /** Favourite flags pair with stations by position. */
  public void setData(List<StationInfo> stations, List<Boolean> favorites) {
    this.stations = stations;
    // The lists are kept as given, not copied. favorites must be at least as long as stations, or
    // binding a row past its end throws IndexOutOfBoundsException.
    this.favorites = favorites;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return stations.size();
  }

  @Override
  public StationInfo getItem(int position) {
    return stations.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout row = (LinearLayout) convertView;
    if (row == null) {
      row = new LinearLayout(activity);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setPadding(16, 10, 16, 10);
      // Number, name (taking the spare width) and favourite mark.
      for (int i = 0; i < 3; i++) {
        TextView text = new TextView(activity);
        text.setTextColor(0xfff8f8ff);
        text.setTextSize(20);
        text.setPadding(8, 0, 8, 0);
        text.setSingleLine(true);
        // Only the middle column has width 0 and weight 1. The name therefore takes whatever width
        // the number and mark leave, and it stays on one line instead of pushing the mark out.
        row.addView(text, i == 1
            ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
            : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }
    StationInfo station = stations.get(position);
    ((TextView) row.getChildAt(0)).setText(String.valueOf(station.getStationId()));
    ((TextView) row.getChildAt(1)).setText(station.getStationName());
    ((TextView) row.getChildAt(2)).setText(favorites.get(position) ? "\u2605" : "");
    return row;
  }
}
