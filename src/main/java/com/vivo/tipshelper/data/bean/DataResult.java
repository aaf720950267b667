/*
 * Holds the outcome of a call as either a value or a Throwable, with a success flag that tells the
 * caller which of the two getters to read.
 */
package com.vivo.tipshelper.data.bean;

public final class DataResult<T> {
    public T value;
    public Throwable error;
    public boolean success;

    public DataResult(T value) {
        this.value = value;
        this.success = true;
    }

    public DataResult(Throwable error) {
        this.error = error;
        this.success = false;
    }

    /**
     * The value form sets success to true even for a null value; only ofError marks a failure.
     */
    public static <T> DataResult<T> of(T value) {
        return new DataResult<T>(value);
    }

    public static <T> DataResult<T> ofError(Throwable error) {
        return new DataResult<T>(error);
    }

    public Throwable getError() {
        return error;
    }

    public T getValue() {
        return value;
    }

    public boolean isSuccess() {
        return success;
    }
}
