/*
 * Drives global quest progress on the server from Forge events. Ticks, block breaks and block
 * places advance the matching quest types. Travel into a chapter's dimension is refused until that
 * chapter is unlocked. Item delivery quests take items from the player's inventory on request.
 * Every change goes through applyProgress into the world's saved data, and evaluateChapterUnlocks
 * then announces newly finished chapters. Handlers only set pendingSync, and the server tick
 * pushes a full sync to all players at most once per twenty ticks. Each player's position from the
 * previous tick is kept by UUID to measure distance.
 */
package com.elnevia.globalquests.quest;

import com.elnevia.globalquests.network.NetworkHandler;
import com.elnevia.globalquests.network.packet.OpenGlobalQuestScreenPacket;
import com.elnevia.globalquests.network.packet.SyncGlobalQuestStatePacket;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.network.PacketDistributor;

public final class GlobalQuestService {
    /**
     * Caps the blocks counted per player tick, so a larger jump is counted as only 8 blocks.
     */
    private static final double MAX_DISTANCE_PER_TICK = 8.0D;
    private static final int SYNC_INTERVAL_TICKS = 20;
    /**
     * Holds the last position and dimension per player UUID. It is written each tick and on login
     * or dimension change, and removed on logout.
     */
    private static final Map<UUID, TrackedLocation> LAST_LOCATIONS = new HashMap<>();
    /**
     * Set by any handler that changed progress, and cleared only once a full sync has gone out.
     */
    private static boolean pendingSync;
    private static long lastSyncTick;

