// Stands in for SmartRefreshLayout's RefreshLayout api: the layout handed to its listeners.
package com.scwang.smart.refresh.layout.api;

/**
 * Empty, unlike the library's, which declares finishRefresh and more.
 */
public interface RefreshLayout {
}
