package com.torrilin.my8.listener;

/**
 * Called when a flag is picked in the language / country dialog.
 */
public interface IOnItemClickCountryListener {
    /**
     * @param position position in the country_type order
     * @param resId    drawable of the picked flag
     * @param type     1 country, 2 language
     */
    void selectItem(int position, int resId, int type);
}
