// Stand-in for the list adapter library (BaseRecyclerViewAdapterHelper 2.x): an item that names its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
