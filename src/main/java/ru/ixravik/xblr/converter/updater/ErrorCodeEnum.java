package ru.ixravik.xblr.converter.updater;

public enum ErrorCodeEnum {

    NO_ERROR(0),
    COULD_NOT_STOP_ANKETA(1),
    COMMON_ERROR(2),
    UPDATE_DIR_DOES_NOT_EXIST(3);

    /**
     * The numeric code is held in a field called name, not the constant's own name.
     */
    public Integer name;

    ErrorCodeEnum(Integer name) {
        this.name = name;
    }


}
