/*
 * Checks how QuestCatalog reads config/atenaglobalquests/quests.json: defaults are written when
 * the file is absent, edits are honoured, bad entries are dropped, and an unusable file is backed
 * up and replaced. load writes or deletes the file, then clears the catalog's private static
 * "chapters" cache by reflection, so that getChapters has to read the file again.
 */
package com.elnevia.globalquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnevia.globalquests.quest.GlobalQuestChapter;
import com.elnevia.globalquests.quest.GlobalQuestDefinition;
import com.elnevia.globalquests.quest.GlobalQuestType;
import com.elnevia.globalquests.quest.QuestCatalog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog is read once a run; each case here starts it afresh, as a new start of the game
 * would.
 */
class QuestCatalogTest {
    private static final List<String> DEFAULT_CHAPTERS = List.of("unlock_nether", "unlock_end");
    @TempDir
    static Path gameDir;
    static Path file;

    @BeforeAll
    static void paths() throws IOException {
        FMLPaths.gameDirectory = gameDir;
        // The directory is created once; each load then writes or deletes only the file itself.
        file = Files.createDirectories(gameDir.resolve("config/atenaglobalquests")).resolve("quests.json");
    }

    @Test
    void theDefaultsAreWrittenOnFirstUseAndAnEditedFileIsWhatTheGameShows() throws Exception {
        assertEquals(DEFAULT_CHAPTERS, chapterIds(load(null)));
        String written = Files.readString(file);
        // The written defaults use a space after each colon, so the search text includes it.
        assertTrue(written.contains("\"title\": \"Masons' Union\""));

        // The edit changes only the first chapter's title; its ten quests come through untouched.
        List<GlobalQuestChapter> edited = load(written.replace("Nether Breach", "Gate of Fire"));
        assertEquals("Gate of Fire", edited.get(0).title());
        assertEquals(10, edited.get(0).quests().size());
    }

    @Test
    void badEntriesAreDroppedAndAnUnusableFileIsKeptAsABackupAndReplacedByTheDefaults() throws Exception {
        // Traced entry by entry: " block_break " survives and is parsed as BLOCK_BREAK; the blank
        // id, the FLYING type and the delivery quest with no item are dropped; "emptied" loses its
        // only quest and is dropped with it; and the chapter with a blank id is dropped, which
        // leaves kept with just ok.
        List<GlobalQuestChapter> loaded = load(Games.catalog(
                Games.chapter("kept", "minecraft:the_nether", Games.quest("ok", " block_break ", 5, null), Games.quest(" ", "BLOCK_BREAK", 5, null),
                        Games.quest("odd", "FLYING", 5, null), Games.quest("nothing", "ITEM_DELIVERY", 5, null)),
                Games.chapter("emptied", "minecraft:the_end", Games.quest("bad", "NOPE", 1, null)),
                Games.chapter(" ", "minecraft:the_end", Games.quest("x", "BLOCK_BREAK", 1, null))));
        assertEquals(List.of("kept"), chapterIds(loaded));
        assertEquals(List.of("ok"), loaded.get(0).quests().stream().map(GlobalQuestDefinition::id).toList());
        assertEquals(GlobalQuestType.BLOCK_BREAK, loaded.get(0).quests().get(0).type());

        // A file whose only chapter holds this quest is expected to count as unusable too.
        String legacyChapter = Games.catalog(Games.chapter("unlock_nether", "minecraft:the_nether", Games.quest("Quebra-Mundos", "BLOCK_BREAK", 5, null)));
        // Three unusable files: truncated JSON, an empty chapter list, and the legacy chapter
        // above. Each is expected to fall back to the defaults.
        for (String unusable : List.of("{\"chapters\": [", "{\"chapters\": []}", legacyChapter)) {
            assertEquals(DEFAULT_CHAPTERS, chapterIds(load(unusable)), unusable);
            assertTrue(Files.readString(file).contains("Nether Breach"), unusable);
            // A reference comparison works here because the loop element is the same object as
            // legacyChapter; the backup's content is checked only for the other two cases.
            if (unusable != legacyChapter) {
                assertEquals(unusable, Files.readString(file.resolveSibling("quests.json.bak")));
            }
        }
    }

    private static List<GlobalQuestChapter> load(String json) throws IOException, ReflectiveOperationException {
        if (json == null) {
            Files.deleteIfExists(file);
        } else {
            Files.writeString(file, json);
        }
        Field cached = QuestCatalog.class.getDeclaredField("chapters");
        cached.setAccessible(true);
        // The null target is accepted because the field is static, and the null value empties the
        // cache.
        cached.set(null, null);
        return QuestCatalog.getChapters();
    }

    private static List<String> chapterIds(List<GlobalQuestChapter> chapters) {
        return chapters.stream().map(GlobalQuestChapter::id).toList();
    }
}
