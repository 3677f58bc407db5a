// Stand-in for Minecraft's NBT: compound and string tags, NbtOps, and the registry ops and registry manager over them.
package net.minecraft

import com.mojang.serialization.Codec
import com.mojang.serialization.DataResult
import com.mojang.serialization.DynamicOps
import java.util.Optional
import java.util.function.BiConsumer

interface class_2520

data class NbtString(val value: String) : class_2520 {
    override fun toString() = "\"$value\""
}

class class_2487 : class_2520 {
    private val entries = LinkedHashMap<String, class_2520>()

    operator fun contains(key: String) = key in entries
    fun method_10566(key: String, value: class_2520) = entries.put(key, value)
    fun method_10562(key: String): Optional<class_2487> = Optional.ofNullable(entries[key] as? class_2487)
    fun method_68568(key: String): class_2487 = method_10562(key).orElseGet(::class_2487)
    fun method_68561(action: BiConsumer<String, class_2520>) = entries.forEach(action)
    fun method_10551(key: String) = entries.remove(key)
    fun method_33133() = entries.isEmpty()
    fun <T> method_67493(key: String, codec: Codec<T>, ops: DynamicOps<class_2520>, value: T?) {
        codec.encodeStart(ops, checkNotNull(value)).ifSuccess { method_10566(key, it) }
    }

    override fun toString() = entries.toString()
}

class class_2509 private constructor() : DynamicOps<class_2520> {
    override fun createString(value: String) = NbtString(value)
    override fun getStringValue(input: class_2520): DataResult<String> =
        if (input is NbtString) DataResult.success(input.value) else DataResult.error("Not a string: $input")

    companion object {
        @JvmField
        val field_11560 = class_2509()
    }
}

/**
 * These ops only forward to the wrapped ops and carry no registry lookup, unlike Minecraft's
 * registry ops.
 */
class class_6903<T>(ops: DynamicOps<T>) : DynamicOps<T> by ops

class class_5455 {
    fun <V> method_57093(ops: DynamicOps<V>) = class_6903(ops)
}
