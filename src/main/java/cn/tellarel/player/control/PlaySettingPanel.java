/*
 * Drives the in-player settings panel: it builds the media choices for one episode (sources,
 * definitions, link types, URLs and segments) from the shared ChannelRegistry list, keeps the
 * user's choice in a PlaySelection, and mirrors committed choices into the BoxSnapshot playInfo.
 * startPlay must run first. It sets up the tab layout and calls setupMedia, which fills mediaInfo
 * and selection and wires the three ListViews to their adapters. handleKey then moves between tabs
 * and list items. onBack hides the open tab, copies the selection into playInfo when asked, and
 * reports to the activity through EpisodeLoader. The player reads the chosen URL, link type,
 * segment and time limits back through the public getters.
 */
package cn.tellarel.player.control;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tellarel.cloudbox.Cloudbox;
import cn.tellarel.model.Channel;
import cn.tellarel.model.ChannelList;
import cn.tellarel.model.Source;
import cn.tellarel.model.Url;
import cn.tellarel.media.BoxSnapshot;
import cn.tellarel.media.ChannelRegistry;
import cn.tellarel.player.util.BitmapLoader;
import cn.tellarel.player.util.CommonUtils;
import cn.tellarel.player.util.Logger;
import cn.tellarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalDb;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

public final class PlaySettingPanel {
	/**
	 * The hosting activity itself, cast in the constructor; onBack reports every panel close
	 * through it.
	 */
	EpisodeLoader listener;

	ArrayList<String> proportionNames;

	/**
	 * False only while the panel is open; showMenu clears it and onBack sets it back, so the tab
	 * view is hidden once per opening.
	 */
	public boolean menuHidden = true;

	private RelativeLayout episodeLayout;
	private RelativeLayout sourceLayout;
	private RelativeLayout definitionLayout;
	private RelativeLayout proportionLayout;

	/**
	 * Number of tabs set by startPlay: 3 for movies, 4 otherwise. It stays 0 before startPlay,
	 * which the left-key guard in handleKey checks.
	 */
	private int tabCount = 0;
	/**
	 * Index of the tab in view; showMenu resets it to 0 and handleKey keeps it within
	 * 0..tabCount-1.
	 */
	private int currentTab = TAB_SOURCE;
	Activity activity;

	View settingView;

	private ListView definitionList;
	ListView sourceList;
	private ListView proportionList;

	ArrayList<String> definitionNames;
	ArrayList<SourceItem> sources;

	DefinitionAdapter definitionAdapter;
	SourceAdapter sourceAdapter;
	ProportionAdapter proportionAdapter;

	/**
	 * These tab indexes are static and not final, so startPlay's reassignment for movies or series
	 * changes them for every instance of the panel.
	 */
	public static int TAB_SOURCE = 0;
	public static int TAB_EPISODE = 1;
	public static int TAB_DEFINITION = 2;
	public static int TAB_PROPORTION = 3;

	private TextView episodeText;
	private TextView playNameText;
	private RelativeLayout episodeRelLayout;

	private Handler handler = new ListRefreshHandler(this);

	/**
	 * Episode that is actually playing; selection's episode may differ while the user browses the
	 * episode tab, and the confirm key either commits it here or restores it.
	 */
	private int currentEpisode;

	/**
	 * Rebuilt by setupMedia for each episode; null until then, which getCurrentLength and
	 * getLinkType check for.
	 */
	MediaInfo mediaInfo;

	/**
	 * Holds the current source id, definition name, scale label and episode; setupMedia replaces
	 * it with a fresh object each time.
	 */
	PlaySelection selection;

	private BoxSnapshot playInfo;

	FinalDb dataStore;

	/**
	 * Position in the current definition's segment list for multi-part links; playEpisode resets
	 * it and hasNextPart advances it.
	 */
	private int partIndex = 0;

	/**
	 * All views are looked up by name through ResourceUtils, so the activity's layout must already
	 * hold them, and the activity must implement EpisodeLoader or the cast fails. A null info
	 * leaves playInfo null, while setupMedia and onBack write to it, so startPlay needs a non-null
	 * snapshot.
	 */
	public PlaySettingPanel(Activity act, BoxSnapshot info,FinalDb dataStore) {
		activity = act;
		this.dataStore = dataStore;
		listener = (EpisodeLoader) act;

		settingView = activity.findViewById(ResourceUtils.getId(activity, "play_setting"));
		definitionLayout = (RelativeLayout) activity.findViewById(ResourceUtils.getId(activity,
				"definition_layout"));
		definitionList = (ListView) activity.findViewById(ResourceUtils.getId(activity,
				"definitionList"));
		sourceLayout = (RelativeLayout) activity.findViewById(ResourceUtils.getId(activity,
				"source_layout"));
		sourceList = (ListView) activity.findViewById(ResourceUtils.getId(activity,
				"sourceList"));

		proportionLayout = (RelativeLayout) activity.findViewById(ResourceUtils.getId(activity,
				"proportion_layout"));

		proportionList = (ListView) activity.findViewById(ResourceUtils.getId(activity,
				"proportionList"));
		episodeLayout = (RelativeLayout) activity.findViewById(ResourceUtils.getId(activity,
				"episode_layout"));

		episodeRelLayout = (RelativeLayout) activity.findViewById(ResourceUtils.getId(activity,
				"relEpisode"));

		episodeText = (TextView) activity
				.findViewById(ResourceUtils.getId(activity, "tvEpisode"));

		playNameText = (TextView) activity
				.findViewById(ResourceUtils.getId(activity, "playName"));

		// The panel starts invisible; showMenu makes it visible and slides it in.
		settingView.setVisibility(View.INVISIBLE);

		if (info != null) {
			playInfo = info;
		}
	}

