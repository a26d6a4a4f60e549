/*
 * Numeric result codes for the updater's outcomes, where 0 means no error.
 */
package ru.ixravik.xblr.converter.updater;

public enum ErrorCodeEnum {

    NO_ERROR(0),
    COULD_NOT_STOP_ANKETA(1),
    COMMON_ERROR(2),
    UPDATE_DIR_DOES_NOT_EXIST(3);

    public Integer code;

    ErrorCodeEnum(Integer code) {
        this.code = code;
    }


}
