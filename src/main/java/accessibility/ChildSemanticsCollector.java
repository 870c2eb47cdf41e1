package accessibility;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class ChildSemanticsCollector {
    public final H0.j_2 info;
    public final LinkedHashSet matchedTags;
    public final H0.n_2 node;

    public ChildSemanticsCollector(H0.n_2 node, Map map) {
        this.node = node;
        this.info = node.d;
        // A linked set keeps ids in child order and drops repeats.
        this.matchedTags = new LinkedHashSet();
        List children = node.g(false, true);
        int size = children.size();
        for (int index = 0; index < size; index++) {
            H0.n_2 child = (H0.n_2) children.get(index);
            // Only children whose g is a key of map are recorded.
            if (map.containsKey(Integer.valueOf(child.g))) {
                this.matchedTags.add(Integer.valueOf(child.g));
            }
        }
    }
}