	/**
	 * Finds the channel whose episode matches, flattens its sources into a MediaInfo, then chooses
	 * source and definition and pushes them into playInfo and the three lists. Returns -1 when the
	 * registry holds no such episode (mediaInfo is then left null) and 0 otherwise.
	 */
	private int setupMedia(String source, String definition, String scaleMode,
			int episode) {
		Logger.debug("boxui.CurrentMediaInfo", "我要取第+++++++++++++++：" + episode
				+ " 的信息");
		Logger.debug("boxui.CurrentMediaInfo", "总共有++++++++++++++++："
				+ ChannelRegistry.channelList.getChannelCount());
		MediaInfo mediaInfo = null;

		if (ChannelRegistry.channelList != null) {
			for (Channel channel : ChannelRegistry.channelList.getChannels()) {
				Logger.debug("boxui.CurrentMediaInfo", "查到第：" + channel.getEpisode());
				if (channel.getEpisode() == episode) {
					mediaInfo = new MediaInfo();

					// ///////////////////// 所有的源

					for (Source s : channel.getSources()) {

						SourceItem item = new SourceItem();
						// Source ids become decimal strings here; every map in MediaInfo and every
						// SourceItem is keyed by this form, so callers pass ids as strings too.
						String sourceKey = s.getSourceId() + "";

						if (sourceKey.equals("500")) {
							// 源 500 不予显示
							continue;
						}

						item.id = sourceKey;
						item.name = s.getProvider().getName();
						mediaInfo.sources.add(item);

						// For each source, definitions, linkTypes and urls are filled in the same
						// url order, so a definition's index in its list is also the index of its
						// plain URL.
						for (Url url : s.getUrls()) {
							String d = url.getDefinition();

							if (sourceKey != null && d != null) {
								ArrayList<String> list = mediaInfo.definitions
										.get(sourceKey);

								if (list == null) {
									list = new ArrayList<String>();
								}

								list.add(d);
								mediaInfo.definitions.put(sourceKey, list);
							}
							int linkType=url.getLinkType();
							Logger.debug("devlog", "addDefiniUrlType=========source="+sourceKey+"========def========"+d+"=======type"+linkType);
							if(mediaInfo.linkTypes==null){
								mediaInfo.linkTypes= new HashMap<String, HashMap<String, Integer>>();	
							}
							HashMap<String, Integer> defTypes=mediaInfo.linkTypes.get(sourceKey);
							if(defTypes==null){
								defTypes= new HashMap<String, Integer>();
							}
							// Keyed by definition name; if two urls of one source share a
							// definition, the later url's link type replaces the earlier one.
							defTypes.put(d, linkType);
							mediaInfo.linkTypes.put(sourceKey, defTypes);
							Logger.debug("devlog", "url type=========" + url.getLinkType());
							Logger.debug("devlog",
									"url content=========" + url.getUrl());
							// A several-part link also keeps its place in the plain list, so that
							// the list stays in step with the definitions.
							switch (url.getLinkType()) {
							case 1:
								mediaInfo.addSegmentUrl(sourceKey, url.getUrl());
							case 0:
								String u = url.getUrl();

								if (sourceKey != null && u != null) {
									ArrayList<String> list = mediaInfo.urls
											.get(sourceKey);

									if (list == null) {
										list = new ArrayList<String>();
									}

									list.add(u);
									mediaInfo.urls.put(sourceKey, list);
								}

								break;
							}
						}
					}

					Logger.debug("boxui.CurrentMediaInfo",
							"所有的源: " + mediaInfo.sources.toString());
					Logger.debug("boxui.CurrentMediaInfo",
							"所有的源: " + mediaInfo.definitions.toString());
					Logger.debug("boxui.CurrentMediaInfo",
							"所有的源: " + mediaInfo.urls.toString());
					Logger.debug("boxui.CurrentMediaInfo",
							"所有的源: " + mediaInfo.segmentGroups.toString());
					break;
				}
			}
		}
		this.mediaInfo = mediaInfo;

		if (this.mediaInfo == null) {
			return -1;
		}

		selection = new PlaySelection(this);

		ArrayList<SourceItem> items = mediaInfo.sources;
		boolean isIn = false;
		// A requested source that is null or not in the list falls back to the first listed
		// source.
		for (int i = 0; i < items.size(); i++) {
			if (source != null && items.get(i).id.equals(source)) {
				isIn = true;
				break;
			}
		}
		if (isIn == false) {
			source = mediaInfo.sources.get(0).id;
		}

		selection.setSource(source);

		ArrayList<String> currDefinitions = mediaInfo
				.getDefinitions(selection.source);

		// An exact match keeps the requested definition. Otherwise the saved default definition
		// stands in for a null request, and pickDefinition finds the nearest one offered, which
		// may be null if nothing matches.
		if (definition != null && currDefinitions.contains(definition)) {
			selection.setDefinition(definition);
		} else {

			String currentDefinition = definition;

			if (currentDefinition == null) {
				currentDefinition = PlayUtils.getDefinitionName(PlayUtils.getDefinitionSetting());
			}

			currentDefinition = pickDefinition(currentDefinition, currDefinitions);

			selection.setDefinition(currentDefinition);
		}

		selection.setScale(scaleMode);

		currentEpisode = episode;
		selection.setEpisode(episode);

		// The chosen source and definition are written into playInfo at once, so getStartTime and
		// a later startPlay see the same choice; the url field holds the definition name, not an
		// address.
		int sourceId = Integer.valueOf(selection.getSource());
		playInfo.setUrl(selection.getDefinition());
		playInfo.setDisplayMode(sourceId);

		String display = PlayUtils.getSourceName(sourceId);

		if (CommonUtils.isNotEmpty(display)) {
			playInfo.setRemark(display);
		}

		playInfo.setCover(selection.getScale());
		// setBoxType stores the episode number in playInfo; startPlay and playNextEpisode read it
		// back as such.
		playInfo.setBoxType(episode);

		// ///////////////////////// 比例

		proportionNames = new ArrayList<String>();
		// These labels must match the scales array in startPlay, because the highlighted row is
		// found with indexOf on selection's scale string; a scale not in the list gives index -1.
		proportionNames.add("原始比例");
		proportionNames.add("铺满全屏");

		proportionAdapter = new ProportionAdapter(this, proportionNames);
		proportionAdapter.selectItem(proportionNames.indexOf(selection
				.getScale()));

		proportionList.setAdapter(proportionAdapter);
		proportionList.setFocusable(false);
		proportionList.setOnItemClickListener(new ProportionItemClickListener(this));

		// The lists are built only after selection is final, so each adapter highlights the chosen
		// row.
		refreshTitle();
		setupDefinitionList();
		setupSourceList();

		return 0;
	}

