/*
 * Mixin into the item stack class that makes a stack lose its components instead of being consumed
 * when its durability runs out, and puts them back when its damage is lowered again. breakItem
 * saves the components that can be restored as nbt under the BrokenComponents key of the stack's
 * custom data. It also swaps the stack's two enchantment sets through an EnchantmentCollector.
 * repairItem reads that nbt back, re-inserts each component and swaps the enchantment sets back.
 * While BreakabilityKt.isBroken reports the stack as broken, the three use wrappers keep the
 * item's own use handlers from running.
 */
package quest.laxla.tdnb.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2509;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9304;
import net.minecraft.class_9322;
import net.minecraft.class_9323;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import quest.laxla.tdnb.BreakabilityKt;
import quest.laxla.tdnb.EnchantmentCollector;
import quest.laxla.tdnb.ToolsDontBreak;

@Mixin(class_1799.class)
public abstract class ItemStackMixin implements class_9322 {
    /**
     * Shadowed members let the mixin call the target class's own methods on this stack;
     * method_57379 is also called with null at several points below.
     */
    @Shadow
    public abstract void
    method_57365(class_9323 components);

    @Shadow
    public abstract class_9323
    method_58658();

    @Shadow
    public abstract int
    method_7936();

    @Shadow
    public abstract boolean
    method_31573(class_6862<class_1792> tag);

    @Shadow
    public abstract class_9304
    method_58657();

    @Shadow
    @Nullable
    public abstract <T> T
    method_57379(class_9331<T> type, @Nullable T value);

    // Instead of consuming the stack, strip its components and keep the restorable ones for repair.
    @WrapWithCondition(method = "onDurabilityChange", at = @At(value = "INVOKE", target = "Lnet/minecraft/item/ItemStack;decrement(I)V"))
    boolean
    breakItem(
        @NotNull class_1799 instance, int amount, @Local(argsOnly = true) @Nullable class_3222 player
    ) {
        // Stacks tagged Ignored, and calls made without a player, return true, so the normal
        // decrement runs and the stack is consumed as usual.
        if (!instance.method_31573(ToolsDontBreak.Items.Tags.Ignored) && player != null) {
            // The ops come from the player and are used to encode components into nbt; if they are
            // null, no components are saved, but removable ones are still stripped.
            var registryOps = player.method_51469().method_30349().method_57093(class_2509.field_11560);
            var customData = BreakabilityKt.getCustomDataOrEmpty(instance);
            var nbt = customData.method_68568(ToolsDontBreak.DataComponentTypes.BrokenComponents);
            var enchantments = EnchantmentCollector.create();

            // Each component type on the stack is routed to exactly one branch. Entries from
            // method_58657 go to accept, entries from getStoredEnchantmentsOrEmpty go to store,
            // and every other type may be both saved and removed.
            instance.method_57353().method_57831().forEach(type -> {
                if (type == class_9334.field_49633) {
                    method_58657().method_57539().forEach(enchantments::accept);
                } else if (type == class_9334.field_49643) {
                    BreakabilityKt.getStoredEnchantmentsOrEmpty(((class_1799) (Object) this)).forEach(enchantments::store);
                } else {
                    if (registryOps != null && BreakabilityKt.isRestoredWhenItemRepaired(type)) {
                        BreakabilityKt.insertDataComponent(nbt, instance, type, registryOps);
                    }

                    if (BreakabilityKt.isRemovedWhenItemBreaks(type)) {
                        instance.method_57381(type);
                    }
                }
            });
            // Writes the collected nbt under BrokenComponents so that repairItem can find it
            // later.
            customData.method_10566(ToolsDontBreak.DataComponentTypes.BrokenComponents, nbt);

            // This is set after the loop, so it overrides any removal of field_49628 made inside
            // the loop.
            instance.method_57379(class_9334.field_49628, class_9279.method_57456(customData));
            // The two collector sets are written back crosswise to the types they were read from;
            // repairItem reverses this mapping.
            instance.method_57379(class_9334.field_49633, enchantments.getIgnoredAsComponentOrNull());
            instance.method_57379(class_9334.field_49643, enchantments.getStoredAsComponentOrNull());

            // Returning false skips decrement, so the stack stays in place with its components
            // stripped.
            return false;
        }
        return true;
    }

