// Stand-in for DataFixerUpper's DataResult, so the mod runs here: a codec's result, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public Optional<R> result() { return error == null ? Optional.ofNullable(result) : Optional.empty(); }
}
