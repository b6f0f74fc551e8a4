// Stand-in for the zakariya sticky headers library, written from the app's callers: a plain vertical list.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {
    public StickyHeaderLayoutManager() {
        super(null);
    }
}
