/*
 * Behaves exactly like DefinitionAdapter, marking the chosen row, but lists the scale names.
 */
package cn.tellarel.player.control;

import java.util.ArrayList;

/**
 * Rows of the scale list; the scale in use is marked.
 */
final class ProportionAdapter extends DefinitionAdapter {
	ProportionAdapter(PlaySettingPanel panel, ArrayList<String> names) {
		super(panel, names);
	}
}
