/*
 * Holds, for each source id, the definition names, their links, their link types and their parsed
 * parts for one episode. definitions and urls are parallel lists, so index i of one matches index
 * i of the other. addSegmentUrl relies on that order by filing parts under the definition most
 * recently added. Lookups give 0 or empty objects rather than null for an unknown source or
 * definition.
 */
package cn.tellarel.player.control;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sources, definitions and links of one episode, keyed by source id.
 */
final class MediaInfo {
	ArrayList<SourceItem> sources = new ArrayList<SourceItem>();

	/** Source id to definition names, in url order. */
	HashMap<String, ArrayList<String>> definitions = new HashMap<String, ArrayList<String>>();

	/** Source id to links, one for each of its definitions in the same order. */
	HashMap<String, ArrayList<String>> urls = new HashMap<String, ArrayList<String>>();

	/** Source id to definition name to link type; created by setupMedia. */
	HashMap<String, HashMap<String, Integer>> linkTypes;

	/** Source id to definition name to its parts. */
	HashMap<String, HashMap<String, SegmentInfo>> segmentGroups =
			new HashMap<String, HashMap<String, SegmentInfo>>();

	/**
	 * Parses a several-part link, one "address|length" a line, and files it under the
	 * definition last added for the source.
	 */
	void addSegmentUrl(String source, String url) {
		// The source must already have at least one definition; otherwise defs is null or empty
		// and this throws.
		ArrayList<String> defs = definitions.get(source);
		String definition = defs.get(defs.size() - 1);

		SegmentInfo info = new SegmentInfo();
		for (String line : url.trim().split("\n")) {
			Segment segment = new Segment();
			// The last bar splits each line, so an address that itself contains '|' stays whole.
			// For example, "a|b|5000" gives url "a|b" and length 5000. A line with no bar, or with
			// a non-numeric length, throws.
			int bar = line.lastIndexOf('|');
			segment.url = line.substring(0, bar);
			segment.length = Integer.parseInt(line.substring(bar + 1).trim());
			info.segments.add(segment);
		}

		HashMap<String, SegmentInfo> group = segmentGroups.get(source);
		if (group == null) {
			group = new HashMap<String, SegmentInfo>();
			segmentGroups.put(source, group);
		}
		// A second call for the same definition replaces its parts.
		group.put(definition, info);
	}

	ArrayList<String> getDefinitions(String source) {
		ArrayList<String> list = definitions.get(source);
		// The empty list is new and not stored, so adding to it changes nothing here.
		return list == null ? new ArrayList<String>() : list;
	}

	int getLinkType(String source, String definition) {
		// Until setupMedia creates linkTypes, every lookup reports 0, a single link.
		if (linkTypes == null) {
			return 0;
		}
		HashMap<String, Integer> types = linkTypes.get(source);
		if (types == null) {
			return 0;
		}
		Integer type = types.get(definition);
		return type == null ? 0 : type;
	}

	SegmentInfo getSegmentInfo(String source, String definition) {
		HashMap<String, SegmentInfo> group = segmentGroups.get(source);
		SegmentInfo info = group == null ? null : group.get(definition);
		// An unknown source or definition gives an empty info, so callers can iterate without null
		// checks.
		return info == null ? new SegmentInfo() : info;
	}

	/** Total length in ms of the parts of the definition at that index. */
	float getLength(String source, int definitionIndex) {
		ArrayList<String> defs = getDefinitions(source);
		if (definitionIndex < 0 || definitionIndex >= defs.size()) {
			return 0;
		}
		float length = 0;
		// For example, parts of 300000 and 250000 ms give 550000. An index out of range gives 0.
		for (Segment segment : getSegmentInfo(source, defs.get(definitionIndex)).segments) {
			length += segment.length;
		}
		return length;
	}

	/** The parts of one definition. */
	static final class SegmentInfo {
		ArrayList<Segment> segments = new ArrayList<Segment>();

		@Override
		public String toString() {
			// Prints as "[url|length, url|length]".
			StringBuilder sb = new StringBuilder("[");
			for (int i = 0; i < segments.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(segments.get(i).url).append('|').append(segments.get(i).length);
			}
			return sb.append(']').toString();
		}
	}
}
