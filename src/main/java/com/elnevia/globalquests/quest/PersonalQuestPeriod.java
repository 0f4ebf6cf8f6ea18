/*
 * Names the two quest periods and turns the system clock into a cycle key for each, which
 * rotationIndex maps back to an integer that the catalog uses to rotate its quest pools.
 */
package com.elnevia.globalquests.quest;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.WeekFields;
import java.util.Locale;

public enum PersonalQuestPeriod {
    WEEKLY,
    MONTHLY;

    public String displayName() {
        return switch (this) {
            case WEEKLY -> "Weekly";
            case MONTHLY -> "Monthly";
        };
    }

    /**
     * Weekly keys are the ISO week-based year, "-W" and a two-digit week; monthly keys are the
     * year, "-" and a two-digit month, both in the system default zone, matching what
     * rotationIndex parses.
     */
    public String cycleKey() {
        LocalDate now = LocalDate.now(ZoneId.systemDefault());
        return switch (this) {
            case WEEKLY -> {
                WeekFields fields = WeekFields.ISO;
                yield now.get(fields.weekBasedYear()) + "-W" + String.format(Locale.ROOT, "%02d", now.get(fields.weekOfWeekBasedYear()));
            }
            case MONTHLY -> now.getYear() + "-" + String.format(Locale.ROOT, "%02d", now.getMonthValue());
        };
    }

    /**
     * Parsed keys give consecutive indices for consecutive months, even across a year end, since
     * year*12+month keeps counting. Weeks step by one inside a year but jump by two after a
     * 52-week year. Keys that fail to parse fall back to the absolute hash code.
     */
    public int rotationIndex(String cycleKey) {
        try {
            return switch (this) {
                case WEEKLY -> {
                    String[] parts = cycleKey.split("-W");
                    int year = Integer.parseInt(parts[0]);
                    int week = Integer.parseInt(parts[1]);
                    yield year * 53 + week;
                }
                case MONTHLY -> {
                    String[] parts = cycleKey.split("-");
                    int year = Integer.parseInt(parts[0]);
                    int month = Integer.parseInt(parts[1]);
                    yield year * 12 + month;
                }
            };
        } catch (RuntimeException ignored) {
            return Math.abs(cycleKey.hashCode());
        }
    }
}
