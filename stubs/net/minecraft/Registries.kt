// Stand-in for Minecraft's identifiers, registries with a few vanilla entries, and tags read from data/<ns>/tags/<registry>/<name>.json on the class path.
package net.minecraft

import com.google.gson.JsonParser
import java.util.Optional

class class_151(message: String) : RuntimeException(message)

data class class_2960(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        @JvmStatic
        fun method_60654(id: String) = id.split(':', limit = 2).let {
            if (it.size == 1) method_60655("minecraft", id) else method_60655(it[0], it[1])
        }

        fun method_60655(namespace: String, path: String) =
            if (namespace.matches(Regex("[a-z0-9_.-]+")) && path.matches(Regex("[a-z0-9_./-]+"))) class_2960(namespace, path)
            else throw class_151("Non [a-z0-9/._-] character in identifier: $namespace:$path")
    }
}

data class class_5321<T>(val registry: class_2960, private val value: class_2960) {
    fun method_29177() = value
}

class class_6880<T>(val key: class_5321<T>, val value: T) {
    fun method_40220(tag: class_6862<T>) = tag.registry.method_29177() == key.registry && key.method_29177() in tag.values
    override fun toString() = key.method_29177().toString()
}

data class class_6862<T>(val registry: class_5321<out Registry<T>>, val id: class_2960) {
    /**
     * Tags are read straight from every matching JSON on the class path and merged, each value
     * parsed as a plain identifier; unlike Minecraft, a "#" tag reference or an object entry fails
     * here, and "replace" is ignored.
     */
    val values by lazy {
        val file = "data/${id.namespace}/tags/${registry.method_29177().path}/${id.path}.json"
        javaClass.classLoader.getResources(file).toList().flatMap { url ->
            url.openStream().reader().use { JsonParser.parseReader(it) }.asJsonObject["values"].asJsonArray.map { class_2960.method_60654(it.asString) }
        }.toSet()
    }

    companion object {
        fun <T> method_40092(registry: class_5321<out Registry<T>>, id: class_2960) = class_6862(registry, id)
    }
}

class Registry<T>(private val key: class_5321<Registry<T>>) {
    private val entries = LinkedHashMap<class_2960, class_6880<T>>()

    fun register(path: String, value: T) {
        val id = class_2960.method_60655("minecraft", path)
        entries[id] = class_6880(class_5321(key.method_29177(), id), value)
    }

    fun getEntry(id: class_2960) = entries[id]
    fun method_63535(id: class_2960) = entries[id]?.value
    fun method_47983(value: T) = entries.values.first { it.value == value }
    fun method_29113(value: T) = Optional.ofNullable(entries.values.find { it.value == value }?.key)
}

object class_7924 {
    private fun <T> key(path: String) = class_5321<Registry<T>>(class_2960("minecraft", "root"), class_2960("minecraft", path))
    val field_41197 = key<class_1792>("item")
    val field_41265 = key<class_1887>("enchantment")
    val field_49659 = key<class_9331<*>>("data_component_type")
}

object class_7923 {
    @JvmField
    val field_49658 = Registry(class_7924.field_49659)
    val ITEM = Registry(class_7924.field_41197)
    val ENCHANTMENT = Registry(class_7924.field_41265)

    init {
        field_49658.register("custom_data", class_9334.field_49628)
        field_49658.register("enchantments", class_9334.field_49633)
        field_49658.register("stored_enchantments", class_9334.field_49643)
        field_49658.register("tool", class_9334.TOOL)
        field_49658.register("attribute_modifiers", class_9334.ATTRIBUTE_MODIFIERS)
        listOf("sharpness", "mending", "binding_curse", "vanishing_curse").forEach { ENCHANTMENT.register(it, class_1887()) }
        ITEM.register("iron_pickaxe", class_1792(250, mapOf(class_9334.TOOL to "pickaxe speed=6", class_9334.ATTRIBUTE_MODIFIERS to "attack_damage+3")))
        ITEM.register("iron_sword", class_1792(250, mapOf(class_9334.TOOL to "sword speed=1.5", class_9334.ATTRIBUTE_MODIFIERS to "attack_damage+5")))
    }
}
