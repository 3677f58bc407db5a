/*
 * Helpers for breaking and repairing a class_1799: a broken check, tag lookups that choose which
 * component types are dropped on break or restored on repair, and a pair of insertDataComponent
 * steps. One step encodes a component into a class_2487 under its registry id, and the other
 * parses it back with the same type's codec. The errors these helpers catch are logged, not
 * thrown.
 */
package quest.laxla.tdnb

import it.unimi.dsi.fastutil.objects.Object2IntMap
import kotlin.jvm.optionals.getOrNull
import net.minecraft.class_151
import net.minecraft.class_1799
import net.minecraft.class_1887
import net.minecraft.class_2487
import net.minecraft.class_2520
import net.minecraft.class_2960
import net.minecraft.class_6880
import net.minecraft.class_6903
import net.minecraft.class_7923
import net.minecraft.class_9304
import net.minecraft.class_9331
import net.minecraft.class_9334

/**
 * Needs method_7963 to be true; then, because the test is >=, a method_7919 of 250 against a
 * method_7936 of 250 already counts as broken.
 */
internal val class_1799.isBroken get() = method_7963() && method_7919() >= method_7936()

internal val class_9331<*>.isRemovedWhenItemBreaks
    get() = class_7923.field_49658.method_47983(this)
        .method_40220(ToolsDontBreak.DataComponentTypes.Tags.RemovedFromBrokenItems)
internal val class_9331<*>.isRestoredWhenItemRepaired
    get() = class_7923.field_49658.method_47983(this)
        .method_40220(ToolsDontBreak.DataComponentTypes.Tags.RestoredToRepairedItems)

internal val class_1799.customDataOrEmpty: class_2487 get() = method_58694(class_9334.field_49628)?.method_57461() ?: class_2487()
private fun class_1799.enchantmentsOrEmpty(type: class_9331<class_9304>): Set<Object2IntMap.Entry<class_6880<class_1887>>> =
    method_58694(type)?.method_57539() ?: emptySet()

internal val class_1799.storedEnchantmentsOrEmpty: Set<Object2IntMap.Entry<class_6880<class_1887>>>
    get() = enchantmentsOrEmpty(class_9334.field_49643)

internal fun <T> class_2487.insertDataComponent(from: class_1799, type: class_9331<T>, registryOps: class_6903<class_2520>) {
    try {
        // An unregistered type makes error() throw IllegalStateException, which the catch turns
        // into a warning, leaving the compound unchanged.
        method_67493(class_7923.field_49658.method_29113(type).getOrNull()?.method_29177()?.toString() ?: error("Component type unregistered"), type.method_57876(), registryOps, from.method_58694(type))
    } catch (e: IllegalStateException) {
        ToolsDontBreak.log.warn("Encountered error while trying to encode component $type into ${class_9334.field_49628}", e)
    }
}

internal fun <T> class_1799.insertDataComponent(from: class_2520, type: class_9331<T>, registryOps: class_6903<class_2520>) {
    // With no codec the whole call does nothing; a parse error only logs and keeps the stack's
    // current component.
    type.method_57875()?.parse(registryOps, from)?.apply {
        ifSuccess { this@insertDataComponent.method_57379(type, it) }
        ifError { ToolsDontBreak.log.warn("Error while enabling $type from ${class_9334.field_49628}: $it") }
    }
}

@JvmName("stringToBrokenComponentKey")
internal fun String.asBrokenComponentKey(): class_2960? = try {
    // Malformed text throws class_151, which is logged and turned into null.
    class_2960.method_60654(this)
} catch (e: class_151) {
    ToolsDontBreak.log.error("Could not parse identifier '$this' found in ${class_9334.field_49628}.${ToolsDontBreak.DataComponentTypes.BrokenComponents}", e)
    null
}
