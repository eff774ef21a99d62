/*
 * Drives the sliding channel-list panel of the live screen. It finds its views in the host
 * activity, builds a per-group list of favorite flags once from the activity's channelGroups, and
 * feeds the list adapter the stations of the group being shown. showAt opens the panel at the
 * first group and slides it in, onKey cycles groups or closes it, and hide slides it out and
 * notifies the activity through PopupCloseHost. The static LiveActivity.handleType is switched so
 * the panel receives keys while open and the activity gets them back on close; the activity must
 * be a LiveActivity, since it is cast to one.
 */
package cn.tellarel.liveui;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.tellarel.cloudbox.LiveActivity;
import cn.tellarel.cloudbox.LiveHandleType;
import cn.tellarel.common.util.CommonUtils;
import cn.tellarel.model.ChannelGroup;
import cn.tellarel.model.StationInfo;
import cn.tellarel.ui.adapter.LiveChannelStationAdapter;
import cn.tellarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道选择浮屏。
 */
public final class ChannelPopup {

  /** 当前需要显示的频道列表的位置.*/
  private int selectedPosition = -1;

  /** 每个分组中各频道的收藏标记.*/
  private ArrayList<ArrayList<Boolean>> favoriteFlags =
      new ArrayList<ArrayList<Boolean>>();

  /** 动画监听. */
  private AnimatorListenerAdapter enterListener = new EnterAnimListener(this);

  /** 浮屏收起动画的监听. */
  private AnimatorListenerAdapter exitListener = new ExitAnimListener(this);

  /** 动画监听. */
  private AnimatorListenerAdapter enterEndListener = new EnterEndAnimListener(this);

  /** 动画监听. */
  private AnimatorListenerAdapter exitEndListener = new ExitEndAnimListener(this);

  /**
   * 点击频道.
   */
  private AdapterView.OnItemClickListener itemClickListener =
      new ChannelClickListener(this);

  /**
   * 选择频道.
   */
  private AdapterView.OnItemSelectedListener itemSelectedListener =
      new ChannelSelectedListener(this);

  /**
   * 当前频道分组的索引。
   */
  private int groupIndex;

  /** Activity. */
  Activity activity;

  /** 频道、直播列表. */
  private List<ChannelGroup> groups;

  /** 宿主Activity的回调。*/
  PanelHost callbackHost;

  /** 浮屏关闭时的回调。 */
  private PopupCloseHost closeHost;

  /** 直播列表适配器。 */
  LiveChannelStationAdapter adapter;

  /** 直播频道列表视图. */
  private ListView channelList;

  /** 直播频道选择浮屏的背景视图。 */
  ViewGroup popLayout;

  /** 显示当前频道分组名称的文本视图。 */
  private TextView selectedTypeText;

  /** 频道分组的左箭头。 */
  private ImageView arrowLeft;

  /** 频道分组的右箭头。 */
  private ImageView arrowRight;

  /** Status bar. */
  LiveStatusBar statusBar;

  /** Channel info panel. */
  LiveInfoPanel infoPanel;

  /** Toast. */
  Toast toast;

  /** Stations. */
  private List<StationInfo> stations;