	/**
	 * 从可供选择的清晰度中选出一个合适的
	 */
	private static String pickDefinition(String requestedDefinition,
			ArrayList<String> definitionList) {
		// ori, shd, hd, sd
		String definition = null;
		// Walks the fixed order ori, shd, hd, sd from the requested name, wraps around, and
		// returns the first name the list offers. Example: request hd with list [sd, ori]: i=0
		// checks hd, then i=1 checks sd and returns it. Request sd with list [hd] wraps through
		// sd, ori and shd before returning hd. A request outside the four names, a null request or
		// an empty list returns null.
		if (requestedDefinition != null && definitionList != null
				&& definitionList.size() != 0) {

			int maxCount = 4;
			ArrayList<String> all = new ArrayList<String>();
			all.add("ori");
			all.add("shd");
			all.add("hd");
			all.add("sd");

			int current = all.indexOf(requestedDefinition);

			if (current == -1) {
				return definition;
			}

			Logger.debug("box.ui", "当前的清晰度：" + requestedDefinition);
			Logger.debug("box.ui", "可选择的清晰度：" + definitionList.toString());

			for (int i = 0; i < maxCount; i++) {
				int range = current + i;
				int j = range % maxCount;
				String d = all.get(j);
				if (definitionList.contains(d)) {
					return d;
				}
			}
		}

		return definition;
	}

	/**
	 * Drops focus, puts the selection back on the first row and makes the list unfocusable, so
	 * arrow keys go to the tab bar until handleKey focuses the list again.
	 */
	private static void resetListFocus(ListView listView) {
		listView.clearFocus();
		listView.setSelection(0);
		listView.setFocusable(false);
	}

	/**
	 * Shows a capability tip for the best definition the source offers; ori is checked before shd,
	 * and a source with neither gets an empty tip.
	 */
	void showDefinitionTip(TextView textView, String source) {
		ArrayList<String> list = mediaInfo.getDefinitions(source);
		String tip = "";
		if (list.contains("ori")) {
			tip = "支持蓝光";
		} else if (list.contains("shd")) {
			tip = "支持超清";
		}
		textView.setText(tip);
	}

	/**
	 * Closes without changing the episode, passing -1 as the episode to play.
	 */
	void closeSetting(boolean changeUrl) {
		onBack(changeUrl, false, -1);
	}

	/**
	 * Highlights the source row, swaps definitionNames to that source's list and picks a
	 * definition before storing the source in selection. The saved default definition wins if
	 * offered; else the current one stays if offered; else pickDefinition finds the nearest, and
	 * if it finds none the method returns before selection's source changes.
	 */
	void selectSource(String source) {

		for (int i = 0; i < sources.size(); i++) {
			if (sources.get(i).id.equals(source)) {
				sourceAdapter.selectItem(i);
				break;
			}
		}

		definitionNames = mediaInfo.getDefinitions(source);
		Logger.debug("devlog", "设置源 id==="+source);
		Logger.debug("box.ui", "可选择的清晰度：" + definitionNames.toString());

		String videoDef = PlayUtils.getDefinitionName(PlayUtils.getDefinitionSetting());

		// 默认清晰度在列表中则选中它；否则当前清晰度不在列表中时按顺序另选一个
		int index = definitionNames.indexOf(videoDef);
		if (index == -1) {
			String currentDefinition = selection.getDefinition();
			int currentDefinitionIndex = definitionNames.indexOf(currentDefinition);

			if (currentDefinitionIndex == -1) {
				String newDefinition = pickDefinition(currentDefinition,
						definitionNames);

				if (newDefinition == null) {
					return;
				}

				selection.setDefinition(newDefinition);
				definitionAdapter.selectItem(
						definitionNames.indexOf(newDefinition));
				
			}

		} else {
			selection.setDefinition(definitionNames.get(index));
			definitionAdapter.selectItem(
					definitionNames.indexOf(definitionNames.get(index)));
		}

		selection.setSource(source);
	}

