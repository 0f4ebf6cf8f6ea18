/*
 * Tracks each player's weekly and monthly personal quest progress from Forge server events and
 * hands out rewards. Every handler funnels into advance, which fetches the current cycle's quests
 * of one type, filters them by target, adds progress to saved data stored on the overworld, and
 * rewards a quest once when its progress crosses the target. Players whose progress changed are
 * queued in a shared static set. Server ticks flush that set to clients through
 * GlobalQuestService.syncPlayer, throttled by server tick count. XP gains are measured against a
 * per-player last-seen level map, which is cleared on logout along with the pending-sync entry.
 */
package com.elnevia.globalquests.quest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public final class PersonalQuestService {
    /**
     * Minimum gap between flushes, in server ticks; at the standard 20 ticks per second this is
     * one second.
     */
    private static final int SYNC_INTERVAL_TICKS = 20;
    /**
     * Static, so it is shared by every server started in this JVM. Entries leave only when a flush
     * syncs the player or the player logs out.
     */
    private static final Set<UUID> PLAYERS_PENDING_SYNC = new HashSet<>();
    /**
     * The first tick after login only seeds this map, so a level gain is credited only from the
     * second tick on.
     */
    private static final Map<UUID, Integer> LAST_XP_LEVELS = new HashMap<>();
    /**
     * Server tick count at the last flush that actually ran; it starts at zero.
     */
    private static long lastSyncTick;

    private PersonalQuestService() {
    }

    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.getServer() == null || player.isSpectator()) {
            return;
        }

        PersonalQuestSavedData data = getData(player.getServer());
        boolean changed = false;

        // Playtime advances by one per player tick, so targets are counted in ticks: 1200 ticks is
        // about one minute.
        changed |= advance(player, data, PersonalQuestPeriod.WEEKLY, GlobalQuestType.PLAYTIME, null, null, 1L);
        changed |= advance(player, data, PersonalQuestPeriod.MONTHLY, GlobalQuestType.PLAYTIME, null, null, 1L);

        // put returns the old level. Drops in level, such as from spending levels on enchanting,
        // earn nothing and only move the baseline. Example: going from 5 to 7 credits 2.
        Integer previousLevel = LAST_XP_LEVELS.put(player.getUUID(), player.experienceLevel);
        if (previousLevel != null && player.experienceLevel > previousLevel) {
            long gainedLevels = player.experienceLevel - previousLevel;
            changed |= advance(player, data, PersonalQuestPeriod.WEEKLY, GlobalQuestType.XP_LEVEL, null, null, gainedLevels);
            changed |= advance(player, data, PersonalQuestPeriod.MONTHLY, GlobalQuestType.XP_LEVEL, null, null, gainedLevels);
        }

        // Only queued here; onServerTick does the actual sync, so a player who changes on every
        // tick is not resent every tick.
        if (changed) {
            PLAYERS_PENDING_SYNC.add(player.getUUID());
        }
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || PLAYERS_PENDING_SYNC.isEmpty()) {
            return;
        }

        MinecraftServer server = event.getServer();
        // A tick count below the last sync belongs to a world opened later in this game, so the old
        // timestamp does not hold it back.
        if (server.getTickCount() >= lastSyncTick && server.getTickCount() - lastSyncTick < SYNC_INTERVAL_TICKS) {
            return;
        }

        // Only online players are flushed; an entry for anyone else stays queued until logout
        // removes it.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (PLAYERS_PENDING_SYNC.remove(player.getUUID())) {
                GlobalQuestService.syncPlayer(player);
            }
        }
        // Updated only after a flush runs, so the throttle is measured from the last real sync.
        lastSyncTick = server.getTickCount();
    }

    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.getServer() == null) {
            return;
        }

        PersonalQuestSavedData data = getData(player.getServer());
        ItemStack crafted = event.getCrafting();
        // The item's registry id is the target, and the amount is the stack size of the craft
        // result, so a craft producing four planks counts 4.
        if (advance(player, data, PersonalQuestPeriod.WEEKLY, GlobalQuestType.ITEM_CRAFT, null, crafted.getItem().builtInRegistryHolder().key().location(), crafted.getCount())) {
            PLAYERS_PENDING_SYNC.add(player.getUUID());
        }
        if (advance(player, data, PersonalQuestPeriod.MONTHLY, GlobalQuestType.ITEM_CRAFT, null, crafted.getItem().builtInRegistryHolder().key().location(), crafted.getCount())) {
            PLAYERS_PENDING_SYNC.add(player.getUUID());
        }
    }

    public static void onItemFished(ItemFishedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.getServer() == null) {
            return;
        }

        // Only drops in the fishes tag count; junk and treasure are ignored. A catch of one cod
        // plus a saddle counts 1.
        long fishCount = event.getDrops().stream()
                .filter(stack -> stack.is(ItemTags.FISHES))
                .mapToLong(ItemStack::getCount)
                .sum();
        if (fishCount <= 0L) {
            return;
        }

        PersonalQuestSavedData data = getData(player.getServer());
        if (advance(player, data, PersonalQuestPeriod.WEEKLY, GlobalQuestType.FISH_CATCH, null, null, fishCount)) {
            PLAYERS_PENDING_SYNC.add(player.getUUID());
        }
        if (advance(player, data, PersonalQuestPeriod.MONTHLY, GlobalQuestType.FISH_CATCH, null, null, fishCount)) {
            PLAYERS_PENDING_SYNC.add(player.getUUID());
        }
    }

    /**
     * Takes the player directly instead of an event, and each call counts exactly one block.
     */
    public static void onBlockBreak(ServerPlayer player) {
        if (player.getServer() == null) {
            return;
        }

        PersonalQuestSavedData data = getData(player.getServer());
        boolean changed = advance(player, data, PersonalQuestPeriod.WEEKLY, GlobalQuestType.BLOCK_BREAK, null, null, 1L);
        changed |= advance(player, data, PersonalQuestPeriod.MONTHLY, GlobalQuestType.BLOCK_BREAK, null, null, 1L);
        if (changed) {
            PLAYERS_PENDING_SYNC.add(player.getUUID());
        }
    }

    public static void onEntityKill(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || player.getServer() == null) {
            return;
        }

        PersonalQuestSavedData data = getData(player.getServer());
        // The registry id serves ordinary targeted quests, and the entity itself serves the
        // special-case quests in matchesTarget.
        ResourceLocation killedId = event.getEntity().getType().builtInRegistryHolder().key().location();
        boolean changed = advance(player, data, PersonalQuestPeriod.WEEKLY, GlobalQuestType.ENTITY_KILL, event.getEntity(), killedId, 1L);
        changed |= advance(player, data, PersonalQuestPeriod.MONTHLY, GlobalQuestType.ENTITY_KILL, event.getEntity(), killedId, 1L);
        if (changed) {
            PLAYERS_PENDING_SYNC.add(player.getUUID());
        }
    }

    /**
     * computeIfAbsent loads the data from disk or creates it on first use. ensureCurrentPeriods
     * runs on every lookup, before any caller reads or writes progress.
     */
    public static PersonalQuestSavedData getData(MinecraftServer server) {
        PersonalQuestSavedData data = server.overworld().getDataStorage().computeIfAbsent(
                PersonalQuestSavedData::load,
                PersonalQuestSavedData::new,
                PersonalQuestSavedData.DATA_NAME
        );
        data.ensureCurrentPeriods();
        return data;
    }

    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_XP_LEVELS.remove(event.getEntity().getUUID());
        PLAYERS_PENDING_SYNC.remove(event.getEntity().getUUID());
    }

    /**
     * Returns true if any matching quest's stored progress actually changed; the two periods are
     * checked by separate calls.
     */
    private static boolean advance(
            ServerPlayer player,
            PersonalQuestSavedData data,
            PersonalQuestPeriod period,
            GlobalQuestType type,
            @Nullable Entity killedEntity,
            ResourceLocation targetId,
            long amount
    ) {
        boolean changed = false;
        // The cycle key chooses which quest set is active for this period in the catalog.
        String cycleKey = data.getCycleKey(period);
        List<PersonalQuestDefinition> quests = PersonalQuestCatalog.getQuestsOfType(period, cycleKey, type);

        for (PersonalQuestDefinition quest : quests) {
            if (!matchesTarget(quest, killedEntity, targetId)) {
                continue;
            }

            long previous = data.getProgress(player.getUUID(), period, quest.id());
            // addProgress is given the target. An unchanged result skips both the sync flag and
            // the reward check.
            long updated = data.addProgress(player.getUUID(), period, quest.id(), amount, quest.target());
            if (updated == previous) {
                continue;
            }

            changed = true;
            // Rewards only on the crossing. With target 10, previous 9 and amount 4, the reward is
            // paid once; later additions start at or above 10 and pay nothing.
            if (previous < quest.target() && updated >= quest.target()) {
                rewardPlayer(player, quest);
            }
        }

        return changed;
    }

    private static boolean matchesTarget(
            PersonalQuestDefinition quest,
            @Nullable Entity killedEntity,
            ResourceLocation targetId
    ) {
        // These two ids bypass tracked-target matching. Non-kill events pass a null entity, so
        // these quests only match kills.
        if ("monthly_boss_hunt".equals(quest.id())) {
            return isBossEntity(killedEntity);
        }
        if ("monthly_mob_grind".equals(quest.id())) {
            return killedEntity instanceof Enemy;
        }
        // A quest without a tracked id matches any target, including the null target that
        // untargeted events pass.
        if (quest.trackedTargetId() == null) {
            return true;
        }
        return quest.trackedTargetId().equals(targetId);
    }

    private static boolean isBossEntity(@Nullable Entity entity) {
        if (entity == null) {
            return false;
        }
        // Four vanilla boss classes, plus one modded boss matched by the string form of its
        // registry id.
        if (entity instanceof EnderDragon || entity instanceof WitherBoss || entity instanceof Warden || entity instanceof ElderGuardian) {
            return true;
        }
        ResourceLocation entityId = entity.getType().builtInRegistryHolder().key().location();
        return "cataclysm:maledictus".equals(entityId.toString());
    }

    private static void rewardPlayer(ServerPlayer player, PersonalQuestDefinition quest) {
        for (QuestRewardDefinition reward : quest.rewards()) {
            // A fresh stack is built per reward, so inserting it cannot alter the reward
            // definition's own data.
            ItemStack remaining = new ItemStack(reward.resolveItem(), reward.count());
            boolean fullyAdded = player.getInventory().add(remaining);
            // Inventory.add shrinks the stack as it inserts. Whatever is left is dropped at the
            // player's position rather than lost.
            if (!fullyAdded || !remaining.isEmpty()) {
                player.drop(remaining, false);
            }
        }

        // Pushes the inventory changes to the client now instead of waiting for the next container
        // update.
        player.containerMenu.broadcastChanges();

        // Reward names are joined with commas; two rewards A and B read "A, B", each shown in
        // gold.
        MutableComponent rewardSummary = Component.empty();
        for (int i = 0; i < quest.rewards().size(); i++) {
            if (i > 0) {
                rewardSummary.append(Component.literal(", "));
            }
            rewardSummary.append(quest.rewards().get(i).displayComponent().copy().withStyle(ChatFormatting.GOLD));
        }

        // Passing false sends the message to chat instead of the action bar.
        player.displayClientMessage(GlobalQuestService.formattedMessage(
                Component.literal(quest.period().displayName() + " personal quest completed: ")
                        .append(quest.titleComponent().copy().withStyle(ChatFormatting.GOLD))
                        .append(Component.literal(". Rewards: "))
                        .append(rewardSummary),
                ChatFormatting.GREEN
        ), false);
    }
}
