/*
 * Lists the kinds of global quest; only ITEM_DELIVERY needs players to hand in items themselves.
 */
package com.elnevia.globalquests.quest;

public enum GlobalQuestType {
    ITEM_DELIVERY,
    DISTANCE,
    PLAYTIME,
    BLOCK_BREAK,
    BLOCK_PLACE,
    ITEM_CRAFT,
    ENTITY_KILL,
    FISH_CATCH,
    XP_LEVEL;

    public boolean requiresManualContribution() {
        return this == ITEM_DELIVERY;
    }
}
