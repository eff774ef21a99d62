/**
 * The data the server and the engine send, as JSON text in UTF-8. The fields, in one place:
 * <pre>
 * ChannelList (video episodes):  {"channels": [Channel, ...]}
 *   Channel: {"id": 1, "episode": 1, "subtitle": "...", "sources": [Source, ...]}
 *   Source:  {"sourceId": 1, "provider": {"name": "..."}, "urls": [Url, ...]}
 *   Url:     {"definition": "ori|shd|hd|sd", "linkType": 0, "url": "...", "startTime": 0, "endTime": 0}
 *            linkType 0 is a single link; linkType 1 lists several parts in "url", one a line,
 *            each "address|length in ms".
 * Box (the engine's window for a video):
 *   {"name": "...", "key": "...", "type": 1, "displayMode": 1, "remark": "...", "positionX": 0,
 *    "positionY": 0, "groupId": "movie", "subtitle": "...", "source": "LASTVIEW"}
 * Live channel groups: {"groups": [ChannelGroup, ...]}
 *   ChannelGroup: {"category": {"name": "...", "type": 1}, "stations": [StationInfo, ...]}
 *   StationInfo:  {"stationId": 1, "stationName": "...", "urls": ["..."], "favorite": false}
 * Live programme list: {"programs": [{"stationId": 1, "startTime": 0, "endTime": 0, "title": "..."}]}
 *   (times in seconds since the epoch)
 * </pre>
 */
package cn.tellarel.model;
