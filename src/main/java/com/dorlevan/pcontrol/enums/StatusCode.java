package com.dorlevan.pcontrol.enums;

/**
 * HTTP status codes the server answers with.
 */
public enum StatusCode {
    UNKNOWN(-1), OK(200), BAD_REQUEST(400), Unauthorized(401), CONFLICT(409), InternalServerError(500);

    private final int id;

    StatusCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Never null, so callers can switch on the result: a null or unlisted code gives UNKNOWN.
     */
    public static StatusCode fromId(Integer id) {
        if (id != null) {
            for (StatusCode code : values()) {
                if (code.id == id) {
                    return code;
                }
            }
        }
        return UNKNOWN;
    }
}
