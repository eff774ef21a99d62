/*
 * Builds the rows of the source picker from a list of SourceItem. Each row shows the item's name,
 * highlighted when its position matches the one given to selectItem. Under the name is a tip that
 * the owning PlaySettingPanel fills for the item's id. The list is used as given, and a row's
 * views are built once and then rebound each time the row is reused.
 */
package cn.tellarel.player.control;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the source list: the provider name and a tip on its best definition.
 */
final class SourceAdapter extends BaseAdapter {
	final PlaySettingPanel panel;
	final ArrayList<SourceItem> items;
	/**
	 * -1 highlights no row. selectItem only stores the position, so the colour changes when the
	 * list next binds its rows.
	 */
	private int selected = -1;

	SourceAdapter(PlaySettingPanel panel, ArrayList<SourceItem> items) {
		this.panel = panel;
		this.items = items;
	}

	void selectItem(int position) {
		selected = position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its two TextViews, so only a new row builds them. The binding below
		// finds them by child index: the name at 0 and the tip at 1.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(panel.activity);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setGravity(Gravity.CENTER);
			row.setPadding(0, 12, 0, 12);
			TextView name = new TextView(panel.activity);
			name.setGravity(Gravity.CENTER);
			name.setTextSize(20);
			row.addView(name);
			TextView tip = new TextView(panel.activity);
			tip.setGravity(Gravity.CENTER);
			tip.setTextSize(14);
			tip.setTextColor(0xfff8f8ff);
			row.addView(tip);
		}
		SourceItem item = items.get(position);
		TextView name = (TextView) row.getChildAt(0);
		name.setText(item.name);
		name.setTextColor(position == selected ? 0xff33b5e5 : 0xfff8f8ff);
		// The tip view goes to the panel with the item's id on every bind, so a reused row gets
		// its tip set again each time.
		panel.showDefinitionTip((TextView) row.getChildAt(1), item.id);
		return row;
	}
}
