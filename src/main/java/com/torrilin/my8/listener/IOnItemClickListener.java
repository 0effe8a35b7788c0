package com.torrilin.my8.listener;

/**
 * Called when a list row is picked; the meaning of the id is the adapter's.
 */
public interface IOnItemClickListener {
    void selectItem(int position, int id);
}
