/*
 * Declares a client-only singleton data generation entrypoint whose hook receives the
 * FabricDataGenerator but registers no providers or packs with it.
 */
package quest.laxla.tdnb.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator

@Environment(EnvType.CLIENT)
object ToolsDontBreakDataGenerator : DataGeneratorEntrypoint {
    override fun onInitializeDataGenerator(fabricDataGenerator: FabricDataGenerator) {

    }

}
