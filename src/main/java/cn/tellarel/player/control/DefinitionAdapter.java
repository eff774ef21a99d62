/*
 * Supplies rows for the setting panel's name lists. Each row is a centred TextView showing one
 * name, with a different colour when its position equals the selected index. ProportionAdapter
 * reuses it for the scales.
 */
package cn.tellarel.player.control;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a list of names, the definitions or the scales; the playing one is marked.
 */
class DefinitionAdapter extends BaseAdapter {
	final PlaySettingPanel panel;
	final ArrayList<String> names;
	/**
	 * -1 marks no row.
	 */
	private int selected = -1;

	DefinitionAdapter(PlaySettingPanel panel, ArrayList<String> names) {
		this.panel = panel;
		this.names = names;
	}

	/**
	 * Changes the mark without notifying, so the rows repaint only on the next redraw; setSelected
	 * notifies at once.
	 */
	void selectItem(int position) {
		selected = position;
	}

	void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their size and padding from creation, so only the text and colour are
		// set on every call.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(panel.activity);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(20);
			text.setPadding(0, 12, 0, 12);
		}
		text.setText(names.get(position));
		// The selected row takes the first colour and all other rows the second.
		text.setTextColor(position == selected ? 0xff33b5e5 : 0xfff8f8ff);
		return text;
	}
}
