/*
 * Draws a centered leaderboard panel for a match: a title, a header row, then team heading rows
 * each followed by their members, plus standalone rows for players without a team. buildLines
 * turns the snapshot into an ordered list of RenderLine records. renderCenteredPanel then draws
 * one record per ROW_HEIGHT step until the next would cross the bottom padding. Column positions
 * come from columnLayout, and centeredPanelBounds is exposed so a screen can place controls
 * against the same panel.
 */
package dev.privanex.fps.shared;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

final class MatchLeaderboardPanelRenderer {
    private static final int PANEL_PADDING = 12;
    private static final int ROW_HEIGHT = 10;
    private static final int MIN_COLUMN_CHAR_WIDTH = 3;
    private static final int KD_COLUMN_CHAR_WIDTH = 4;
    private static final int COLUMN_GAP = 12;

    /**
     * Most kills first, then fewest deaths, then most lives left, then name ignoring case; e.g. 5
     * kills with 1 death ranks above 5 kills with 2 deaths. Lives compare as plain numbers, so -1,
     * shown as INF, sorts below 0.
     */
    private static final Comparator<PlayerMatchStats> PLAYER_SORTER = Comparator
            .comparingInt(PlayerMatchStats::kills).reversed()
            .thenComparingInt(PlayerMatchStats::deaths)
            .thenComparing(Comparator.comparingInt(PlayerMatchStats::livesLeft).reversed())
            .thenComparing(PlayerMatchStats::playerName, String.CASE_INSENSITIVE_ORDER);

    /**
     * Teams and solo players are ranked together by the same rules, applied to their totals.
     */
    private static final Comparator<GroupEntry> GROUP_SORTER = Comparator
            .comparingInt(GroupEntry::totalKills).reversed()
            .thenComparingInt(GroupEntry::totalDeaths)
            .thenComparing(Comparator.comparingInt(GroupEntry::totalLives).reversed())
            .thenComparing(GroupEntry::name, String.CASE_INSENSITIVE_ORDER);

    private MatchLeaderboardPanelRenderer() {}

    /**
     * Width is capped at 360 and height at 220, otherwise leaving 20 px on each side, then the
     * panel is centered. A 300x200 screen gives a 260x160 panel at (20, 20); a 1920x1080 screen
     * gives 360x220 at (780, 430).
     */
    static PanelBounds centeredPanelBounds(int screenWidth, int screenHeight) {
        int panelWidth = Math.min(360, screenWidth - 40);
        int panelHeight = Math.min(220, screenHeight - 40);

        int panelX = (screenWidth - panelWidth) / 2;
        int panelY = (screenHeight - panelHeight) / 2;
        return new PanelBounds(panelX, panelY, panelWidth, panelHeight);
    }

    static void renderCenteredPanel(GuiGraphics guiGraphics, Font font, int screenWidth, int screenHeight,
            MatchStatsSnapshot snapshot, String title) {
        PanelBounds panel = centeredPanelBounds(screenWidth, screenHeight);
        ColumnLayout columns = columnLayout(font, panel);

        // A translucent dark background first, then four one-pixel white strips along the top,
        // bottom, left and right edges on top of it.
        guiGraphics.m_280509_(panel.x(), panel.y(), panel.x() + panel.width(), panel.y() + panel.height(), 0xCC111111);
        guiGraphics.m_280509_(panel.x(), panel.y(), panel.x() + panel.width(), panel.y() + 1, 0xFFFFFFFF);
        guiGraphics.m_280509_(panel.x(), panel.y() + panel.height() - 1, panel.x() + panel.width(), panel.y() + panel.height(), 0xFFFFFFFF);
        guiGraphics.m_280509_(panel.x(), panel.y(), panel.x() + 1, panel.y() + panel.height(), 0xFFFFFFFF);
        guiGraphics.m_280509_(panel.x() + panel.width() - 1, panel.y(), panel.x() + panel.width(), panel.y() + panel.height(), 0xFFFFFFFF);

        // getString returns only the text, so the gold that shows comes from the color argument of
        // the draw call below.
        String titleText = Component.m_237113_(title)
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .getString();
        guiGraphics.m_280056_(font, titleText, columns.nameX(), panel.y() + PANEL_PADDING, ChatFormatting.GOLD.m_126665_(), false);

        int headerY = panel.y() + PANEL_PADDING + 12;
        guiGraphics.m_280056_(font, "Name", columns.nameX(), headerY, 0xAAAAAA, false);
        drawRightAligned(guiGraphics, font, "K", columns.killsRight(), headerY, 0xAAAAAA);
        drawRightAligned(guiGraphics, font, "K/D", columns.kdRight(), headerY, 0xAAAAAA);
        drawRightAligned(guiGraphics, font, "D", columns.deathsRight(), headerY, 0xAAAAAA);
        drawRightAligned(guiGraphics, font, "L", columns.livesRight(), headerY, 0xAAAAAA);

        int y = panel.y() + PANEL_PADDING + 24;
        int maxY = panel.y() + panel.height() - PANEL_PADDING;
        List<RenderLine> lines = buildLines(snapshot);
        for (RenderLine line : lines) {
            // A line is drawn only if it ends on or above maxY; otherwise "..." takes its place
            // and the rest are skipped. At the full 220 px height, rows start 36 px down and maxY
            // is 208 down, so 17 lines fit and "..." goes at 206.
            if (y + ROW_HEIGHT > maxY) {
                guiGraphics.m_280056_(font, "...", columns.nameX(), y, 0xFFFFFF, false);
                break;
            }

            // Only team heading lines carry a background: a band reaching 2 px past the padding on
            // each side and starting 1 px above the text.
            if (line.backgroundColor() != null) {
                guiGraphics.m_280509_(panel.x() + PANEL_PADDING - 2, y - 1,
                        panel.x() + panel.width() - PANEL_PADDING + 2, y + ROW_HEIGHT - 1,
                        line.backgroundColor());
            }

            // Lines without columns are team headings and are drawn in full; player names are
            // trimmed so they end one gap before the kills column.
            if (line.columns() == null) {
                guiGraphics.m_280056_(font, line.text(), columns.nameX() + line.indent(), y, line.color(), false);
            } else {
                // E.g. with killsLeft 1014 and nameX 792, a member indented 10 px gets 1014 - 12 -
                // 802 = 200 px for the name.
                int availableNameWidth = columns.killsLeft() - COLUMN_GAP - (columns.nameX() + line.indent());
                String name = trimToWidth(font, line.text(), availableNameWidth);
                guiGraphics.m_280056_(font, name, columns.nameX() + line.indent(), y, line.color(), false);
                drawRightAligned(guiGraphics, font, line.columns().kills(), columns.killsRight(), y, line.color());
                drawRightAligned(guiGraphics, font, line.columns().kd(), columns.kdRight(), y, line.color());
                drawRightAligned(guiGraphics, font, line.columns().deaths(), columns.deathsRight(), y, line.color());
                drawRightAligned(guiGraphics, font, line.columns().lives(), columns.livesRight(), y, line.color());
            }
            y += ROW_HEIGHT;
        }
    }

