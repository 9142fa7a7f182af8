// Stands in for SmartRefreshLayout's RefreshLayout api under its obfuscated name.
package com.scwang.smart.refresh.layout.nW0;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface MR5 extends RefreshLayout {
}
