// Stand-in for the host: a boss bar shown to a set of players.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ServerBossEvent extends BossEvent {
    private static final List<ServerBossEvent> ALL = new ArrayList<>();
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** Every boss bar that shows to that player. */
    public static List<ServerBossEvent> shownTo(ServerPlayer player) {
        synchronized (ALL) {
            return ALL.stream().filter(bar -> bar.players.contains(player)).toList();
        }
    }

    public void m_6543_(ServerPlayer player) {
        // Only records the player here; the game also sends the bar to that player's client while
        // it is visible.
        players.add(player);
    }

    public void m_6539_(ServerPlayer player) {
        players.remove(player);
    }

    public void m_7706_() {
        players.clear();
    }
}
