/*
 * Plain mutable holder that MediaInfo.addSegmentUrl fills with one part's address and length.
 */
package cn.tellarel.player.control;

/**
 * One part of a several-part link.
 */
public final class Segment {
	public String url;
	/** Length in ms. */
	public int length;
}
