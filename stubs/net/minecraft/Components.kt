// Stand-in for Minecraft's item data components: types, maps, custom data and item enchantments.
package net.minecraft

import com.mojang.serialization.Codec
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap
import it.unimi.dsi.fastutil.objects.Object2IntMap
import it.unimi.dsi.fastutil.objects.Object2IntMaps
import java.util.function.Predicate

class class_9331<T>(private val codec: Codec<T>?) {
    fun method_57875() = codec
    fun method_57876() = checkNotNull(codec) { "$this has no codec" }
    override fun toString() = class_7923.field_49658.method_29113(this).map { it.method_29177().toString() }.orElse("unregistered")
}

interface class_9322 {
    fun <T> method_58694(type: class_9331<out T>): T?
}

class class_9323(val components: Map<class_9331<*>, Any>) {
    fun method_57831() = components.keys
    fun method_57828(filter: Predicate<class_9331<*>>) = class_9323(components.filterKeys(filter::test))
}

object class_9334 {
    @JvmField
    val field_49628 = class_9331<class_9279>(null)
    @JvmField
    val field_49633 = class_9331<class_9304>(null)
    @JvmField
    val field_49643 = class_9331<class_9304>(null)
    /**
     * Here TOOL and ATTRIBUTE_MODIFIERS hold plain strings with a string codec, unlike Minecraft,
     * where they hold structured tool and attribute-modifier values.
     */
    val TOOL = class_9331(Codec.STRING)
    val ATTRIBUTE_MODIFIERS = class_9331(Codec.STRING)
}

class class_9279 private constructor(private val nbt: class_2487) {
    fun method_57461() = nbt
    fun method_57450(key: String) = key in nbt
    override fun toString() = nbt.toString()

    companion object {
        @JvmStatic
        fun method_57456(nbt: class_2487) = class_9279(nbt)
    }
}

class class_1887

data class class_9304(private val enchantments: Object2IntMap<class_6880<class_1887>>) {
    fun method_57539(): Set<Object2IntMap.Entry<class_6880<class_1887>>> = enchantments.object2IntEntrySet()
    override fun toString() = enchantments.toString()

    class class_9305(base: class_9304) {
        private val enchantments = Object2IntLinkedOpenHashMap(base.enchantments)
        fun method_57550(enchantment: class_6880<class_1887>, level: Int) = enchantments.put(enchantment, level)
        fun method_57549() = class_9304(enchantments)
    }

    companion object {
        @JvmField
        val field_49385 = class_9304(Object2IntMaps.emptyMap())
    }
}
