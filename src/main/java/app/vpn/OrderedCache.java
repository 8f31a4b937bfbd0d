/*
 * Inherits LinkedHashMap's insertion-ordered iteration and adds no behaviour.
 */
package app.vpn;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// Map that maintains insertion order of keys
public class OrderedCache<K, V> extends LinkedHashMap<K, V> {

    private final ArrayList<K> keys = new ArrayList<>();


}