    /**
     * Runs before the damage is applied. If method_7936 returns 250, setDamage(249) repairs a
     * broken stack, while setDamage(250) does not.
     */
    @Inject(method = "setDamage", at = @At("HEAD"))
    void
    repairItem(int newDamage, CallbackInfo ci) {
        if (!this.method_31573(ToolsDontBreak.Items.Tags.Ignored) && BreakabilityKt.isBroken(((class_1799) (Object) this))
                && newDamage < this.method_7936()) {
            var registryOps = ToolsDontBreak.getRegistryOps();

            // Returning here leaves the stack completely unchanged.
            if (registryOps == null) {
                return;
            }

            // Rebuilds the component map through method_57828 using the same predicate that chose
            // the components to strip, then installs it with method_57365.
            method_57365(method_58658().method_57828(BreakabilityKt::isRemovedWhenItemBreaks));
            var customData = method_58694(class_9334.field_49628);
            var hasRestoreData = customData != null && customData.method_57450(ToolsDontBreak.DataComponentTypes.BrokenComponents);

            // Without saved data the method returns after the line above, and the enchantment swap
            // below does not run.
            if (!hasRestoreData) {
                return;
            }

            var nbt = customData.method_57461();

            nbt.method_10562(ToolsDontBreak.DataComponentTypes.BrokenComponents).ifPresent(components -> {
                components.method_68561((identifier, nbtElement) -> {
                    // Entries whose name does not convert to a key are skipped.
                    var key = BreakabilityKt.stringToBrokenComponentKey(identifier);

                    if (key == null) {
                        return;
                    }

                    // The key is looked up in registry field_49658; unknown types are skipped
                    // rather than failing the whole repair.
                    class_9331<?> type = class_7923.field_49658.method_63535(key);

                    if (type == null) {
                        return;
                    }

                    BreakabilityKt.insertDataComponent(((class_1799) (Object) this), nbtElement, type, registryOps);
                });
                // The saved entry is removed so that a later repair cannot apply it again.
                nbt.method_10551(ToolsDontBreak.DataComponentTypes.BrokenComponents);
            });

            // If BrokenComponents was the only entry, the nbt is now empty and the custom data
            // component is set to null.
            method_57379(class_9334.field_49628, nbt.method_33133() ? null : class_9279.method_57456(nbt));

            var enchantments = EnchantmentCollector.create();

            // This is the mirror of breakItem: stored entries go to accept and current ones go to
            // store, then each set is written to the other type.
            BreakabilityKt.getStoredEnchantmentsOrEmpty(((class_1799) (Object) this)).forEach(enchantments::accept);
            method_58657().method_57539().forEach(enchantments::store);

            method_57379(class_9334.field_49633, enchantments.getStoredAsComponentOrNull());
            method_57379(class_9334.field_49643, enchantments.getIgnoredAsComponentOrNull());
        }
    }

    @WrapOperation(method = "use", at = @At(value = "INVOKE", target = "Lnet/minecraft/item/Item;use(Lnet/minecraft/world/World;Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/util/Hand;)Lnet/minecraft/util/ActionResult;"))
    class_1269
    use(
        class_1792 instance, class_1937 world, class_1657 user, class_1268 hand, Operation<class_1269> original
    ) {
        // A broken stack returns the fixed field_5811 result without calling the item's use.
        if (BreakabilityKt.isBroken(((class_1799) (Object) this))) {
            return class_1269.field_5811;
        }

        return original.call(instance, world, user, hand);
    }

    @WrapOperation(method = "useOnBlock", at = @At(value = "INVOKE", target = "Lnet/minecraft/item/Item;useOnBlock(Lnet/minecraft/item/ItemUsageContext;)Lnet/minecraft/util/ActionResult;"))
    class_1269
    useOnBlock(
        class_1792 instance, class_1838 context, Operation<class_1269> original
    ) {
        // This applies the same broken check to block use, and the original call is made only for
        // stacks that are not broken.
        if (BreakabilityKt.isBroken(((class_1799) (Object) this))) {
            return class_1269.field_5811;
        }

        return original.call(instance, context);
    }

    @WrapOperation(method = "useOnEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/item/Item;useOnEntity(Lnet/minecraft/item/ItemStack;Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/util/Hand;)Lnet/minecraft/util/ActionResult;"))
    class_1269
    useOnEntity(
        class_1792 instance, class_1799 usedItem, class_1657 user, class_1309 entity, class_1268 hand,
        Operation<class_1269> original
    ) {
        // This applies the same broken check to entity use; usedItem is passed through unchanged.
        if (BreakabilityKt.isBroken(((class_1799) (Object) this))) {
            return class_1269.field_5811;
        }

        return original.call(instance, usedItem, user, entity, hand);
    }
}
