// Stands in for SmartRefreshLayout's refresh-and-load-more listener under its obfuscated name.
package com.scwang.smart.refresh.layout.cE2;

import com.scwang.smart.refresh.layout.nW0.MR5;

public interface GI6 {
    void onRefresh(MR5 refreshLayout);

    void onLoadMore(MR5 refreshLayout);
}
