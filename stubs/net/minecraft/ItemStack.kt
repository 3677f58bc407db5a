// Stand-in for Minecraft's items and item stacks: components, damage, the durability path and the use paths that the mod's mixin targets.
package net.minecraft

import java.util.function.Consumer

enum class class_1269 { field_5811 { override fun toString() = "PASS" }, SUCCESS }

enum class class_1268 { MAIN_HAND }

class class_1838

class class_1792(val maxDamage: Int, val components: Map<class_9331<*>, Any>) {
    /**
     * Every use returns SUCCESS here, whereas Minecraft's base item passes by default; BreakTest
     * relies on this to tell an intact stack from a broken one.
     */
    fun method_7836(world: class_1937, user: class_1657, hand: class_1268) = class_1269.SUCCESS
    fun method_7884(context: class_1838) = class_1269.SUCCESS
    fun method_7847(stack: class_1799, user: class_1657, entity: class_1309, hand: class_1268) = class_1269.SUCCESS
    override fun toString() = class_7923.ITEM.method_47983(this).toString()
}

@Suppress("UNCHECKED_CAST")
class class_1799(val item: class_1792) : class_9322 {
    var count = 1
        private set
    private var damage = 0
    private val components = LinkedHashMap(item.components)

    override fun <T> method_58694(type: class_9331<out T>) = components[type] as T?
    fun method_57353() = class_9323(LinkedHashMap(components))
    fun method_58658() = class_9323(item.components)
    fun method_57365(components: class_9323) = this.components.putAll(components.components)
    fun <T> method_57379(type: class_9331<T>, value: T?) = (if (value == null) components.remove(type) else components.put(type, value)) as T?
    fun method_57381(type: class_9331<*>) = components.remove(type)
    fun method_58657() = method_58694(class_9334.field_49633) ?: class_9304.field_49385
    fun method_31573(tag: class_6862<class_1792>) = class_7923.ITEM.method_47983(item).method_40220(tag)

    fun method_7963() = item.maxDamage > 0
    fun method_7936() = item.maxDamage
    fun method_7919() = damage
    fun method_7974(damage: Int) {
        this.damage = damage
    }

    fun method_7934(amount: Int) {
        count -= amount
    }

    fun onDurabilityChange(damage: Int, player: class_3222?, breakCallback: Consumer<class_1792>) {
        method_7974(damage)
        if (damage >= method_7936()) {
            method_7934(1)
            breakCallback.accept(item)
        }
    }

    fun method_7913(world: class_1937, user: class_1657, hand: class_1268) = item.method_7836(world, user, hand)
    fun method_7981(context: class_1838) = item.method_7884(context)
    fun method_7920(user: class_1657, entity: class_1309, hand: class_1268) = item.method_7847(this, user, entity, hand)

    override fun toString() = "$count $item, damage $damage/${method_7936()}, $components"
}
