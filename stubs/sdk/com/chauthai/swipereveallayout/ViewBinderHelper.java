// Stand-in for ViewBinderHelper of SwipeRevealLayout (com.chauthai.swipereveallayout; not served by any registry
// here), with only what the app calls: it keeps each row's open/closed state by id across RecyclerView rebinding.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private final Set<String> openIds = new HashSet<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, final String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.setOnStateListener(null);
        if (openIds.contains(id)) layout.open(false);
        else layout.close(false);
        layout.setOnStateListener(opened -> {
            if (!opened) {
                openIds.remove(id);
                return;
            }
            if (openOnlyOne) {
                for (String other : new HashSet<>(openIds)) closeLayout(other);
            }
            openIds.add(id);
        });
    }

    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) layout.close(true);
    }
}
