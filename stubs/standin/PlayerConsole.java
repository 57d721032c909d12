// Stand-in for the host: console lines that act on players and show their state, the border
// and the rules.
package standin;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.Locale;

final class PlayerConsole {
    private final StandInServer standIn;

    PlayerConsole(StandInServer standIn) {
        this.standIn = standIn;
    }

    boolean run(String[] words) {
        MinecraftServer server = standIn.server;
        switch (words[0]) {
            case "tp" -> {
                ServerPlayer player = standIn.online(StandInServer.arg(words, 1));
                ServerLevel level = words.length > 5 && words[5].equals("nether") ? server.nether() : server.m_129783_();
                player.m_8999_(level, StandInServer.decimal(StandInServer.arg(words, 2)),
                        StandInServer.decimal(StandInServer.arg(words, 3)), StandInServer.decimal(StandInServer.arg(words, 4)),
                        player.m_146908_(), player.m_146909_());
            }
            case "gamemode" -> standIn.online(StandInServer.arg(words, 1))
                    .m_143403_(GameType.valueOf(StandInServer.arg(words, 2).toUpperCase(Locale.ROOT)));
            case "team" -> {
                ServerPlayer player = standIn.online(StandInServer.arg(words, 1));
                String name = StandInServer.arg(words, 2);
                PlayerTeam team = name.equals("none") ? null : server.getScoreboard().getOrCreateTeam(name);
                if (team != null && words.length > 3)
                    team.setColor(ChatFormatting.valueOf(words[3].toUpperCase(Locale.ROOT)));
                server.getScoreboard().setTeam(player.getScoreboardName(), team);
            }
            case "hurt" -> {
                ServerPlayer player = standIn.online(StandInServer.arg(words, 1));
                float amount = (float) StandInServer.decimal(StandInServer.arg(words, 2));
                ResourceKey<DamageType> type = DamageTypes.GENERIC;
                if (words.length > 3) {
                    type = DamageTypes.byName(words[3]);
                    if (type == null)
                        throw new IllegalArgumentException("Unknown damage type " + words[3]);
                }
                ServerPlayer attacker = words.length > 4 ? standIn.online(words[4]) : null;
                player.hurt(new DamageSource(type, attacker), amount);
            }
            case "fall" -> {
                ServerPlayer player = standIn.online(StandInServer.arg(words, 1));
                float distance = (float) StandInServer.decimal(StandInServer.arg(words, 2));
                land(player);
                // The event carries no distance or damage multiplier to change, unlike Forge's;
                // damage is ceil(distance - 3) with no other factors, so 5.5 gives 3 and 3 or less
                // gives none.
                if (!MinecraftForge.EVENT_BUS.post(new LivingFallEvent(player)) && distance > 3)
                    player.hurt(new DamageSource(DamageTypes.FALL, null), (float) Math.ceil(distance - 3));
            }
            case "land" -> land(standIn.online(StandInServer.arg(words, 1)));
            case "kill" -> {
                ServerPlayer player = standIn.online(StandInServer.arg(words, 1));
                ServerPlayer killer = words.length > 2 ? standIn.online(words[2]) : null;
                // For a living player this calls die at once and skips hurt, whereas vanilla /kill
                // deals damage.
                if (player.m_6084_())
                    player.die(new DamageSource(killer == null ? DamageTypes.GENERIC : DamageTypes.PLAYER_ATTACK, killer));
            }
            case "respawn" -> respawn(standIn.online(StandInServer.arg(words, 1)));
            case "inv" -> {
                ServerPlayer player = standIn.online(StandInServer.arg(words, 1));
                Inventory inventory = player.m_150109_();
                for (int i = 0; i < inventory.m_6643_(); i++) {
                    ItemStack stack = inventory.m_8020_(i);
                    if (!stack.m_41619_())
                        standIn.print("slot " + i + ": " + stack);
                }
                if (!player.f_36096_.m_142621_().m_41619_())
                    standIn.print("carried: " + player.f_36096_.m_142621_());
            }
            case "info" -> info(standIn.online(StandInServer.arg(words, 1)));
            case "border" -> {
                WorldBorder border = server.m_129783_().m_6857_();
                standIn.print(String.format("border: centre %.1f %.1f, size %.1f, target %.1f, warning %d blocks",
                        border.m_6347_(), border.m_6345_(), border.m_61959_(), border.getLerpTarget(),
                        border.getWarningBlocks()));
            }
            case "rules" -> standIn.print("rules: " + server.m_129900_() + ", difficulty=" + server.m_129910_().m_5472_());
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void land(ServerPlayer player) {
        int ground = player.serverLevel().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(player.getX()), (int) Math.floor(player.getZ()));
        player.m_8999_(player.serverLevel(), player.getX(), ground, player.getZ(), player.m_146908_(), player.m_146909_());
    }

    /**
     * A dead player comes back at world spawn in the Overworld with default max health, full health
     * and food and no effects; PlayerRespawnEvent is posted.
     */
    private void respawn(ServerPlayer player) {
        if (player.m_6084_())
            throw new IllegalArgumentException(player.m_36316_().getName() + " is not dead");
        // No respawn point is consulted and the same player object is reset; vanilla respawns at a
        // set bed or anchor and creates a new player entity.
        ServerLevel overworld = standIn.server.m_129783_();
        Vec3 spawn = StandInServer.spawn(overworld);
        player.m_21051_(Attributes.f_22276_).m_22100_(Attributes.f_22276_.defaultValue());
        player.m_21153_(player.m_21233_());
        player.m_36324_().setFoodLevel(20);
        player.m_21219_();
        player.m_20095_();
        player.m_20334_(0, 0, 0);
        player.f_19789_ = 0;
        player.m_8999_(overworld, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    private void info(ServerPlayer player) {
        String name = player.m_36316_().getName();
        Team team = player.m_5647_();
        standIn.print(String.format("%s: %s %.2f %.2f %.2f", name, player.serverLevel().name(), player.getX(),
                player.getY(), player.getZ()));
        standIn.print(String.format("%s: health %.1f/%.1f, food %s, %s, %s, %s", name, player.m_21223_(),
                player.m_21233_(), player.m_36324_(), player.gameMode().name().toLowerCase(Locale.ROOT),
                player.m_6084_() ? "alive" : "dead", player.m_20096_() ? "on ground" : "in the air"));
        standIn.print(name + ": tags " + player.m_19880_() + ", effects " + player.getActiveEffects().values()
                + ", team " + (team == null ? "none" : team.m_5758_()));
        for (ServerBossEvent bar : ServerBossEvent.shownTo(player))
            standIn.print(name + ": boss bar " + bar);
    }
}
