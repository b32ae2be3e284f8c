// Stand-in for the Realm runtime (stubs/realm): the row indices of a link-list column.
package io.realm.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinkView {
    private final List<Long> targetRows = new CopyOnWriteArrayList<Long>();

    LinkView() {
    }

    public void add(long targetRow) {
        targetRows.add(targetRow);
    }

    public void clear() {
        targetRows.clear();
    }

    public long size() {
        return targetRows.size();
    }

    public long getTargetRowIndex(long position) {
        return targetRows.get((int) position);
    }
}
