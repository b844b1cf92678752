package com.pb.spectrum.edi.common;

/**
 * Several codes share one HTTP status (409, 403, 404), so the status alone cannot identify the
 * code.
 */
public enum ErrorCode {

    ///////////////////////////////////////
    // Client side error
    ///////////////////////////////////////

    /** 401. The credentials provided in the request did not allow for authentication to be performed. */
    UNAUTHORIZED(401),

    /** 409. A resource already exists with the specified name. */
    DUPLICATE(409),

    /** 409. An operation on a resource was attempted on something in progress. */
    CONFLICT(409),

    /** 409. Deletion attempted on a resource already in progress. */
    IN_PROGRESS(409),

    /** 412. The resource cannot be deleted. */
    IN_USE(412),

    /** 403. The resource is read-only. */
    IS_READONLY(403),

    /** 403. Forbidden. */
    FORBIDDEN(403),

    /** 404. The resource was not found. */
    NOT_FOUND(404),

    /** 404. There is no template. */
    NO_TEMPLATE(404),


    ///////////////////////////////////////
    // Server side errors
    ///////////////////////////////////////

    /** 500. Internal server error. */
    INTERNAL_SERVER_ERROR(500),

    /** 501. Not implemented */
    NOT_IMPLEMENTED(501);


    public int getHttpErrorCode() {
        return this.httpErrorCode;
    }

    private ErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    private final int httpErrorCode;
}
