/*
 * Checks that setting a broken stack's damage back to zero restores what breaking removed. Each
 * test breaks a pickaxe through the lazily started player, then calls method_7974(0). The tests
 * expect saved values back as saved, with the mod's data and field_49643 cleared; nothing changed
 * when the repair runs on another thread; and unparsable or unknown saved keys skipped while
 * unrelated custom data stays.
 */
package quest.laxla.tdnb

import kotlin.concurrent.thread
import net.minecraft.NbtString
import net.minecraft.class_9279
import net.minecraft.class_9334
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import quest.laxla.tdnb.ToolsDontBreak.DataComponentTypes.BrokenComponents

class RepairTest {
    @Test
    fun `repair brings back what breaking took, as it was saved`() {
        // A TOOL value that differs from the item's default shows that the restore puts back the
        // saved value rather than the item's own.
        val stack = stack("iron_pickaxe", "sharpness" to 3, "binding_curse" to 1).apply { method_57379(class_9334.TOOL, "custom") }
        stack.breakBy(player).method_7974(0)
        assertEquals("custom", stack.method_58694(class_9334.TOOL))
        assertEquals("attack_damage+3", stack.method_58694(class_9334.ATTRIBUTE_MODIFIERS))
        assertNull(stack.method_58694(class_9334.field_49628))
        assertEquals(enchantments("sharpness" to 3, "binding_curse" to 1), stack.method_58694(class_9334.field_49633))
        assertNull(stack.method_58694(class_9334.field_49643))
    }

    @Test
    fun `a thread that did not start the server restores nothing`() {
        val stack = stack("iron_pickaxe").breakBy(player)
        thread { stack.method_7974(0) }.join()
        assertNull(stack.method_58694(class_9334.TOOL))
        assertTrue(BrokenComponents in stack.customDataOrEmpty)
    }

    @Test
    fun `saved keys that are no identifier or no component type are skipped, other custom data stays`() {
        val stack = stack("iron_pickaxe").apply { method_57379(class_9334.TOOL, "custom") }.breakBy(player)
        val nbt = stack.customDataOrEmpty.apply { method_10566("other", NbtString("kept")) }
        nbt.method_68568(BrokenComponents).apply { method_10566("Not an id!", NbtString("x")); method_10566("tdnb:none", NbtString("x")) }
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt)).also { stack.method_7974(0) }
        assertEquals("custom", stack.method_58694(class_9334.TOOL))
        assertEquals("{other=\"kept\"}", stack.method_58694(class_9334.field_49628).toString())
    }
}