	/**
	 * Hides only the view of the tab in view, since handleKey keeps just one shown. With changeUrl
	 * the selection is copied into playInfo, and the remark is looked up from the new display mode
	 * so the source name follows the source id. The listener is told in every case, even when the
	 * menu was already hidden.
	 */
	void onBack(final boolean changeUrl, boolean changePlay, int resPlayIndex) {

		if (!menuHidden) {
			menuHidden = true;
			if (currentTab == TAB_SOURCE) {
				hideView(sourceList);
				resetListFocus(sourceList);
			} else if (currentTab == TAB_DEFINITION) {
				hideView(definitionList);
				resetListFocus(definitionList);
			} else if (currentTab == TAB_PROPORTION) {
				hideView(proportionList);
				resetListFocus(proportionList);
			} else {
				hideView(episodeRelLayout);
			}

		}
		Logger.debug("box.ui", "按下：返回");
		Cloudbox.getInstance().playSound(Cloudbox.SOUND_BACK);
		if (changeUrl) {
			playInfo.setUrl(selection.getDefinition());
			playInfo.setDisplayMode(Integer.valueOf(selection.getSource()));
			playInfo.setRemark(PlayUtils.getSourceName(playInfo
					.getDisplayMode()));
			playInfo.setCover(selection.getScale());
		}
		listener.onSettingClosed(this, changeUrl, changePlay, resPlayIndex);
	}

	/**
	 * Fades the view out while moving it from the slide offset back to 0 over 400 ms;
	 * HideAnimListener receives the animation's events.
	 */
	private void hideView(final View view) {

		view.setAlpha(1f);
		ObjectAnimator aniAlpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
		ObjectAnimator aniY = ObjectAnimator.ofFloat(view, "translationY",
				getSlideDistance(), 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setTarget(view);
		animatorSet.play(aniAlpha).with(aniY);
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new HideAnimListener(this, view));
		animatorSet.start();
	}

	/**
	 * GONE clears the tab's highlight and any other value paints it with the highlight colour; the
	 * next three setters follow the same rule for their own tabs.
	 */
	private void setDefinitionBackground(int visibility) {
		if (visibility == View.GONE) {
			definitionLayout
					.setBackgroundDrawable(null);
		} else {
			definitionLayout
					.setBackgroundResource(ResourceUtils.getColorId(activity,
							"backgroundColor1"));
		}
	}

	void setSourceBackground(int visibility) {
		if (visibility == View.GONE) {
			sourceLayout.setBackgroundDrawable(null);
		} else {
			sourceLayout
					.setBackgroundResource(ResourceUtils.getColorId(activity,
							"backgroundColor1"));
		}
	}

	private void setProportionBackground(int visibility) {
		if (visibility == View.GONE) {
			proportionLayout.setBackgroundDrawable(null);
		} else {
			proportionLayout.setBackgroundResource(ResourceUtils.getColorId(
					activity, "backgroundColor1"));
		}
	}

	private void setEpisodeBackground(int visibility) {
		if (visibility == View.GONE) {
			episodeLayout.setBackgroundDrawable(null);
		} else {
			episodeLayout.setBackgroundResource(ResourceUtils.getColorId(activity,
					"backgroundColor1"));
		}
	}

	/**
	 * Maps 0..3 to the four tab layouts and returns null for anything else; showMenu calls it with
	 * each of 0..3 to reset every background, so their order does not matter there.
	 */
	private RelativeLayout getTabLayout(int tab) {
		RelativeLayout result = null;
		switch (tab) {
		case 0:
			result = sourceLayout;
			break;
		case 1:
			result = definitionLayout;
			break;
		case 2:
			result = episodeLayout;
			break;
		case 3:
			result = proportionLayout;
			break;
		default:
			break;
		}
		return result;
	}

	void showSourceBackground() {
		setSourceBackground(View.VISIBLE);
	}

	/**
	 * For teleplays the episode box shows the snapshot's subtitle; the name line uses getTitle for
	 * every group.
	 */
	private void refreshTitle() {
		if(playInfo.getGroupId().equalsIgnoreCase("teleplay")){
			episodeText.setText(playInfo.getSubtitle()+"");
		}
		playNameText.setText(getTitle());
	}

	/**
	 * Rebuilds the definition adapter from the selected source's list and highlights the selected
	 * definition; a definition not in the list gives index -1.
	 */
	private void setupDefinitionList() {
		definitionNames = mediaInfo.getDefinitions(selection
				.getSource());
		definitionAdapter = new DefinitionAdapter(this, definitionNames);
		definitionAdapter.selectItem(definitionNames.indexOf(selection
				.getDefinition()));
		definitionList.setAdapter(definitionAdapter);
		definitionList.setFocusable(false);
		definitionList.setOnItemClickListener(new DefinitionItemClickListener(this));
	}

	/**
	 * sources refers to mediaInfo.sources, and the row matching selection's source id is
	 * highlighted.
	 */
	private void setupSourceList() {
		sources = mediaInfo.sources;
		sourceAdapter = new SourceAdapter(this, sources);
		for (int i = 0; i < sources.size(); i++) {
			if (sources.get(i).id.equals(selection.getSource())) {
				sourceAdapter.selectItem(i);
				break;
			}
		}
		sourceList.setAdapter(sourceAdapter);
		sourceList.setFocusable(false);
		sourceList.setOnItemClickListener(new SourceItemClickListener(this));
	}

	/**
	 * Distance used by every slide animation, read from the dimension resource named dip_80 and
	 * truncated to whole pixels.
	 */
	private int getSlideDistance() {
		return (int) activity.getResources().getDimension(
				ResourceUtils.getDimenId(activity, "dip_80"));
	}

	/**
	 * Only multi-part links report a length. It comes from MediaInfo.getLength for the selected
	 * source and the definition's index in definitionNames, so definitionNames must belong to that
	 * same source. Single links and a panel with no media give 0.
	 */
	public float getCurrentLength() {
		if (mediaInfo == null) {
			return 0;
		} else if (mediaInfo.getLinkType(selection.getSource(),
				selection.getDefinition()) == 1) {
			String source = selection.getSource();
			int def = definitionNames.indexOf(selection.getDefinition());
			return mediaInfo.getLength(source, def);
		}

		return 0;
	}