    private GlobalQuestService() {
    }

    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase and server players pass, so each player tick is counted once.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_8924_ == null) {
            return;
        }

        // Refreshing the stored location before returning keeps movement in this state from being
        // counted as distance on the next counted tick.
        if (player.m_5833_()) {
            resetTrackedLocation(player);
            return;
        }

        GlobalQuestSavedData data = getData(player.f_8924_);
        boolean changed = false;

        // Each counted tick adds one to every PLAYTIME quest; the |= keeps the distance call
        // running even when the first call already reported a change.
        changed |= advanceQuestsOfType(player.f_8924_, data, GlobalQuestType.PLAYTIME, 1L);
        changed |= advanceDistanceQuests(player, data);

        // Unlocks depend only on progress, so chapters are rechecked only when progress moved.
        if (changed) {
            evaluateChapterUnlocks(player.f_8924_, data);
            pendingSync = true;
        }
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !pendingSync) {
            return;
        }

        MinecraftServer server = event.getServer();
        long tickCount = server.m_129921_();
        // A tick count below the last sync belongs to a world opened later in this game, so the old
        // timestamp does not hold it back.
        if (tickCount >= lastSyncTick && tickCount - lastSyncTick < SYNC_INTERVAL_TICKS) {
            return;
        }

        // Sync happens first, then the flag and timestamp are updated; e.g. after a sync at tick
        // 100, a change at tick 105 waits until tick 120.
        syncToAll(server);
        pendingSync = false;
        lastSyncTick = tickCount;
    }

    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Seeds the tracked location so distance counting starts from where the player
            // appears.
            resetTrackedLocation(player);
            syncTo(player);
        }
    }

    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_LOCATIONS.remove(event.getEntity().m_20148_());
    }

    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Gives a fresh baseline in the new dimension and sends state right away instead of
            // waiting for the batched sync.
            resetTrackedLocation(player);
            syncTo(player);
        }
    }

    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.f_8924_ == null) {
            return;
        }

        // Only dimensions bound to a chapter are gated; any other destination passes untouched.
        Optional<GlobalQuestChapter> chapter = QuestCatalog.getChapterByDimensionKey(event.getDimension());
        if (chapter.isEmpty()) {
            return;
        }

        GlobalQuestSavedData data = getData(player.f_8924_);
        if (data.isChapterUnlocked(chapter.get().id())) {
            return;
        }

        // Cancelling the event keeps the player where they are, and the message and sound at their
        // position explain the refusal.
        event.setCanceled(true);
        tellPlayer(player, lockedDimensionMessage(chapter.get()), ChatFormatting.RED);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12209_.m_203334_(), SoundSource.PLAYERS, 0.75F, 0.7F);
    }

    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Players who fail any of these checks add no progress; each allowed break adds one to
        // every BLOCK_BREAK quest.
        if (!(event.getPlayer() instanceof ServerPlayer player) || player.f_8924_ == null || player.m_5833_() || player.m_7500_()) {
            return;
        }

        GlobalQuestSavedData data = getData(player.f_8924_);
        if (advanceQuestsOfType(player.f_8924_, data, GlobalQuestType.BLOCK_BREAK, 1L)) {
            evaluateChapterUnlocks(player.f_8924_, data);
            pendingSync = true;
        }
    }

    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.f_8924_ == null || player.m_5833_() || player.m_7500_()) {
            return;
        }

        GlobalQuestSavedData data = getData(player.f_8924_);
        if (advanceQuestsOfType(player.f_8924_, data, GlobalQuestType.BLOCK_PLACE, 1L)) {
            evaluateChapterUnlocks(player.f_8924_, data);
            pendingSync = true;
        }
    }

    public static void openQuestScreen(ServerPlayer player) {
        syncTo(player);
        // State is sent before the open packet on the same channel, so the screen has current data
        // to show.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenGlobalQuestScreenPacket());
    }

    public static void contributeToQuest(ServerPlayer player, String questId) {
        if (player.f_8924_ == null) {
            return;
        }

        Optional<GlobalQuestDefinition> optionalQuest = QuestCatalog.getQuest(questId);
        if (optionalQuest.isEmpty()) {
            return;
        }

        GlobalQuestDefinition quest = optionalQuest.get();
        // Only ITEM_DELIVERY quests whose required item resolves accept contributions.
        if (quest.type() != GlobalQuestType.ITEM_DELIVERY || !quest.hasRequiredItem()) {
            tellPlayer(player, Component.m_237115_("message.atenaglobalquests.invalid_contribution"), ChatFormatting.RED);
            return;
        }

        GlobalQuestSavedData data = getData(player.f_8924_);
        long currentProgress = data.getProgress(quest.id());
        // Only the missing amount is requested, e.g. target 500 with progress 480 takes at most 20
        // items.
        long remaining = quest.target() - currentProgress;
        if (remaining <= 0L) {
            tellPlayer(player, Component.m_237115_("message.atenaglobalquests.quest_already_completed"), ChatFormatting.YELLOW);
            return;
        }

        Item item = quest.resolveRequiredItem();
        // The request is clamped to at least one item; the returned count is how many were
        // actually removed.
        int delivered = removeItems(player.m_150109_(), item, Mth.m_14045_((int) remaining, 1, Integer.MAX_VALUE));
        if (delivered <= 0) {
            tellPlayer(player, Component.m_237110_("message.atenaglobalquests.missing_required_item", item.m_41466_()), ChatFormatting.RED);
            return;
        }

        player.f_36096_.m_38946_();

        // The contribution broadcast below is sent whether or not applyProgress reports a change.
        if (applyProgress(player.f_8924_, data, quest, delivered)) {
            evaluateChapterUnlocks(player.f_8924_, data);
            pendingSync = true;
        }

        broadcastSuccess(player.f_8924_, contributionBroadcastMessage(player, delivered, item, quest));
    }

    private static boolean advanceDistanceQuests(ServerPlayer player, GlobalQuestSavedData data) {
        TrackedLocation current = new TrackedLocation(player.m_20182_(), player.m_9236_().m_46472_());
        // put stores this tick's location and returns last tick's, which becomes the baseline for
        // the distance.
        TrackedLocation previous = LAST_LOCATIONS.put(player.m_20148_(), current);

        // No distance is counted on the first tick, after a dimension change, or while the final
        // check holds.
        if (previous == null || !previous.dimension().equals(current.dimension()) || player.m_20159_()) {
            return false;
        }

        double delta = current.position().m_82554_(previous.position());
        // Movement under 0.001 blocks is treated as standing still.
        if (delta <= 0.001D) {
            return false;
        }

        // Distance is counted in hundredths of a block, capped per tick to ignore teleports.
        long amount = Math.round(Math.min(delta, MAX_DISTANCE_PER_TICK) * QuestCatalog.ONE_BLOCK);
        // E.g. a 2.5-block step adds 250, and a 20-block jump is counted as 800.
        return advanceQuestsOfType(player.f_8924_, data, GlobalQuestType.DISTANCE, amount);
    }

    /**
     * Applies the same amount to every quest of the type and reports whether any of them changed.
     */
    private static boolean advanceQuestsOfType(MinecraftServer server, GlobalQuestSavedData data, GlobalQuestType type, long amount) {
        boolean changed = false;
        for (GlobalQuestDefinition quest : QuestCatalog.getQuestsOfType(type)) {
            changed |= applyProgress(server, data, quest, amount);
        }
        return changed;
    }

    /**
     * Comparing before and after means a quest already at its target reports no change. The
     * completion broadcast fires only on the call that crosses the target, e.g. 95 to 100 with
     * target 100.
     */
    private static boolean applyProgress(MinecraftServer server, GlobalQuestSavedData data, GlobalQuestDefinition quest, long amount) {
        long previous = data.getProgress(quest.id());
        long updated = data.addProgress(quest.id(), amount, quest.target());
        if (updated == previous) {
            return false;
        }

        if (previous < quest.target() && updated >= quest.target()) {
            broadcastSuccess(server, Component.m_237110_("message.atenaglobalquests.quest_completed", quest.titleComponent().m_6881_().m_130940_(ChatFormatting.GOLD)));
        }

        return true;
    }

    /**
     * Rescans every chapter after each change. Already unlocked chapters are skipped, and
     * unlockChapter returns true only for a new id, so each unlock is announced once.
     */
    private static void evaluateChapterUnlocks(MinecraftServer server, GlobalQuestSavedData data) {
        for (GlobalQuestChapter chapter : QuestCatalog.getChapters()) {
            if (!data.isChapterUnlocked(chapter.id()) && chapter.isComplete(data) && data.unlockChapter(chapter.id())) {
                broadcastSuccess(server, chapter.unlockedMessageComponent());
                playUnlockFeedback(server);
            }
        }
    }

    private static void playUnlockFeedback(MinecraftServer server) {
        // Plays the unlock sound to every online player.
        server.m_6846_().m_11314_().forEach(player ->
            player.m_6330_(SoundEvents.f_12496_, SoundSource.MASTER, 0.8F, 1.0F));
    }

    /**
     * Bundles global progress, unlocked chapters, the chapter list, and this player's weekly and
     * monthly personal quests for the current cycle keys into a single packet.
     */
    private static void syncTo(ServerPlayer player) {
        if (player.f_8924_ == null) {
            return;
        }

        GlobalQuestSavedData data = getData(player.f_8924_);
        PersonalQuestSavedData personalData = PersonalQuestService.getData(player.f_8924_);
        String weeklyCycleKey = personalData.getCycleKey(PersonalQuestPeriod.WEEKLY);
        String monthlyCycleKey = personalData.getCycleKey(PersonalQuestPeriod.MONTHLY);
        SyncGlobalQuestStatePacket packet = new SyncGlobalQuestStatePacket(
            data.getProgressView(),
            data.getUnlockedChaptersView(),
            QuestCatalog.getChapters(),
            PersonalQuestCatalog.getQuests(PersonalQuestPeriod.WEEKLY, weeklyCycleKey),
            personalData.getProgressView(player.m_20148_(), PersonalQuestPeriod.WEEKLY),
            PersonalQuestCatalog.getQuests(PersonalQuestPeriod.MONTHLY, monthlyCycleKey),
            personalData.getProgressView(player.m_20148_(), PersonalQuestPeriod.MONTHLY));
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void syncPlayer(ServerPlayer player) {
        syncTo(player);
    }

    private static void syncToAll(MinecraftServer server) {
        server.m_6846_().m_11314_().forEach(GlobalQuestService::syncTo);
    }

    private static GlobalQuestSavedData getData(MinecraftServer server) {
        // Fetches the saved data under DATA_NAME from this level's data storage, using load for
        // stored data and the no-argument constructor when none exists.
        return server.m_129783_().m_8895_().m_164861_(GlobalQuestSavedData::load, GlobalQuestSavedData::new, GlobalQuestSavedData.DATA_NAME);
    }

    public static GlobalQuestSavedData getSavedData(MinecraftServer server) {
        return getData(server);
    }

    private static void resetTrackedLocation(Player player) {
        LAST_LOCATIONS.put(player.m_20148_(), new TrackedLocation(player.m_20182_(), player.m_9236_().m_46472_()));
    }

    /**
     * Takes from the first list, then from the second only if the request is not yet met, and
     * returns the total taken.
     */
    private static int removeItems(Inventory inventory, Item item, int requestedAmount) {
        int removed = 0;

        removed += removeItemsFromList(inventory.f_35974_, item, requestedAmount - removed);
        if (removed < requestedAmount) {
            removed += removeItemsFromList(inventory.f_35976_, item, requestedAmount - removed);
        }

        return removed;
    }

    /**
     * Shrinks matching stacks in order until amount is reached, e.g. amount 20 over stacks of 16
     * and 64 takes 16, then 4.
     */
    private static int removeItemsFromList(List<ItemStack> stacks, Item item, int amount) {
        int removed = 0;
        for (ItemStack stack : stacks) {
            if (removed >= amount) {
                break;
            }

            if (!stack.m_150930_(item)) {
                continue;
            }

            int take = Math.min(amount - removed, stack.m_41613_());
            stack.m_41774_(take);
            removed += take;
        }
        return removed;
    }

    private static void tellPlayer(ServerPlayer player, Component body, ChatFormatting bodyColor) {
        player.m_5661_(formattedMessage(body, bodyColor), false);
    }

    private static void broadcastSuccess(MinecraftServer server, Component body) {
        server.m_6846_().m_240416_(formattedMessage(body, ChatFormatting.GREEN), false);
    }

    /**
     * Builds a bold yellow ELNEVIA tag and a bold dark gray separator, then the body in the
     * requested color; shared by private and broadcast messages.
     */
    public static Component formattedMessage(Component body, ChatFormatting bodyColor) {
        MutableComponent message = Component.m_237119_();
        message.m_7220_(Component.m_237113_("ELNEVIA").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        message.m_7220_(Component.m_237113_(" » ").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD));
        message.m_7220_(body.m_6881_().m_130940_(bodyColor));
        return message;
    }

    private static Component lockedDimensionMessage(GlobalQuestChapter chapter) {
        return Component.m_237110_(
            "message.atenaglobalquests.dimension_locked_with_command",
            chapter.titleComponent().m_6881_().m_130940_(ChatFormatting.GOLD),
            Component.m_237113_("(/globalquests)").m_130940_(ChatFormatting.GOLD));
    }

    private static Component contributionBroadcastMessage(ServerPlayer player, int delivered, Item item, GlobalQuestDefinition quest) {
        // Formats the count with locale-independent grouping, e.g. 1234 becomes x1,234.
        Component amountAndItem = Component.m_237119_()
            .m_7220_(Component.m_237113_("x" + String.format(Locale.ROOT, "%,d", delivered) + " ").m_130940_(ChatFormatting.YELLOW))
            .m_7220_(item.m_41466_().m_6881_().m_130940_(ChatFormatting.YELLOW));
        return Component.m_237110_(
            "message.atenaglobalquests.contribution_broadcast",
            player.m_5446_(),
            amountAndItem,
            quest.titleComponent().m_6881_().m_130940_(ChatFormatting.GOLD));
    }

    /**
     * Pairs a position with its dimension, so a move across dimensions is never measured as
     * distance.
     */
    private record TrackedLocation(Vec3 position, ResourceKey<Level> dimension) {
    }
}
