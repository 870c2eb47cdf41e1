/*
 * Presents one key/value pair stored in a flat array as a one-element entry set, backed by an
 * ImageLoader. Membership is answered by looking the entry's key up in the loader. Copying and
 * iteration go through a Candidate2 list view, which is built on first use and kept in the
 * inherited cachedList field.
 */
package app.android;

import java.util.Iterator;
import java.util.Map;

public final class AudioProcessorChain extends IndexedSet {
    public final transient Object[] entryArray;
    public final transient int length;
    public final transient ImageLoader map;

    public AudioProcessorChain(ImageLoader imageLoader, Object[] objArr) {
        this.map = imageLoader;
        this.entryArray = objArr;
        // The size is fixed at 1, so Candidate2 only ever reads positions 0 and 1 of entryArray.
        this.length = 1;
    }

    @Override
    public boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry whose value is null never matches, because the value must be non-null
            // before equals is tried.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int copyInto(Object[] objArr, int i) {
        BypassReason bypassReason = this.cachedList;
        if (bypassReason == null) {
            bypassReason = new Candidate2(this);
            this.cachedList = bypassReason;
        }
        return bypassReason.copyInto(objArr, i);
    }

    @Override
    public Iterator iterator() {
        BypassReason bypassReason = this.cachedList;
        if (bypassReason == null) {
            bypassReason = new Candidate2(this);
            this.cachedList = bypassReason;
        }
        return bypassReason.listIterator(0);
    }

    @Override
    public int size() {
        return this.length;
    }
}
