// Stand-in for the host: console lines that set and show blocks and spawn and list loose entities.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;

import java.util.Arrays;

final class WorldConsole {
    private final StandInServer standIn;

    WorldConsole(StandInServer standIn) {
        this.standIn = standIn;
    }

    boolean run(String[] words) {
        ServerLevel level = standIn.server.m_129783_();
        switch (words[0]) {
            case "setblock" -> {
                BlockPos pos = pos(words);
                Block block = Blocks.byId(StandInServer.arg(words, 4));
                if (block == null)
                    throw new IllegalArgumentException("Unknown block " + words[4]);
                level.m_7731_(pos, block.m_49966_(), 3);
                if (level.m_7702_(pos) instanceof SignBlockEntity sign)
                    sign.setText(String.join(" ", Arrays.copyOfRange(words, 5, words.length)));
            }
            case "block" -> {
                BlockPos pos = pos(words);
                BlockEntity blockEntity = level.m_7702_(pos);
                standIn.print("block " + pos + ": " + level.m_8055_(pos)
                        + (blockEntity instanceof SignBlockEntity sign ? " \"" + sign.getText() + "\"" : ""));
            }
            case "spawn" -> {
                double x = StandInServer.decimal(StandInServer.arg(words, 2));
                double y = StandInServer.decimal(StandInServer.arg(words, 3));
                double z = StandInServer.decimal(StandInServer.arg(words, 4));
                Entity entity = switch (words[1]) {
                    // The item kind always drops one diamond sword, since the console line has no
                    // way to name another item.
                    case "item" -> new ItemEntity(level, x, y, z, new ItemStack(Items.DIAMOND_SWORD));
                    case "tnt" -> new PrimedTnt(level, x, y, z);
                    case "falling_block" -> new FallingBlockEntity(level, x, y, z);
                    case "xp_orb" -> new ExperienceOrb(level, x, y, z);
                    case "arrow" -> new Projectile("arrow", level, x, y, z);
                    case "mob" -> new LivingEntity("mob", level, x, y, z);
                    default -> throw new IllegalArgumentException("Unknown entity kind " + words[1]);
                };
                level.addEntity(entity);
            }
            case "entities" -> {
                for (Entity entity : level.getEntities())
                    standIn.print(String.format("entity %s at %.1f %.1f %.1f%s", entity.kind(), entity.getX(),
                            entity.getY(), entity.getZ(),
                            entity instanceof ItemEntity item ? " (" + item.getItem() + ")" : ""));
                standIn.print(level.getEntities().size() + " entities");
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static BlockPos pos(String[] words) {
        return new BlockPos(StandInServer.number(StandInServer.arg(words, 1)),
                StandInServer.number(StandInServer.arg(words, 2)), StandInServer.number(StandInServer.arg(words, 3)));
    }
}
