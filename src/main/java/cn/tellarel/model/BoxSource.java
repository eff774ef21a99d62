/*
 * Names the origin recorded for a box; the only origin is the last-viewed box.
 */
package cn.tellarel.model;

/**
 * Where a box comes from; a box saved after playing is a last-viewed one.
 */
public enum BoxSource {
	LASTVIEW;
}
