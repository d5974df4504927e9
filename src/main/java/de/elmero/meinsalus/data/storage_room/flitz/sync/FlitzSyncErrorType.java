package de.elmero.meinsalus.data.storage_room.flitz.sync;

/**
 * The outcome of the last attempt to send the Flitz goals, stored by its name.
 */
public enum FlitzSyncErrorType {
    NO_ERROR,
    DOUBLE_SEND,
    NO_THERAPIST,
    NO_THERAPIST_EMAIL,
    GENERIC_406;

    /**
     * @return NO_ERROR for null or an unknown name
     */
    public static FlitzSyncErrorType fromString(String name) {
        if (name != null) {
            for (FlitzSyncErrorType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return NO_ERROR;
    }
}
