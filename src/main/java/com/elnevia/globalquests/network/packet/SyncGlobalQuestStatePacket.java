/*
 * Carries a full snapshot to the client: global quest progress, unlocked chapters, chapter and
 * quest definitions, and the weekly and monthly personal quests with their progress. The client
 * hands this snapshot to the client quest state. Encode and decode must walk the fields in exactly
 * the same order, because nothing in the stream marks where one field ends. Collections are
 * prefixed by their size and optional ids by a presence flag.
 */
package com.elnevia.globalquests.network.packet;

import com.elnevia.globalquests.client.ClientQuestState;
import com.elnevia.globalquests.quest.GlobalQuestChapter;
import com.elnevia.globalquests.quest.GlobalQuestDefinition;
import com.elnevia.globalquests.quest.GlobalQuestType;
import com.elnevia.globalquests.quest.PersonalQuestDefinition;
import com.elnevia.globalquests.quest.PersonalQuestPeriod;
import com.elnevia.globalquests.quest.QuestRewardDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncGlobalQuestStatePacket(Map<String, Long> progress, Set<String> unlockedChapters, List<GlobalQuestChapter> chapters, List<PersonalQuestDefinition> weeklyQuests, Map<String, Long> weeklyProgress, List<PersonalQuestDefinition> monthlyQuests, Map<String, Long> monthlyProgress) {
	public static void encode(SyncGlobalQuestStatePacket packet, FriendlyByteBuf buffer) {
		// The wire order is the global progress map, then the unlocked chapter count and ids, then
		// the chapter count and each chapter with its quests.
		writeProgressMap(buffer, packet.progress); buffer.m_130130_(packet.unlockedChapters.size()); packet.unlockedChapters.forEach(buffer::m_130070_); buffer.m_130130_(packet.chapters.size());
		for (GlobalQuestChapter chapter : packet.chapters) {
			// Only the location of the gated dimension key is written, and decode rebuilds a
			// ResourceKey<Level> from it.
			buffer.m_130070_(chapter.id()); buffer.m_130070_(chapter.title()); buffer.m_130070_(chapter.description()); buffer.m_130070_(chapter.unlockedMessage()); buffer.m_130085_(chapter.gatedDimension().m_135782_()); buffer.m_130085_(chapter.emblemItemId()); buffer.m_130130_(chapter.quests().size());
			// The required item id is optional, so a boolean flag comes before it. For example, a
			// quest with no required item adds just a false flag after its icon id.
			for (GlobalQuestDefinition quest : chapter.quests()) { buffer.m_130070_(quest.id()); buffer.m_130070_(quest.title()); buffer.m_130070_(quest.description()); buffer.m_130068_(quest.type()); buffer.writeLong(quest.target()); buffer.m_130085_(quest.iconItemId()); buffer.writeBoolean(quest.requiredItemId() != null); if (quest.requiredItemId() != null) { buffer.m_130085_(quest.requiredItemId()); } }
		}
		// The personal quest lists and their progress maps follow the chapters, weekly before
		// monthly, in the same order decode reads them.
		writePersonalQuests(buffer, packet.weeklyQuests); writeProgressMap(buffer, packet.weeklyProgress); writePersonalQuests(buffer, packet.monthlyQuests); writeProgressMap(buffer, packet.monthlyProgress);
	}

	public static SyncGlobalQuestStatePacket decode(FriendlyByteBuf buffer) {
		// Every read here mirrors a write in encode. A missing or reordered read shifts every
		// later field and garbles the rest of the packet.
		Map<String, Long> progress = readProgressMap(buffer); int unlockedSize = buffer.m_130242_(); Set<String> unlocked = new HashSet<>();
		for (int i = 0; i < unlockedSize; i++) { unlocked.add(buffer.m_130277_()); }
		int chapterCount = buffer.m_130242_(); List<GlobalQuestChapter> chapters = new ArrayList<>(chapterCount);
		for (int i = 0; i < chapterCount; i++) {
			String chapterId = buffer.m_130277_(); String title = buffer.m_130277_(); String description = buffer.m_130277_(); String unlockedMessage = buffer.m_130277_(); ResourceKey<Level> gatedDimension = ResourceKey.m_135785_(Registries.f_256858_, buffer.m_130281_()); ResourceLocation emblemItemId = buffer.m_130281_(); int questCount = buffer.m_130242_(); List<GlobalQuestDefinition> quests = new ArrayList<>(questCount);
			// The flag decides whether a required item id follows, and null stands for an absent
			// id, matching the null test in encode.
			for (int questIndex = 0; questIndex < questCount; questIndex++) { String questId = buffer.m_130277_(); String questTitle = buffer.m_130277_(); String questDescription = buffer.m_130277_(); GlobalQuestType type = buffer.m_130066_(GlobalQuestType.class); long target = buffer.readLong(); ResourceLocation iconItemId = buffer.m_130281_(); ResourceLocation requiredItemId = buffer.readBoolean() ? buffer.m_130281_() : null; quests.add(new GlobalQuestDefinition(questId, questTitle, questDescription, type, target, iconItemId, requiredItemId)); }
			chapters.add(new GlobalQuestChapter(chapterId, title, description, unlockedMessage, gatedDimension, emblemItemId, List.copyOf(quests)));
		}
		List<PersonalQuestDefinition> weeklyQuests = readPersonalQuests(buffer); Map<String, Long> weeklyProgress = readProgressMap(buffer); List<PersonalQuestDefinition> monthlyQuests = readPersonalQuests(buffer); Map<String, Long> monthlyProgress = readProgressMap(buffer);
		// Each collection is wrapped in an immutable copy before the record is built. The personal
		// quest lists are copied here because readPersonalQuests returns a mutable list.
		return new SyncGlobalQuestStatePacket(Map.copyOf(progress), Set.copyOf(unlocked), List.copyOf(chapters), List.copyOf(weeklyQuests), Map.copyOf(weeklyProgress), List.copyOf(monthlyQuests), Map.copyOf(monthlyProgress));
	}

	public static void handle(SyncGlobalQuestStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The innermost lambda runs only on a physical client, so a server handling this packet
		// never touches ClientQuestState. The work is queued for the main thread instead of
		// running on the network thread.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientQuestState.applySync(packet.progress, packet.unlockedChapters, packet.chapters, packet.weeklyQuests, packet.weeklyProgress, packet.monthlyQuests, packet.monthlyProgress)));
		context.setPacketHandled(true);
	}

	/**
	 * Writes the entry count, then each quest id followed by its progress value. An empty map
	 * writes only a count of zero.
	 */
	private static void writeProgressMap(FriendlyByteBuf buffer, Map<String, Long> progress) { buffer.m_130130_(progress.size()); progress.forEach((questId, value) -> { buffer.m_130070_(questId); buffer.writeLong(value); }); }
	/**
	 * A repeated id in the stream would keep the last value read for it.
	 */
	private static Map<String, Long> readProgressMap(FriendlyByteBuf buffer) { int size = buffer.m_130242_(); Map<String, Long> progress = new HashMap<>(); for (int i = 0; i < size; i++) { progress.put(buffer.m_130277_(), buffer.readLong()); } return progress; }
	/**
	 * For each quest the order is id, title, description, period, type, target, icon id, the
	 * flagged optional tracked target id, then the reward count and each reward's item id and
	 * count. For example, a quest with no tracked target and two rewards ends with false, 2, and
	 * then two item-and-count pairs.
	 */
	private static void writePersonalQuests(FriendlyByteBuf buffer, List<PersonalQuestDefinition> quests) { buffer.m_130130_(quests.size()); for (PersonalQuestDefinition quest : quests) { buffer.m_130070_(quest.id()); buffer.m_130070_(quest.title()); buffer.m_130070_(quest.description()); buffer.m_130068_(quest.period()); buffer.m_130068_(quest.type()); buffer.writeLong(quest.target()); buffer.m_130085_(quest.iconItemId()); buffer.writeBoolean(quest.trackedTargetId() != null); if (quest.trackedTargetId() != null) { buffer.m_130085_(quest.trackedTargetId()); } buffer.m_130130_(quest.rewards().size()); for (QuestRewardDefinition reward : quest.rewards()) { buffer.m_130085_(reward.itemId()); buffer.m_130130_(reward.count()); } } }
	/**
	 * Reads the fields back in the same order as writePersonalQuests. Each quest's rewards become
	 * an immutable list, while the outer list stays mutable.
	 */
	private static List<PersonalQuestDefinition> readPersonalQuests(FriendlyByteBuf buffer) { int count = buffer.m_130242_(); List<PersonalQuestDefinition> quests = new ArrayList<>(count); for (int i = 0; i < count; i++) { String id = buffer.m_130277_(); String title = buffer.m_130277_(); String description = buffer.m_130277_(); PersonalQuestPeriod period = buffer.m_130066_(PersonalQuestPeriod.class); GlobalQuestType type = buffer.m_130066_(GlobalQuestType.class); long target = buffer.readLong(); ResourceLocation iconItemId = buffer.m_130281_(); ResourceLocation trackedTargetId = buffer.readBoolean() ? buffer.m_130281_() : null; int rewardCount = buffer.m_130242_(); List<QuestRewardDefinition> rewards = new ArrayList<>(rewardCount); for (int rewardIndex = 0; rewardIndex < rewardCount; rewardIndex++) { rewards.add(new QuestRewardDefinition(buffer.m_130281_(), buffer.m_130242_())); } quests.add(new PersonalQuestDefinition(id, title, description, period, type, target, iconItemId, trackedTargetId, List.copyOf(rewards))); } return quests; }
}
