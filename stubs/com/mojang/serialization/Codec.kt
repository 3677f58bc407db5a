// Stand-in for DataFixerUpper's serialization: the Codec, DataResult and DynamicOps members that the mod and the stand-ins call.
package com.mojang.serialization

interface DynamicOps<T> {
    fun createString(value: String): T
    fun getStringValue(input: T): DataResult<String>
}

interface Codec<A> {
    fun <T> encodeStart(ops: DynamicOps<T>, input: A): DataResult<T>
    fun <T> parse(ops: DynamicOps<T>, input: T): DataResult<A>

    companion object {
        val STRING = object : Codec<String> {
            override fun <T> encodeStart(ops: DynamicOps<T>, input: String) = DataResult.success(ops.createString(input))
            override fun <T> parse(ops: DynamicOps<T>, input: T) = ops.getStringValue(input)
        }
    }
}

/**
 * This stub's result holds only a value or a message, without the partial result or lifecycle that
 * DataFixerUpper's has.
 */
class DataResult<R> private constructor(private val result: R?, private val error: String?) {
    @Suppress("UNCHECKED_CAST")
    fun ifSuccess(action: (R) -> Unit) = apply { if (error == null) action(result as R) }
    fun ifError(action: (String) -> Unit) = apply { error?.let(action) }

    companion object {
        fun <R> success(result: R) = DataResult(result, null)
        fun <R> error(message: String) = DataResult<R>(null, message)
    }
}
