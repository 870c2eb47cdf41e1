/*
 * Orders EnterExitState items by the index of their keys in the KeyIndexMap stored in the owner's
 * sessionId. Order 0 sorts by ascending index, and any other order reverses the comparison.
 * compareValues ranks null below any non-null value.
 */
package ui.render;

import java.util.Comparator;

import app.link.LinkHandshake;

import kotlin.comparisons.ComparisonsKt;

import layout.KeyIndexMap;

public final class ItemComparator implements Comparator {
    public final int order;
    public final LinkHandshake owner;

   public ItemComparator(LinkHandshake owner, int order) {
       this.order = order;
      this.owner = owner;
   }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.order) {
            default: {
                // The arguments are swapped here, so the same index lookup gives a descending
                // order.
                EnterExitState item = (EnterExitState) second;
                LinkHandshake handshake = this.owner;
                // The map is read again on every comparison, so replacing sessionId between sorts
                // changes the result.
                Integer index = ((KeyIndexMap) handshake.sessionId).indexOf(item.key);
                EnterExitState other = (EnterExitState) first;
                return ComparisonsKt.compareValues(index, ((KeyIndexMap) handshake.sessionId).indexOf(other.key));
            }
            case 0: {
                EnterExitState item = (EnterExitState) first;
                LinkHandshake handshake = this.owner;
                Integer index = ((KeyIndexMap) handshake.sessionId).indexOf(item.key);
                EnterExitState other = (EnterExitState) second;
                return ComparisonsKt.compareValues(index, ((KeyIndexMap) handshake.sessionId).indexOf(other.key));
            }
        }
    }
}