  /**
   * Constructor.
   * @param activity Activity
   * @param data Stations data
   * @param statusBar Status bar
   * @param infoPanel Channel info panel
   */
  public ChannelPopup(Activity activity, List<StationInfo> data,
      LiveStatusBar statusBar, LiveInfoPanel infoPanel) {
    this.activity = activity;

    // Initiate
    this.stations = data;
    // Both host interfaces are optional here, but hide calls closeHost, so that path needs an
    // activity implementing PopupCloseHost.
    if (activity instanceof PanelHost) {
      callbackHost = (PanelHost) activity;
    }
    if (activity instanceof PopupCloseHost) {
      closeHost = (PopupCloseHost) activity;
    }
    this.statusBar = statusBar;
    this.infoPanel = infoPanel;

    // Layout and adapter
    popLayout = (ViewGroup) this.activity.findViewById(ResourceUtils.getId(
        this.activity, "popLayout"));

    channelList = (ListView) this.activity.findViewById(ResourceUtils.getId(
        this.activity, "channelList"));

    // 隐藏滚动条
    channelList.setVerticalScrollBarEnabled(false);
    channelList.setFocusable(true);

    // Click and selection events go to listener objects that keep a reference to this popup.
    channelList.setOnItemClickListener(itemClickListener);
    channelList.setOnItemSelectedListener(itemSelectedListener);

    selectedTypeText = (TextView) this.activity.findViewById(ResourceUtils
        .getId(this.activity, "selectedType"));

    arrowLeft = (ImageView) this.activity.findViewById(ResourceUtils.getId(
        this.activity, "ivTypeArrowLeft"));
    arrowRight = (ImageView) this.activity.findViewById(ResourceUtils.getId(
        this.activity, "ivTypeArrowRight"));

    adapter = new LiveChannelStationAdapter(activity);

    // Channel data
    groups = ((LiveActivity) activity).channelGroups;

    // The flags are built only here, so favorite changes made later are not seen until a new popup
    // is created.
    buildFavoriteFlags();
  }

  /**
   * 根据密度，适应各种分辨率.
   * @param value 大小值
   * @return 适应后大小
   */
  private int toDimension(float value) {
    int ret;
    // Only 500, 60 and 380 map to the dimension resources dip_500, dip_60 and dip_380, scaled for
    // the device density; any other value passes through as raw pixels, truncated to int.
    if (500 == value) {
      ret = (int) activity.getResources().getDimension(
          ResourceUtils.getDimenId(activity, "dip_500"));
    } else if (60 == value) {
      ret = (int) activity.getResources().getDimension(
          ResourceUtils.getDimenId(activity, "dip_60"));
    } else if (380 == value) {
      ret = (int) activity.getResources()
          .getDimension(ResourceUtils.getDimenId(activity, "dip_380"));
    } else {
      ret = (int) value;
    }
    return ret;
  }

  /**
   * 显示视图，并做水平移动动画。
   * @param view View
   * @param duration 完成时间
   * @param fromX 起始位置
   * @param toX 结束位置
   * @param animatorListener 动画回调
   */
  private static void slideView(View view, long duration, float fromX,
      float toX, AnimatorListenerAdapter animatorListener) {
    // The view is made visible first so it shows as soon as the slide starts; translationX then
    // moves from fromX to toX on a decelerating curve.
    view.setVisibility(View.VISIBLE);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setTarget(view);
    animatorSet.play(ObjectAnimator.ofFloat(view, "translationX", fromX, toX));
    animatorSet.setDuration(duration);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    if (animatorListener != null) {
      animatorSet.addListener(animatorListener);
    }
    animatorSet.start();
  }

  /**
   * 为每个分组的每个频道记录收藏标记。
   */
  private void buildFavoriteFlags() {
    // With no groups, favoriteFlags stays empty as initialised.
    if ((null == groups) || (groups.size() <= 0)) {
      return;
    }

    favoriteFlags.clear();
    int groupCount = groups.size();

    // 类型
    for (int i = 0; i < groupCount; i++) {
      ArrayList<Boolean> stationFlags = new ArrayList<Boolean>();
      ChannelGroup groupInfo = groups.get(i);
      int stationCount = groupInfo.getStations().size();

      // 直播频道
      for (int j = 0; j < stationCount; j++) {
        // Position j in stationFlags matches position j of the group's station list, which is what
        // the adapter and isFavorite index by.
        stationFlags.add(CommonUtils.isFavorite(groupInfo.getStations().get(j)));
      }
      favoriteFlags.add(stationFlags);
    }
  }

  /**
   * 用当前频道列表刷新适配器。
   */
  private void refreshAdapter() {
    // The flags are picked by groupIndex, so groupIndex must already point at the group being
    // shown.
    adapter.setData(stations, favoriteFlags.get(groupIndex));

    // Selection resets to the top only when the list has entries.
    if (stations.size() > 0) {
      channelList.setSelection(0);
    }
  }

  /** 显示当前分组的名称.*/
  final void updateTypeLabel() {
    ChannelGroup group = groups.get(groupIndex);
    selectedTypeText.setText(group.getCategory().getName());
  }

