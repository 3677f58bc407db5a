/*
 * Checks what the mod does when an item stack reaches its maximum damage. The helpers build stacks
 * from registry ids and enchantment pairs, and breakBy drives the stack's durability path to its
 * break branch. The lazy player starts a server on whichever thread first reads it. The tests
 * expect a kept pickaxe with saved components and split enchantments, a used-up stack without a
 * player or for a sword, and use calls that pass once broken.
 */
package quest.laxla.tdnb

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1838
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.class_9304
import net.minecraft.class_9334
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** A player on a server started by the test thread. */
internal val player by lazy { class_3222(MinecraftServer().apply { start() }) }

/**
 * Adds each id-level pair onto the empty field_49385 base; an id with no registered enchantment
 * makes getEntry give null and the !! throw.
 */
internal fun enchantments(vararg levels: Pair<String, Int>) = class_9304.class_9305(class_9304.field_49385).apply {
    for ((id, level) in levels) method_57550(class_7923.ENCHANTMENT.getEntry(class_2960.method_60654(id))!!, level)
}.method_57549()

/**
 * The stack's field_49633 is always set, to an empty value when no pairs are given.
 */
internal fun stack(item: String, vararg levels: Pair<String, Int>) = class_1799(class_7923.ITEM.method_63535(class_2960.method_60654(item))!!).apply {
    method_57379(class_9334.field_49633, enchantments(*levels))
}

/**
 * Passes damage equal to the max, so the break branch runs (250 >= 250 for iron_pickaxe); the
 * callback ignores the item.
 */
internal fun class_1799.breakBy(player: class_3222?) = apply { onDurabilityChange(method_7936(), player) {} }

class BreakTest {
    @Test
    fun `a player breaks an enchanted pickaxe instead of using it up`() {
        val stack = stack("iron_pickaxe", "sharpness" to 3, "binding_curse" to 1).breakBy(player)
        assertEquals(1, stack.count)
        assertNull(stack.method_58694(class_9334.TOOL))
        assertNull(stack.method_58694(class_9334.ATTRIBUTE_MODIFIERS))
        assertEquals("{minecraft:tool=\"pickaxe speed=6\", minecraft:attribute_modifiers=\"attack_damage+3\"}",
            stack.customDataOrEmpty.method_68568(ToolsDontBreak.DataComponentTypes.BrokenComponents).toString())
        assertEquals(enchantments("binding_curse" to 1), stack.method_58694(class_9334.field_49633))
        assertEquals(enchantments("sharpness" to 3), stack.method_58694(class_9334.field_49643))
    }

    @Test
    fun `without a player, or for an ignored item, the stack is used up`() {
        assertEquals(0, stack("iron_pickaxe").breakBy(null).count)
        assertEquals(0, stack("iron_sword").breakBy(player).count)
    }

    @Test
    fun `a broken stack passes every use to the item no more, an intact one does`() {
        for ((stack, result) in listOf(stack("iron_pickaxe").breakBy(player) to class_1269.field_5811, stack("iron_pickaxe") to class_1269.SUCCESS)) {
            assertEquals(result, stack.method_7913(player.method_51469(), player, class_1268.MAIN_HAND))
            assertEquals(result, stack.method_7981(class_1838()))
            assertEquals(result, stack.method_7920(player, class_1309(), class_1268.MAIN_HAND))
        }
    }
}