	/**
	 * Installs the episode list in the registry, decides where to resume, sets up the tabs for
	 * movies or series, and builds the media choices. Returns setupMedia's -1 when the snapshot's
	 * episode is not in the list.
	 */
	public int startPlay(ChannelList channelList) {

		ChannelRegistry.channelList = channelList;

		// positionX is logged as the total length and positionY as the played length; only a play
		// that has already started is checked.
		if (playInfo.getPositionY() > 0) {
			Logger.info(
					"box.ui",
					"视频总时长：" + playInfo.getPositionX() + " 视频已经播放的长度："
							+ playInfo.getPositionY());

			// 剩余时长不足 300000 时，有下一集则换到下一集，否则从头播放
			if ((playInfo.getPositionX() - playInfo.getPositionY()) < 1000 * 300) {
				

				// Example: total 3,000,000 and played 2,800,000 leave 200,000, under the limit, so
				// episode 5 moves to 6 if the registry has it and the position resets. With no
				// episode 6 the same episode restarts and its time label is reset.
				int currentEpisode =playInfo.getBoxType();
				 
				if (ChannelRegistry.hasChannel(currentEpisode+ 1)) {

					playInfo.setBoxType(currentEpisode + 1);
					playInfo.setPositionY(0);

				} else {
					playInfo.setPositionY(0);
					playInfo.setTitle("00:00:00");
				}
			}
		}

		// The definition comes from the saved setting; the remark is only logged here, while
		// setupMedia receives the display mode as the source.
		String definition = PlayUtils.getDefinitionName(PlayUtils.getDefinitionSetting());
		String source = playInfo.getRemark();

		// The saved scale is the decimal text of an index into scales; with nothing saved, index 0
		// is used.
		byte[] scaleBuf = Cocos2dxLocalStorage.getByteItem("102");
		int scaleIndex;
		if (scaleBuf != null) {
			scaleIndex = Integer.valueOf(new String(scaleBuf));
		} else {
			scaleIndex = 0;
		}

		String[] scales = { "原始比例", "铺满全屏" };
		String scale = scales[scaleIndex];

		Logger.info("box.ui", "清晰度：" + definition);
		Logger.info("box.ui", "源：" + source);
		Logger.info("box.ui", "播放尺寸：" + scale);

		// Movies have no episode tab, so its frame is hidden and the tabs after it move down one
		// index.
		if (playInfo.getGroupId().equalsIgnoreCase("movie")) {
			tabCount = 3;

			// 电影
			// 电影的Tab上没有"选集"
			activity.findViewById(ResourceUtils.getId(activity, "frameEpisode"))
					.setVisibility(View.GONE);

			TAB_SOURCE = 0;
			TAB_DEFINITION = 1;
			TAB_PROPORTION = 2;
		} else {
			tabCount = 4;
			activity.findViewById(ResourceUtils.getId(activity, "frameEpisode"))
					.setVisibility(View.VISIBLE);

			TAB_SOURCE = 0;
			TAB_EPISODE = 1;
			TAB_DEFINITION = 2;
			TAB_PROPORTION = 3;
		}

		// The source id is passed as its decimal string, matching the SourceItem ids built in
		// setupMedia.
		if (setupMedia(String.valueOf(playInfo.getDisplayMode()),
				definition, scale, playInfo.getBoxType())
				== -1) {
			return -1;
		}
		return 0;
	}

	public void setPartIndex(int partIndex) {
		this.partIndex = partIndex;
	}