  /**
   * 切换到当前分组的频道列表，更新适配器。
   */
  private void switchGroup() {
    // The group's category type is the key into the activity's stationsByType map; the list found
    // there replaces stations before the adapter is refreshed and the label updated.
    int type = groups.get(groupIndex).getCategory().getType();

    stations = ((LiveActivity) activity).stationsByType.get(type);
    refreshAdapter();
    updateTypeLabel();
  }

  /**
   * 显示"无资源"提示。
   * @param popup Popup
   */
  static void showNoResourceToast(ChannelPopup popup) {
    // The toast view is inflated on the first call and the same toast is reused after that.
    if (popup.toast == null) {
      View view = LayoutInflater.from(popup.activity).inflate(
          ResourceUtils.getLayout(popup.activity, "no_resource_toast_layout"), null);
      popup.toast = new Toast(popup.activity);
      popup.toast.setDuration(Toast.LENGTH_LONG);
      popup.toast.setGravity(Gravity.CENTER, 0, 0);
      popup.toast.setView(view);
    }
    popup.toast.show();
  }

  /**
   * Hide the popup.
   */
  public void hide() {
    // Key handling goes back to the activity before the slide-out starts.
    LiveActivity.handleType = LiveHandleType.ACTIVITY_HANDLE;

    // 动画
    slideView(popLayout, toDimension(500), -toDimension(60),
        -toDimension(380), exitListener);
    // The close host is notified right away, without waiting for the exit animation to finish.
    closeHost.onPopupHidden();
  }

  /**
   * Get the favorite station state.
   * @param position Index of the station to query
   * @return True if it is favorite
   */
  public boolean isFavorite(int position) {
    // Looks up the position in the showing group's flags.
    ArrayList<Boolean> favoriteFlag = favoriteFlags.get(groupIndex);
    // position must lie within the current group's flags, or get throws IndexOutOfBoundsException.
    return favoriteFlag.get(position);
  }

  /**
   * Key handler.
   * @param keyCode VK
   * @return True to consume this event
   */
  public boolean onKey(int keyCode) {
    switch (keyCode) {
      // 上一个分组
      case 2001:
        // Adding groups.size() before the modulo keeps the index non-negative; with 5 groups,
        // index 0 wraps to (0-1+5)%5 = 4.
        groupIndex = (groupIndex - 1 + groups.size()) % groups.size();
        switchGroup();
        break;

      // 下一个分组
      case 2002:
        // Wraps from the last group back to the first; with 5 groups, index 4 becomes (4+1+5)%5 =
        // 0.
        groupIndex = (groupIndex + 1 + groups.size()) % groups.size();
        switchGroup();
        break;

      // 返回
      case 2005:
        // onChannelPopupClosed runs after hide has already notified closeHost.
        LiveActivity.handleType = LiveHandleType.ACTIVITY_HANDLE;
        hide();
        ((LiveActivity) activity).onChannelPopupClosed();
        break;

      default:
    }
    // Every key is reported as consumed, including codes that match no case.
    return true;
  }

  /**
   * 显示频道列表浮屏，并选中指定位置。
   * @param position 列表中选中的位置.
   */
  public void showAt(int position) {
    // 更新状态
    LiveActivity.handleType = LiveHandleType.CHANNLE_VIEW_HANDLE;
    // Opens on the activity's currentStations; switching groups later replaces this with the list
    // from stationsByType.
    stations = ((LiveActivity) activity).currentStations;

    // 从第一个分组开始
    groupIndex = 0;
    groups.get(groupIndex).getCategory().getType();

    // 创建适配器
    refreshAdapter();
    // The adapter is attached after its data is set, and focus then moves to the list so key
    // events reach it.
    channelList.setAdapter(adapter);
    channelList.setFocusable(true);
    channelList.requestFocus();

    // Applied after refreshAdapter's reset to 0, so the requested position is the one that sticks.
    channelList.setSelection(position);

    updateTypeLabel();

    // 动画
    slideView(popLayout, toDimension(500), -toDimension(380), 0, null);
  }
}
