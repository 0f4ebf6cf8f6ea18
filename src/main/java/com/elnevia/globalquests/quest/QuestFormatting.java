/*
 * Turns raw quest counters into display text. progressLabel picks a unit for each quest type and
 * pairs current progress with the target, formatHours turns tick counts into hours and minutes,
 * and progressPercentage gives the completion share, clamped, to one decimal place. All number
 * output uses Locale.ROOT, so separators do not vary with the host locale.
 */
package com.elnevia.globalquests.quest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.minecraft.network.chat.Component;

public final class QuestFormatting {
    /**
     * Locale.ROOT symbols keep '.' as the decimal mark, so 33.3 never prints as 33,3.
     */
    private static final DecimalFormat ONE_DECIMAL = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private QuestFormatting() {
    }

    public static Component progressLabel(GlobalQuestDefinition definition, long progress) {
        return progressLabel(definition.type(), definition.target(), progress);
    }

    public static Component progressLabel(GlobalQuestType type, long target, long progress) {
        // The switch expression has no default, so every GlobalQuestType constant needs a case
        // here or the code will not compile.
        return switch (type) {
            case ITEM_DELIVERY -> Component.m_237113_(formatWhole(progress) + " / " + formatWhole(target));
            // distance is tracked in hundredths of a block
            case DISTANCE -> Component.m_237113_(formatWhole(Math.round((double) progress / QuestCatalog.ONE_BLOCK)) + " / " + formatWhole(Math.round((double) target / QuestCatalog.ONE_BLOCK)) + " blocks");
            // PLAYTIME progress and target are tick counts, so both are shown as hours and
            // minutes.
            case PLAYTIME -> Component.m_237113_(formatHours(progress) + " / " + formatHours(target));
            case BLOCK_BREAK, BLOCK_PLACE -> Component.m_237113_(formatWhole(progress) + " / " + formatWhole(target) + " blocks");
            case ITEM_CRAFT -> Component.m_237113_(formatWhole(progress) + " / " + formatWhole(target) + " crafted");
            case ENTITY_KILL -> Component.m_237113_(formatWhole(progress) + " / " + formatWhole(target) + " kills");
            case FISH_CATCH -> Component.m_237113_(formatWhole(progress) + " / " + formatWhole(target) + " fish");
            case XP_LEVEL -> Component.m_237113_(formatWhole(progress) + " / " + formatWhole(target) + " levels");
        };
    }

    public static String formatHours(long ticks) {
        // At 20 ticks per second, 90,000 ticks is 4,500 s, which gives 1 hour and (900 / 60) 15
        // minutes, or "1h 15m". Leftover seconds are truncated.
        long totalSeconds = ticks / 20L;
        long hours = totalSeconds / 3_600L;
        long minutes = (totalSeconds % 3_600L) / 60L;
        return hours + "h " + String.format(Locale.ROOT, "%02d", minutes) + "m";
    }

    public static String progressPercentage(GlobalQuestDefinition definition, long progress) {
        return progressPercentage(definition.target(), progress);
    }

    public static String progressPercentage(long target, long progress) {
        // A target of zero or less divides by 1 instead. The result is clamped to 0–1, so
        // overshooting progress shows 100.0%. For example, target 300 and progress 100 give 33.3%.
        double percentage = Math.max(0.0D, Math.min(1.0D, (double) progress / Math.max(1L, target)));
        return ONE_DECIMAL.format(percentage * 100.0D) + "%";
    }

    private static String formatWhole(long value) {
        // Groups thousands with commas, so 1234567 becomes "1,234,567".
        return String.format(Locale.ROOT, "%,d", value);
    }
}
