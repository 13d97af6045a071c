package com.garvanex.database;

import rx.functions.Func1;

/**
 * A database read result: either the data, or the error that ended the read.
 */
public class DatabaseResult<T> {

    private final T data;
    private final Throwable failure;

    public DatabaseResult(T data) {
        this(data, null);
    }

    private DatabaseResult(T data, Throwable failure) {
        this.data = data;
        this.failure = failure;
    }

    /**
     * For onErrorReturn: turns a stream error into a result that carries it and no data.
     */
    public static <T> Func1<Throwable, DatabaseResult<T>> errorAsDatabaseResult() {
        return throwable -> new DatabaseResult<>(null, throwable);
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return failure == null;
    }
}