    /**
     * Players with a blank team name become solo groups, and the rest are bucketed by team name.
     * HashMap order does not matter because the groups are sorted before any lines are built.
     */
    private static List<RenderLine> buildLines(MatchStatsSnapshot snapshot) {
        Map<String, List<PlayerMatchStats>> teams = new HashMap<>();
        List<PlayerMatchStats> soloPlayers = new ArrayList<>();

        for (PlayerMatchStats player : snapshot.players()) {
            if (player.teamName().isBlank()) {
                soloPlayers.add(player);
                continue;
            }
            teams.computeIfAbsent(player.teamName(), ignored -> new ArrayList<>()).add(player);
        }

        List<GroupEntry> groups = new ArrayList<>();
        for (Map.Entry<String, List<PlayerMatchStats>> entry : teams.entrySet()) {
            List<PlayerMatchStats> players = entry.getValue();
            // Sorting in place fixes the member order under the heading and makes index 0 the
            // top-ranked member, whose team object stands for the group.
            players.sort(PLAYER_SORTER);
            int totalKills = players.stream().mapToInt(PlayerMatchStats::kills).sum();
            int totalDeaths = players.stream().mapToInt(PlayerMatchStats::deaths).sum();
            int totalLives = players.stream().mapToInt(PlayerMatchStats::livesLeft).sum();
            PlayerTeam team = players.get(0).team();
            Integer teamColor = players.stream().map(PlayerMatchStats::teamColor)
                    .filter(Objects::nonNull)
                    .findFirst()
                    .orElse(null);
            groups.add(GroupEntry.team(team, teamColor, entry.getKey(), players, totalKills, totalDeaths, totalLives));
        }

        // Solo players are ranked against whole teams, so a solo player with 10 kills is listed
        // above a team whose members total 8.
        for (PlayerMatchStats solo : soloPlayers) {
            groups.add(GroupEntry.soloPlayer(solo));
        }

        groups.sort(GROUP_SORTER);

        List<RenderLine> lines = new ArrayList<>();
        for (GroupEntry group : groups) {
            if (group.isTeam()) {
                // Color falls back from the group's own teamColor to a TeamColors lookup: by name
                // when no team object is known, by the team object otherwise.
                Integer rgb = group.teamColor() != null
                        ? group.teamColor()
                        : group.team() == null
                                ? TeamColors.getTeamColor(group.name())
                                : TeamColors.getTeamColor(group.team());
                // With no color the heading gets fixed light grey text and a dark grey band; the
                // band always uses 120 as the alpha argument, the text 255.
                int color = rgb == null ? 0xFFE0E0E0 : TeamColors.toArgb(rgb, 255);
                Integer bg = rgb == null ? TeamColors.toArgb(0x3A3A3A, 120) : TeamColors.toArgb(rgb, 120);
                // A heading such as "Red (12 K)" has indent 0 and no columns, which is what marks
                // it as a heading in the draw loop.
                lines.add(new RenderLine(group.name() + " (" + group.totalKills() + " K)", color, 0, bg, null));
                for (PlayerMatchStats player : group.players()) {
                    lines.add(playerLine(player, 10));
                }
            } else {
                lines.add(playerLine(group.players().get(0), 0));
            }
        }

        return lines;
    }