	/**
	 * Moves the view up by the slide distance over 350 ms without fading; SlideOutListener
	 * receives the animation's events.
	 */
	public void slideOutView(final View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setTarget(view);
		ObjectAnimator aniY = ObjectAnimator.ofFloat(view, "translationY", 0,
				getSlideDistance() * -1);
		animatorSet.play(aniY);
		animatorSet.setDuration(350);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new SlideOutListener(this));
		animatorSet.start();
	}

	/**
	 * For a single link the URL sits at the same index in urls as the definition in its
	 * definitions list; a missing list is created empty and gives null. For a multi-part link the
	 * segment at partIndex is used. Any other link type returns an empty string.
	 */
	public String getCurrentUrl() {

		String resultUrl = "";
		String source = selection.getSource();
		String definition = selection.getDefinition();
		int type = mediaInfo.getLinkType(source, definition);
		if (type == 0) {// 单一链接
			Logger.debug("devlog", "type 0   单一链接");
			if (source == null || definition == null) {
				resultUrl = null;
			} else {
				ArrayList<String> list = mediaInfo.urls.get(source);

				if (list == null) {
					list = new ArrayList<String>();
					mediaInfo.urls.put(source, list);
				}

				ArrayList<String> currDefinitions = mediaInfo.getDefinitions(source);

				int index = currDefinitions.indexOf(definition);

				if (index == -1 || index >= list.size()) {
					resultUrl = null;
				} else {
					resultUrl = list.get(index);
					Logger.debug("devlog", "取  url  ===  " + resultUrl);
				}
			}
		} else if (1 == type) {
			Logger.debug("devlog", "type 1   多部分播放");
			resultUrl = mediaInfo.getSegmentInfo(source, definition).segments
					.get(partIndex).url;
		}
		return resultUrl;
	}

	/**
	 * Shows the view at alpha 0, then fades it in while moving it down by the slide distance over
	 * 300 ms.
	 */
	public void slideInView(View view) {
		view.setAlpha(0);
		view.setVisibility(View.VISIBLE);
		ObjectAnimator aniAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		ObjectAnimator aniY = ObjectAnimator.ofFloat(view, "translationY", 0,
				getSlideDistance());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setTarget(view);
		animatorSet.play(aniAlpha).with(aniY);
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new SlideInListener(this));
		animatorSet.start();
	}

	/**
	 * 播放某集视频，如果成功执行，则会返回true
	 */
	public boolean playEpisode(int episodeNumber) {

		// Only an episode present in the registry is played; otherwise nothing changes. The
		// current source, definition and scale are carried into the new episode, and setupMedia
		// falls back wherever the new episode lacks them.
		boolean success = ChannelRegistry.hasChannel(episodeNumber);

		if (success) {
			Channel channel = null;
			if (ChannelRegistry.channelList != null) {
				for (Channel c : ChannelRegistry.channelList.getChannels()) {
					if (c.getEpisode() == episodeNumber) {
						channel = c;
						break;
					}
				}
			}

			// The new episode starts from the beginning and takes its subtitle from the channel.
			playInfo.setPositionY(0);
			playInfo.setSubtitle(channel.getSubtitle());

			setupMedia(selection.getSource(),
					selection.definition, selection.scale,
					episodeNumber);

			// Reset after setupMedia so that a multi-part link starts at its first segment.
			partIndex = 0;
		}

		return success;
	}

	public int getPartIndex() {
		return partIndex;
	}

	/**
	 * Selects the source by its numeric id and closes the panel, copying the new choice into
	 * playInfo.
	 */
	public void switchSource(int sourceId) {
		selectSource(String.valueOf(sourceId));
		onBack(true, false, -1);
	}

	/**
	 * 0 when no media is set up; otherwise the link type stored for the selected source and
	 * definition.
	 */
	public int getLinkType() {
		int type = 0;
		if (mediaInfo != null) {
			String source = selection.getSource();
			String definition = selection.getDefinition();
			type = mediaInfo.getLinkType(source, definition);
		}
		return type;
	}

	/**
	 * Stores the position in playInfo and keeps its formatted text in the title field; startPlay's
	 * resume check reads the position back.
	 */
	public void setPlayedTime(int playedTime) {
		if (playInfo != null) {
			playInfo.setPositionY(playedTime);
			playInfo.setTitle(BitmapLoader.formatTime(playedTime));
		}
	}

	/**
	 * Segments of the selected source and definition; this expects a multi-part link to be
	 * selected.
	 */
	public ArrayList<Segment> getSegments() {
		String source = selection.getSource();
		String definition = selection.getDefinition();
		return mediaInfo.getSegmentInfo(source, definition).segments;
	}

	/**
	 * As the inline labels mark, 2001 and 2002 move between tabs, 2000 and 1999 move within a tab,
	 * 2003 confirms, and 2004 and 2005 close.
	 */
	public void handleKey(int keyCode) {
		Logger.debug("devlog", " setting handle key");
		
		switch (keyCode) {

		case 2001: // 左
		case 2002: // 右

			if (keyCode == 2001) {
				// 2001 steps to the next higher tab and stops at the last; 2002 steps down and
				// stops at 0. Example with four tabs: from tab 1, 2001 gives (1+4+1)%4 = 2 and
				// 2002 gives (1+4-1)%4 = 0.
				if (currentTab == tabCount - 1 || tabCount == 0) {
					break;
				}
				Logger.debug("box.ui", "按下：左");
				currentTab = (currentTab + tabCount + 1) % tabCount;
			} else if (keyCode == 2002) {
				if (currentTab == 0) {
					break;
				}
				Logger.debug("box.ui", "按下：右");
				currentTab = (currentTab + tabCount - 1) % tabCount;
			}
			Cloudbox.getInstance().playSound(Cloudbox.SOUND_MOVE);

			// Picks which neighbouring view to hide on arrival at a tab; with four tabs the
			// episode view sits next to both source and definition.
			boolean hideEpisode = tabCount == 4;

			// Every list loses focus, so the tab bar keeps the arrow keys after a tab change.
			resetListFocus(definitionList);
			resetListFocus(proportionList);
			resetListFocus(sourceList);

			// Each branch highlights only the new tab, hides the view of the tab just left, then
			// slides in its own view.
			if (currentTab == TAB_SOURCE) {
				setDefinitionBackground(View.GONE);
				setSourceBackground(View.VISIBLE);
				setProportionBackground(View.GONE);
				setEpisodeBackground(View.GONE);

				switch (keyCode) {
				case 2002:
					if (hideEpisode) {
						hideView(episodeRelLayout);
					} else {
						hideView(definitionList);
					}
					break;
				}

				slideInView(sourceList);
			} else if (currentTab == TAB_DEFINITION) {
				setDefinitionBackground(View.VISIBLE);
				setSourceBackground(View.GONE);
				setProportionBackground(View.GONE);
				setEpisodeBackground(View.GONE);

				switch (keyCode) {
				case 2001:
					if (hideEpisode) {
						hideView(episodeRelLayout);
					} else {
						hideView(sourceList);
					}
					break;
				case 2002:
					hideView(proportionList);
					break;
				}

				slideInView(definitionList);
			} else if (currentTab == TAB_PROPORTION) {
				setDefinitionBackground(View.GONE);
				setSourceBackground(View.GONE);
				setProportionBackground(View.VISIBLE);
				setEpisodeBackground(View.GONE);
				switch (keyCode) {
				case 2001:
					hideView(definitionList);
					break;
				}
				slideInView(proportionList);
			} else {
				setDefinitionBackground(View.GONE);
				setSourceBackground(View.GONE);
				setProportionBackground(View.GONE);
				setEpisodeBackground(View.VISIBLE);
				// 选集
				switch (keyCode) {
				case 2001:
					hideView(sourceList);
					break;
				case 2002:
					hideView(definitionList);
					break;
				}
				// Entering the episode tab starts browsing from the playing episode.
				selection.setEpisode(currentEpisode);
				episodeText.setText(currentEpisode + "");
				slideInView(episodeRelLayout);
			}

			break;
		case 2000: // 下
		case 1999: { // 上

			Logger.debug("box.ui", "按下：上 | 下");

			boolean noAction = false;// 表示不能移动

			// Inside a tab, down gives focus to its list and up on the first row hands focus back
			// to the tab bar. A tab with a single choice (or, for definitions, none) only plays
			// the edge sound.
			if (currentTab == TAB_DEFINITION) {

				if (definitionNames == null || definitionNames.size() <= 1) {
					noAction = true;
				} else {
					switch (keyCode) {
					case 2000: {
						definitionLayout.setBackgroundResource(ResourceUtils.getDrawableId(activity, "blank"));
						setDefinitionBackground(View.GONE);
						definitionList.setFocusable(true);
						definitionList.setSelection(0);
					}
						break;
					case 1999:
						if (definitionList.getSelectedItemPosition() == 0) {
							definitionList.clearFocus();
							definitionList.setFocusable(false);
							setDefinitionBackground(View.VISIBLE);
						}
						break;
					}
				}

			} else if (currentTab == TAB_SOURCE) {
				if (sources == null || sources.size() == 1) {
					noAction = true;
				} else {
					switch (keyCode) {
					case 2000: {
						// Down on the source list takes focus only when the selection is not on
						// its last row.
						if (sourceList.getSelectedItemPosition() != sourceList
								.getCount() - 1) {
							setSourceBackground(View.GONE);
							sourceList.setFocusable(true);
							sourceList.setSelection(0);
						}

					}
						break;
					case 1999:
						if (sourceList.getSelectedItemPosition() == 0) {
							setSourceBackground(View.VISIBLE);
							sourceList.clearFocus();
							sourceList.setFocusable(false);
						}
						break;
					}
				}

			} else if (currentTab == TAB_PROPORTION) {
				// 比例
				if (proportionNames.size() == 1) {
					noAction = true;
				} else {
					switch (keyCode) {
					case 2000:
						setProportionBackground(View.GONE);
						proportionList.setFocusable(true);
						proportionList.setSelection(0);
						break;
					case 1999:
						if (proportionList.getSelectedItemPosition() == 0) {
							proportionList.clearFocus();
							proportionList.setFocusable(false);
							setProportionBackground(View.VISIBLE);
						}

						break;
					}
				}
			} else if (currentTab == TAB_EPISODE) {
				int count = 0;
				if (ChannelRegistry.channelList != null) {
					count = ChannelRegistry.channelList.getChannelCount();
				}
				Logger.debug("devlog", "total episode="+count);
				if (count <= 1) {
					noAction = true;
				} else {
					// Browses episodes by their position in the registry and wraps: with 5
					// episodes, down from index 4 gives (4+5+1)%5 = 0 and up from 0 gives 4. Only
					// selection's episode and the text change; nothing plays until confirm.
					int currentIndex = ChannelRegistry
							.indexOfChannel(selection.getEpisode());
					switch (keyCode) {
					case 2000:
						currentIndex = (currentIndex + count + 1) % count;
						break;
					case 1999:
						currentIndex = (currentIndex + count - 1) % count;
						break;
					}

					// 查询是否有下一集或上一集
					Channel channel = null;
					// An index the registry cannot resolve leaves the episode as -1.
					int episode = -1;
					if (currentIndex >= 0 && ChannelRegistry.channelList != null
							&& currentIndex < ChannelRegistry.channelList.getChannelCount()) {
						channel = ChannelRegistry.channelList.getChannel(currentIndex);
						if (channel != null) {
							episode = channel.getEpisode();
						}
					}
					selection.setEpisode(episode);
					episodeText.setText(selection.getEpisode()+"");
				}
			}

			if (noAction) {
				Cloudbox.getInstance().playSound(Cloudbox.SOUND_EDGE);
			} else {
				Cloudbox.getInstance().playSound(Cloudbox.SOUND_MOVE);
			}

			break;
		}
		case 2003: // 确认
			Cloudbox.getInstance().playSound(Cloudbox.SOUND_OK);
			// Confirm closes without change unless the episode tab holds a different episode; that
			// episode then becomes current and is passed to the listener to play. In the plain
			// close, selection's episode is put back to the playing one after onBack.
			if (currentTab!=TAB_EPISODE||currentEpisode==selection.getEpisode()) {
				onBack(false, false, -1);
				selection.setEpisode(currentEpisode);
			}else {
				currentEpisode=selection.getEpisode();
				onBack(true, true, selection.getEpisode());
			}
			break;
		case 2004: // 返回
		case 2005:
			// onBack plays the back sound.
			onBack(false, false, -1);
			break;
		}

	}

	/**
	 * An empty label is passed when no selection exists yet.
	 */
	public int getScaleIndex() {
		return PlayUtils
				.getScaleIndex(selection != null ? selection
						.getScale() : "");
	}

	public String getCurrentDefinition() {
		return selection.getDefinition();
	}

	/**
	 * 播放下一集，如果成功执行，会返回true
	 */
	public boolean playNextEpisode() {
		// The next episode is the stored episode number plus one, so a gap in the numbering
		// returns false even if later episodes exist.
		return playEpisode(playInfo.getBoxType() + 1);
	}

	/**
	 * Advances partIndex as a side effect, so each call moves on one segment. Example: with three
	 * segments and partIndex 2, it becomes 3, the method returns false, and partIndex stays 3.
	 */
	public boolean hasNextPart() {
		int size = mediaInfo.getSegmentInfo(selection.getSource(),
				selection.getDefinition()).segments.size();
		partIndex++;

		if (partIndex < size) {
			return true;
		}

		return false;
	}

	public int getPlayedTime() {
		if (playInfo == null) {
			return 0;
		}
		return playInfo.getPositionY();
	}

	/**
	 * 返回-1表示没有找到该视频
	 */
	public float getStartTime() {
		// 0 without a snapshot and -1 when no url of the stored episode and source carries the
		// stored definition; otherwise that url's start time.
		if (playInfo == null) {
			return 0;
		}

		int episodeNumber = playInfo.getBoxType();
		int source = playInfo.getDisplayMode();
		String url = playInfo.getUrl();

		if (ChannelRegistry.channelList != null) {
			for (Channel channel : ChannelRegistry.channelList.getChannels()) {
				if (channel.getEpisode() == episodeNumber) {
					for (Source s : channel.getSources()) {
						if (s.getSourceId() == source) {
							for (Url u : s.getUrls()) {
								// The url's definition is compared case-insensitively with the
								// definition name stored in playInfo, which may be null.
								if (url != null && url
										.equalsIgnoreCase(u.getDefinition())) {
									return u.getStartTime();
								}
							}
						}
					}
				}
			}

		}

		return -1;
	}

	/**
	 * 返回-1表示没有找到该视频
	 */
	public float getEndTime() {
		// Same lookup as getStartTime, returning the matched url's end time.
		if (playInfo == null) {
			return 0;
		}

		int episodeNumber = playInfo.getBoxType();
		int source = playInfo.getDisplayMode();
		String url = playInfo.getUrl();

		if (ChannelRegistry.channelList != null) {
			for (Channel channel : ChannelRegistry.channelList.getChannels()) {
				if (channel.getEpisode() == episodeNumber) {
					for (Source s : channel.getSources()) {
						if (s.getSourceId() == source) {
							for (Url u : s.getUrls()) {
								if (url != null && url
										.equalsIgnoreCase(u.getDefinition())) {
									return u.getEndTime();
								}
							}
						}
					}
				}
			}

		}

		return -1;
	}

	public BoxSnapshot getPlayInfo() {
		return playInfo;
	}

	/**
	 * Cycles to the source after the selected one, wrapping to the first: with three sources and
	 * the selection at index 2, (2+3+1)%3 = 0. A selected source not in the list (index -1) also
	 * gives the first. A single source returns -1.
	 */
	public int getNextSourceId() {
		ArrayList<SourceItem> sources = mediaInfo.sources;
		if (sources.size() == 1) {
			return -1;
		}
		int index = -1;
		int length = sources.size();
		for (int i = 0; i < length; i++) {
			if (sources.get(i).id.equals(selection
					.getSource())) {
				index = i;
				break;
			}
		}

		int nextSourceIndex = (index + length + 1) % length;

		return Integer.parseInt(sources.get(nextSourceIndex).id);
	}

	/**
	 * Uses the remark, which setupMedia and onBack fill with the source's display name.
	 */
	public String getPlayingTip() {
		return playInfo == null ? "" : "正在前往" + playInfo.getRemark() + "为您播放";
	}

	/**
	 * Movies show only the key, variety shows the subtitle as the issue, and every other group
	 * shows the stored episode number; for example, episode 7 gives the key followed by （第7集）.
	 */
	public String getTitle() {
		if (playInfo == null) {
			return "";
		}

		Logger.debug("box.ui", "视频的频道：" + playInfo.getGroupId());

		if (playInfo.getGroupId().equalsIgnoreCase("movie")) {

			return playInfo.getBoxKey();
		}

		if (playInfo.getGroupId().equalsIgnoreCase("variety")) {
			return playInfo.getBoxKey() + "（" + playInfo.getSubtitle() + "期）";
		}
		
		return playInfo.getBoxKey() + "（第"
		+ playInfo.getBoxType() + "集）";
	}

	public String getSourceName() {
		return playInfo == null ? "" : playInfo.getRemark();
	}

	/**
	 * Refreshes the lists, rebuilding the definition list so it matches the current source, then
	 * returns to the first tab with all tab highlights cleared. Finally it slides the whole panel
	 * down from above into place over 300 ms. The adapter checks skip lists that setupMedia has
	 * not built yet.
	 */
	public void showMenu() {
		Logger.debug("devlog", "show menu");
		menuHidden = false;
		if (sourceAdapter != null) {
			sourceAdapter.notifyDataSetChanged();
		}
		if (proportionAdapter != null) {
			proportionAdapter.notifyDataSetChanged();
		}
		if (definitionAdapter != null) {
			setupDefinitionList();
		}
		currentTab = 0;
		getTabLayout(0).setBackgroundResource(
				ResourceUtils.getDrawableId(activity, "blank"));
		getTabLayout(1).setBackgroundResource(
				ResourceUtils.getDrawableId(activity, "blank"));
		getTabLayout(2).setBackgroundResource(
				ResourceUtils.getDrawableId(activity, "blank"));
		getTabLayout(3).setBackgroundResource(
				ResourceUtils.getDrawableId(activity, "blank"));
		refreshTitle();

		final View view = settingView;
		view.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setTarget(view);
		ObjectAnimator aniY = ObjectAnimator.ofFloat(view, "translationY",
				getSlideDistance() * -1, 0);
		animatorSet.play(aniY);
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new PanelAnimatorListener(this));
		animatorSet.start();

	}
}
