/*
 * Converts one captured chunk to NBT and back, and reads or writes whole NBT tags as files.
 * encodeChunk stores the chunk coordinates, a list of encoded sections and the block-entity tags.
 * decodeChunk rebuilds the sections and keys the block entities by the position read from each
 * tag; it does not read X and Z back.
 */
package dev.privanex.fps.arena;

import com.mojang.serialization.DynamicOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.PalettedContainer;

final class ArenaSnapshotCodec {
    private ArenaSnapshotCodec() {
    }

    static CompoundTag encodeChunk(ChunkPos pos, ArenaSnapshot.ChunkData data) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.f_45578_);
        tag.m_128405_("Z", pos.f_45579_);

        ListTag sections = new ListTag();
        DynamicOps<Tag> ops = NbtOps.f_128958_;
        // getOrThrow(false, ...) logs and then throws on an encoding error, so one bad section
        // aborts encoding of the whole chunk.
        for (var section : data.sections())
            sections.add(ArenaSnapshot.SECTION_CODEC.encodeStart(ops, section)
                    .getOrThrow(false, ArenaSnapshot.LOGGER::error));
        tag.m_128365_("Sections", sections);

        ListTag beList = new ListTag();
        for (CompoundTag beTag : data.blockEntities().values())
            beList.add(beTag.m_6426_());
        tag.m_128365_("BlockEntities", beList);

        return tag;
    }

    static ArenaSnapshot.ChunkData decodeChunk(CompoundTag tag) {
        // Type 10 is the NBT compound id; a missing or differently typed list reads as empty and
        // yields zero sections.
        ListTag sectionsNbt = tag.m_128437_("Sections", 10);
        @SuppressWarnings("unchecked")
        PalettedContainer<BlockState>[] sections =
                new PalettedContainer[sectionsNbt.size()];
        for (int i = 0; i < sectionsNbt.size(); i++) {
            var result = ArenaSnapshot.SECTION_CODEC.parse(NbtOps.f_128958_,
                    sectionsNbt.m_128728_(i)).resultOrPartial(ArenaSnapshot.LOGGER::error);
            // A section that fails to parse is logged and stored as null. This keeps later
            // sections at their index, so the array can hold null entries.
            sections[i] = result.orElse(null);
        }

        Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
        ListTag beList = tag.m_128437_("BlockEntities", 10);
        for (int i = 0; i < beList.size(); i++) {
            CompoundTag beTag = beList.m_128728_(i);
            // The key is the position stored inside the tag itself. If two tags share a position,
            // the later one wins.
            blockEntities.put(BlockEntity.m_187472_(beTag), beTag);
        }
        return new ArenaSnapshot.ChunkData(sections, blockEntities);
    }

    static void writeTag(Path path, CompoundTag tag) throws IOException {
        // Files.newOutputStream creates or truncates the file, and try-with-resources closes the
        // stream even when writing fails.
        try (OutputStream out = Files.newOutputStream(path)) {
            NbtIo.m_128947_(tag, out);
        }
    }

    static CompoundTag readTag(Path path) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return NbtIo.m_128939_(in);
        }
    }

    static int currentDataVersion() {
        // Returns the world data version number of the running game, taken from SharedConstants.
        return SharedConstants.m_183709_().m_183476_().m_193006_();
    }
}
