/*
 * Maps ad placements to ordered tables of card kinds and turns a table into available Card
 * objects. getCards looks up the placement's table by enum ordinal, then collectCards walks it in
 * key order, creates each card and keeps those that report themselves available. The tables are
 * static and filled once at class load.
 */
package com.ad.config;

import android.support.v4.util.SparseArrayCompat;

import java.util.ArrayList;
import java.util.List;

public class CardRegistry {

    // view default register cards
    private static final SparseArrayCompat<CardKey> defaultCards = new SparseArrayCompat<>();

    static {
        defaultCards.put(0, CardKey.AUTO_CLEAN);
        defaultCards.put(1, CardKey.LOADING_AD);
        defaultCards.put(2, CardKey.TRASH);
        defaultCards.put(3, CardKey.RATE);
        defaultCards.put(4, CardKey.PHONE_MEDIA);
        defaultCards.put(5, CardKey.SWIPE);
        defaultCards.put(6, CardKey.CHARGING);
    }

    /**
     * Same order as defaultCards but without TRASH, and the keys are renumbered, so RATE sits at
     * slot 2 here and at slot 3 in defaultCards.
     */
    private static final SparseArrayCompat<CardKey> rateCards = new SparseArrayCompat<>();

    static {
        rateCards.put(0, CardKey.AUTO_CLEAN);
        rateCards.put(1, CardKey.LOADING_AD);
        rateCards.put(2, CardKey.RATE);
        rateCards.put(3, CardKey.PHONE_MEDIA);
        rateCards.put(4, CardKey.SWIPE);
        rateCards.put(5, CardKey.CHARGING);
    }

    /**
     * Keyed by AdPlacement ordinal; four placements share the same rateCards instance.
     */
    private static final SparseArrayCompat<SparseArrayCompat<CardKey>> cardsByPage = new SparseArrayCompat<>(2);

    static {
        cardsByPage.put(AdPlacement.HOME_TRASH_COMPLETED.ordinal(), defaultCards);
        cardsByPage.put(AdPlacement.LANDING.ordinal(), rateCards);
        cardsByPage.put(AdPlacement.HOME_POWER_COMPLETED.ordinal(), rateCards);
        cardsByPage.put(AdPlacement.HOME_BOOST_COMPLETED.ordinal(), rateCards);
        cardsByPage.put(AdPlacement.HOME_CPU_COMPLETED.ordinal(), rateCards);
    }


    private static List<Card> collectCards(AdPlacement entry, SparseArrayCompat<CardKey> candidateCards) {
        List<Card> cards = new ArrayList<>();
        int candidateCardSize = candidateCards.size();
        // SparseArrayCompat keeps keys sorted ascending, so slots 0, 1, 2 and so on give the order
        // of cards on the page.
        for (int j = 0; j < candidateCardSize; j++) {
            int key = candidateCards.keyAt(j);
            if (candidateCards.get(key) != null) {
                // The slot key is passed to Card.create along with the kind's key; a null result
                // is skipped rather than added.
                Card card = Card.create(candidateCards.get(key).key, key, entry);
                if (card != null) {
                    if (card.isAvailable(entry)) {
                        cards.add(card);
                    }
                }
            }
        }
        return cards;
    }

    public List<Card> getCards(AdPlacement entry) {
        SparseArrayCompat<CardKey> entryCards = cardsByPage.get(entry.ordinal());
        return collectCards(entry, entryCards);
    }
}
