// Replacement for Toro's PlayerSelector: which of the players that want to play a Container plays.
package im.ene.toro;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import im.ene.toro.widget.Container;

public interface PlayerSelector {

    /** The first player by player order. */
    PlayerSelector DEFAULT = (container, items) ->
            items.isEmpty() ? Collections.<ToroPlayer>emptyList() : Collections.singletonList(items.get(0));

    /** No player at all. */
    PlayerSelector NONE = (container, items) -> Collections.emptyList();

    /** Picks from items, the players that want to play, sorted by player order. */
    Collection<ToroPlayer> select(Container container, List<ToroPlayer> items);
}
