package cn.tellarel.cloudbox;

public enum PlayState {
	PLAYING, // 播放中
	NOT_PLAY, // 没播放
	ERROR, // 出错了
	PLAYING_LOAING; // 播放有缓冲
}
