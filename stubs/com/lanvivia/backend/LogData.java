// Stand-in for the backend's data behind com.renmera.log and com.renmera.ledian (STS tokens, LeDian position trees and events, link data).
package com.lanvivia.backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** In-memory data of {@link LogApi}. */
public class LogData {

    /** How long an issued STS token is valid, in seconds. */
    public static final long STS_VALID_SECONDS = 3600;

    /** STS tokens issued: AccessKeyId -> expiration (epoch seconds). */
    public final Map<String, Long> stsTokens = new ConcurrentHashMap<>();
    /** Token requests answered. */
    public final AtomicInteger stsRequests = new AtomicInteger();

    /** LeDian: page position code -> its position tree (NodeData maps: code, id, minVersion, maxVersion, platforms, childs). */
    public final Map<String, List<Map<String, Object>>> positionTrees = new ConcurrentHashMap<>();
    /** LeDian: position id -> its bury points (BuryPointData maps: eventName, eventType, positionId, ...). */
    public final Map<String, List<Map<String, Object>>> buryPoints = new ConcurrentHashMap<>();

    /** Link data cached by cacheUtm: code -> content. */
    public final Map<String, String> linkData = new ConcurrentHashMap<>();
}