    private static RenderLine playerLine(PlayerMatchStats player, int indent) {
        return new RenderLine(player.playerName(), 0xFFFFFFFF, indent, null, new RenderColumns(
                Integer.toString(player.kills()),
                formatKdPercent(player.kills(), player.deaths()),
                Integer.toString(player.deaths()),
                formatLives(player.livesLeft())));
    }

    /**
     * Kills over deaths as a rounded percentage: 3 kills and 2 deaths give 150%, 1 and 3 give 33%.
     * With no deaths, any kill shows INF and no kills show 0%.
     */
    private static String formatKdPercent(int kills, int deaths) {
        if (deaths <= 0) {
            return kills <= 0 ? "0%" : "INF";
        }
        int percent = (int) Math.round((kills * 100.0) / deaths);
        return percent + "%";
    }

    private static String formatLives(int lives) {
        return lives < 0 ? "INF" : Integer.toString(lives);
    }

    /**
     * Positions run leftward from livesRight, each column taking its width plus COLUMN_GAP. If a
     * '0' measured 6 px, a panel at x 780 with width 360 would give livesRight 1128, deathsRight
     * 1098, kdRight 1068, killsRight 1032, killsLeft 1014 and nameX 792.
     */
    private static ColumnLayout columnLayout(Font font, PanelBounds panel) {
        int minColumnWidth = font.m_92895_("0".repeat(MIN_COLUMN_CHAR_WIDTH));
        int kdColumnWidth = font.m_92895_("0".repeat(KD_COLUMN_CHAR_WIDTH));

        int livesRight = panel.x() + panel.width() - PANEL_PADDING;
        int deathsRight = livesRight - minColumnWidth - COLUMN_GAP;
        int kdRight = deathsRight - minColumnWidth - COLUMN_GAP;
        int killsRight = kdRight - kdColumnWidth - COLUMN_GAP;
        int killsLeft = killsRight - minColumnWidth;
        int nameX = panel.x() + PANEL_PADDING;

        return new ColumnLayout(nameX, killsLeft, killsRight, kdRight, deathsRight, livesRight);
    }

    private static void drawRightAligned(GuiGraphics guiGraphics, Font font, String value, int rightX, int y, int color) {
        guiGraphics.m_280056_(font, value, rightX - font.m_92895_(value), y, color, false);
    }

    /**
     * Returns the text unchanged if it fits or the limit is not positive. Otherwise it drops
     * characters from the end, measuring each shorter prefix, until prefix plus "~" fits. It may
     * return "~" alone, or an empty string when even "~" is too wide.
     */
    private static String trimToWidth(Font font, String value, int maxWidth) {
        if (maxWidth <= 0 || font.m_92895_(value) <= maxWidth) {
            return value;
        }

        String ellipsis = "~";
        int ellipsisWidth = font.m_92895_(ellipsis);
        if (ellipsisWidth > maxWidth) {
            return "";
        }

        int cut = value.length();
        while (cut > 0 && font.m_92895_(value.substring(0, cut)) + ellipsisWidth > maxWidth) {
            cut--;
        }

        return value.substring(0, cut) + ellipsis;
    }

    /**
     * Package-visible so MatchResultsScreen can place its close button against the panel.
     */
    record PanelBounds(int x, int y, int width, int height) {}

    private record ColumnLayout(int nameX, int killsLeft, int killsRight, int kdRight, int deathsRight, int livesRight) {}

    private record RenderColumns(String kills, String kd, String deaths, String lives) {}

    /**
     * A null backgroundColor means no band; null columns mark a heading line.
     */
    private record RenderLine(String text, int color, int indent, Integer backgroundColor, RenderColumns columns) {}

    /**
     * isTeam separates team groups from single players; a solo group has no team object, and its
     * totals are the player's own figures.
     */
    private record GroupEntry(PlayerTeam team, Integer teamColor, String name, List<PlayerMatchStats> players,
            int totalKills, int totalDeaths, int totalLives, boolean isTeam) {

        static GroupEntry team(PlayerTeam team, Integer teamColor, String name, List<PlayerMatchStats> players,
                int totalKills, int totalDeaths, int totalLives) {
            return new GroupEntry(team, teamColor, name, players, totalKills, totalDeaths, totalLives, true);
        }

        static GroupEntry soloPlayer(PlayerMatchStats player) {
            return new GroupEntry(null, player.teamColor(), player.playerName(), List.of(player),
                    player.kills(), player.deaths(), player.livesLeft(), false);
        }
    }
}
