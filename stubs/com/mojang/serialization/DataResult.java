// Stand-in for DataFixerUpper's DataResult (not served): a parse result or an error.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

/** The outcome of a parse: a value, or the reason there is none. */
public final class DataResult<R> {

    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    /**
     * Unlike DataFixerUpper's, an error here carries no partial result.
     */
    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }

    /** The value, empty on an error. */
    public Optional<R> result() { return Optional.ofNullable(result); }

    /** Parses on from the value; an error passes through. */
    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> next) {
        return result != null ? next.apply(result) : error(error);
    }
}
