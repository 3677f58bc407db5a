/*
 * Sorts enchantment entries into two maps. accept sends an entry to ignored when its key is in
 * ToolsDontBreak.Enchantments.Tags.Ignored and to stored otherwise, while store always puts it in
 * stored. The AsComponentOrNull properties turn a non-empty map into a class_9304 and give null
 * for an empty one.
 */
package quest.laxla.tdnb

import it.unimi.dsi.fastutil.objects.Object2IntMap
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap
import net.minecraft.class_1887
import net.minecraft.class_6880
import net.minecraft.class_9304

interface EnchantmentCollector {
    fun accept(enchantment: Object2IntMap.Entry<class_6880<class_1887>>)
    fun store(enchantment: Object2IntMap.Entry<class_6880<class_1887>>)

    val ignored: Object2IntMap<class_6880<class_1887>>

    val stored: Object2IntMap<class_6880<class_1887>>

    val ignoredAsComponentOrNull: class_9304? get() = ignored.takeIf { it.isNotEmpty() }?.toItemEnchantmentsComponent()
    val storedAsComponentOrNull: class_9304? get() = stored.takeIf { it.isNotEmpty() }?.toItemEnchantmentsComponent()

    companion object {
        @JvmStatic
        @JvmName("create")
        operator fun invoke(): EnchantmentCollector = object : EnchantmentCollector {
            override val ignored: Object2IntMap<class_6880<class_1887>> = Object2IntOpenHashMap()

            override val stored: Object2IntMap<class_6880<class_1887>> = Object2IntOpenHashMap()

            private operator fun <T> Object2IntMap<T>.plusAssign(entry: Object2IntMap.Entry<T>) {
                put(entry.key, entry.intValue)
            }

            override fun accept(enchantment: Object2IntMap.Entry<class_6880<class_1887>>) {
                // For example, accepting A at level 2 (tagged) and B at level 3 gives ignored {A:
                // 2} and stored {B: 3}; because put overwrites by key, accepting B again at 1
                // leaves stored {B: 1}.
                if(enchantment.key.method_40220(ToolsDontBreak.Enchantments.Tags.Ignored)) ignored += enchantment
                else stored += enchantment
            }

            override fun store(enchantment: Object2IntMap.Entry<class_6880<class_1887>>) {
                stored += enchantment
            }
        }
    }
}

private operator fun class_9304.class_9305.plusAssign(enchantments: Object2IntMap<class_6880<class_1887>>) =
    enchantments.forEach { (enchantment, level) -> method_57550(enchantment, level) }

/**
 * Starts a builder from base, which defaults to class_9304.field_49385, adds every pair through
 * method_57550, then builds with method_57549.
 */
private fun Object2IntMap<class_6880<class_1887>>.toItemEnchantmentsComponent(base: class_9304 = class_9304.field_49385): class_9304 =
    class_9304.class_9305(base).also { builder ->
        builder += this
    }.method_57549()
