package com.ctrip.infosec.firewall.v2.sdk.enums;

/**
 * What the privacy firewall tells a hooked call to do: {@link #listen} lets the real call go
 * through, {@link #inject} returns a stand-in value instead, {@link #block} stops the call.
 */
public enum ActionType {
    listen,
    inject,
    block;

    /**
     * Maps a rule's "action" string to its type, ignoring case; an unknown or empty action
     * means listen, so the call goes through.
     */
    public static ActionType getActionType(String action) {
        if (action != null) {
            for (ActionType type : values()) {
                if (type.name().equalsIgnoreCase(action.trim())) {
                    return type;
                }
            }
        }
        return listen;
    }
}
