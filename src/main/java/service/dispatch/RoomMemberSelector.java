/*
 * Static list helpers. Four factories each return a new empty ArrayList, for places where an empty
 * list means no filter. Two pickers take one element from a list that may be null, empty or hold
 * null entries. The two pickers differ: selectFirst returns whatever sits at index 0, while select
 * skips null entries.
 */
package service.dispatch;

import com.huawei.ailife.service.kit.model.RoomMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers of the kit: the empty lists that stand for "no filter" in subscriptions and
 * queries, and the pick of one entry from a reported list.
 */
public class RoomMemberSelector {
    /**
     * A new empty list, the fallback when a reply does not parse.
     *
     * @param <T> element type
     * @return empty list
     */
    public static <T> List<T> emptyList() {
        // Returns a new list on every call, so a caller that adds to it cannot change what later
        // callers get; the other three factories behave the same way.
        return new ArrayList<>();
    }

    /**
     * Ids of an event subscribed for with no per-device filter: empty, so every device counts.
     *
     * @return empty list
     */
    public static List<String> getDefaultList() {
        return new ArrayList<>();
    }

    /**
     * Subsystem ids of a subsystem event subscribed for with no filter: empty, so every subsystem
     * counts.
     *
     * @return empty list
     */
    public static List<String> getMembers() {
        return new ArrayList<>();
    }

    /**
     * Services asked for when reading the home-music profile: empty, so every service of the
     * device comes back.
     *
     * @return empty list
     */
    public static List<String> getSelectedDevices() {
        return new ArrayList<>();
    }

    /**
     * The first entry of a list that may be null or empty.
     *
     * @param list list
     * @param <T> element type
     * @return first entry, or null
     */
    public static <T> T selectFirst(List<T> list) {
        // Null and empty lists give null instead of throwing, so callers must check the result. A
        // null first entry is returned as it is, unlike select.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * The member a room event is about: the first one that is not null.
     *
     * @param members members of the event
     * @return member, or null
     */
    public static RoomMemberInfo select(List<RoomMemberInfo> members) {
        if (members == null) {
            return null;
        }
        // Skips null entries: for example [null, a, b] gives a, and a list holding only nulls
        // gives null.
        for (RoomMemberInfo member : members) {
            if (member != null) {
                return member;
            }
        }
        return null;
    }
}
