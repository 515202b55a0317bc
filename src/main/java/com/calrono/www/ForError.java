/*
 * Lists the error codes 1001 to 1013 handed to listeners, each with a fixed message. A platform's
 * own error can be attached, and toString renders code, message and that platform message as one
 * JSON object.
 */
package com.calrono.www;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Errors reported to the listeners. A platform's own error can be attached with
 * setPlatformMessage; toString gives the whole error as JSON text.
 */
public enum ForError {

    AD_CAN_NOT_FIND(1001, "ad space not found"),
    ALL_PLATFORM_AD_FAIL_ERROR(1002, "all platform ads failed to load"),
    GET_PLATFORM_AD_ERROR(1003, "platform ad could not be created"),
    PLATFORM_UNKOWN(1004, "unknown platform"),
    PLATFORM_IS_DISPLAYING(1005, "platform ad is displaying"),
    PLATFORM_IS_NOT_ENABLE(1006, "platform is not enabled"),
    PLATFORM_TIMEOUT_ERROR(1007, "platform timeout"),
    NOT_THE_SPECIFIED_TIME(1008, "not the specified time"),
    PLATFORM_INTERNAL_ERROR(1009, "platform internal error"),
    INVALID_REQUEST(1010, "invalid request"),
    NO_FILL(1011, "no fill"),
    PLATFORM_AD_INVALIDATED(1012, "platform ad invalidated"),
    NO_AD_VALID(1013, "no valid ad");

    private final int code;
    private final String message;
    /**
     * Enum constants are single instances, so this value is shared by every report of the constant
     * and keeps the last one set.
     */
    private JSONObject platformMessage;

    ForError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the constant itself, so it can go straight into a listener call.
     */
    public ForError setPlatformMessage(JSONObject platformMessage) {
        this.platformMessage = platformMessage;
        return this;
    }

    @Override
    public String toString() {
        try {
            // A null platform message drops that key, since put with null removes it; e.g. NO_FILL
            // alone renders only code 1011 and message "no fill".
            return new JSONObject().put("code", code).put("message", message)
                    .put("platform_message", platformMessage).toString();
        } catch (JSONException e) {
            // Falls back to an empty JSON object, so toString never throws.
            return "{}";
        }
    }
}
