/*
 * Adapts a copied list of cards to a ListView. getView creates one CardBuilder per card from its
 * CardKind the first time the card is shown, caches it in a map keyed by card, binds the card on
 * every call, and refreshes it only after that first creation. View types are CardKind ordinals.
 * removeCard and destroy drop builders and call onDestroy; the page forwards onStart, onResume and
 * onStop.
 */
package com.ad.config;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows cards in a list: each card's CardKind gives its builder, which makes the view the card
 * binds. Forwards the page's lifecycle to the cards.
 */
public class CardAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Card> cards;
    private final AdPlacement entry;
    /**
     * Keyed by card; an entry exists only for cards already shown and not yet removed.
     */
    private final Map<Card, CardBuilder> builders = new HashMap<>();

    public CardAdapter(Activity activity, ListView listView, List<Card> cards, AdPlacement entry) {
        this.activity = activity;
        // A copy, so later changes to the caller's list do not alter what is shown.
        this.cards = new ArrayList<>(cards);
        this.entry = entry;
        // The page is on screen when its cards are made.
        for (Card card : this.cards) {
            card.onStart();
        }
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Card getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The count covers every ordinal that getItemViewType can return, since it counts all
        // CardKind values.
        return CardKind.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getCardType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card card = cards.get(position);
        CardBuilder builder = builders.get(card);
        boolean created = false;
        if (builder == null) {
            // The card's first showing: its kind makes the builder, which then builds the view
            // once.
            builder = card.getCardType().createCard();
            if (builder == null) {
                // A kind with no builder gets an empty placeholder View and no cache entry, so the
                // next call tries again.
                return new View(activity);
            }
            builder.createView(activity, card, position, entry);
            builders.put(card, builder);
            created = true;
        }
        card.bindView(activity, builder, this, position);
        // onRefresh runs only right after the first bind; later calls only rebind.
        if (created) {
            card.onRefresh();
        }
        // The view comes from the card's own builder, so each card keeps one view for as long as
        // it is listed.
        return builder.view;
    }

    public void removeCard(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= cards.size()) {
            return;
        }
        Card card = cards.remove(position);
        // Dropping the builder releases the card's view along with the card.
        builders.remove(card);
        card.onDestroy();
        notifyDataSetChanged();
    }

    public void refresh() {
        for (Card card : cards) {
            card.onRefresh();
        }
        notifyDataSetChanged();
    }

    public void onStart() {
        for (Card card : cards) {
            card.onStart();
        }
    }

    public void onResume() {
        for (Card card : cards) {
            card.onResume();
        }
    }

    public void onStop() {
        for (Card card : cards) {
            card.onStop();
        }
    }

    public void destroy() {
        for (Card card : cards) {
            card.onDestroy();
        }
        // After clearing, getCount is 0 and the list shows nothing.
        cards.clear();
        builders.clear();
        notifyDataSetChanged();
    }
}
