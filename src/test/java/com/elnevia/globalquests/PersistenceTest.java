/*
 * Checks that global and personal progress outlast a restart. It breaks 2 blocks and runs 3 ticks
 * with the default catalog, quits, then opens a new MinecraftServer on the same world folder, and
 * expects worldbreakers 2, community_hours 3, and 2 on the same player's weekly excavation quest.
 */
package com.elnevia.globalquests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnevia.globalquests.quest.GlobalQuestService;
import com.elnevia.globalquests.quest.PersonalQuestPeriod;
import com.elnevia.globalquests.quest.PersonalQuestService;

import host.GameHost;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    @Test
    void progressSurvivesARestartOnTheSameWorld(@TempDir Path gameDir) throws IOException {
        GameHost game = Games.boot(gameDir, null);
        game.run("break 2");
        game.run("tick 3");
        game.run("quit");

        // The new server shares nothing with the first except the world folder, so the values read
        // come from what was stored there.
        MinecraftServer restarted = new MinecraftServer(gameDir.resolve("world"));
        assertEquals(2, GlobalQuestService.getSavedData(restarted).getProgress("worldbreakers"));
        assertEquals(3, GlobalQuestService.getSavedData(restarted).getProgress("community_hours"));
        assertEquals(2, PersonalQuestService.getData(restarted).getProgress(game.player.m_20148_(), PersonalQuestPeriod.WEEKLY, "weekly_excavation_shift"));
    }
}
