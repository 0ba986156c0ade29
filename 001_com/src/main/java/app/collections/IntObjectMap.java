/*
 * Maps int keys to objects with one slot per table, found by the non-negative key modulo the table
 * length. A key whose slot holds another key goes to the next map in a chain. A slot with key 0
 * and a null value counts as empty, which is why that pair cannot be stored. put walks the chain
 * and grows a table once it is more than half full, re-putting its slots and pulling the chain
 * below back in through transferTo.
 */
package app.collections;

import java.util.Arrays;

public final class IntObjectMap<V> {
    public int[] keys;
    public Object[] values;
    /**
     * Counts the occupied slots in this table only; computeSize adds the rest of the chain.
     */
    public int count;
    public IntObjectMap<V> next;

    public IntObjectMap(int number) {
        int size = TableSizes.forCapacity(2 * (number < 2 ? 2 : number));
        keys = new int[size];
        values = new Object[size];
        count = 0;
    }

    /**
     * idx must be the key with its sign bit cleared, as put computes it, so each map in the chain
     * is probed at that index modulo its own length.
     */
    @SuppressWarnings("unchecked")
    public final V getValue(int key, int idx) {
        int tmpKey;
        Object tmpValue;

        tmpKey = keys[idx % keys.length];
        tmpValue = values[idx % keys.length];

        if (tmpKey == 0 && tmpValue == null) {
            return null;
        }
        if (tmpKey == key) {
            return (V) tmpValue;
        } else {
            if(next == null) {
                return null;
            }
            return next.getValue(key, idx);
        }
    }

    public final void clear() {
        int length = computeSize();

        if (length == 0) {
            return;
        }

        // a table much larger than its content is replaced by a smaller one
        if (keys.length > computeSize() * 6 && length > 0) {
            int size = TableSizes.forCapacity(2 * (length < 2 ? 2 : length));
            keys = new int[size];
            values = new Object[size];
            count = 0;
            next = null;
        } else {
            Arrays.fill(keys, 0);
            Object[] empty = ObjectArrays.EMPTY;
            ObjectArrays.fillNull(values.length, values);
            count = 0;

            if (next != null) {
                next.clear();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void put(int key, V value) {
        // Clearing the sign bit keeps the modulo below non-negative, so negative keys still find a
        // slot.
        int idx = key & 0x7fffffff;

        if (key == 0 && value == null) {
            throw new RuntimeException("key value pair not supported " + key + " " + value);
        }

        int depth = 0;
        IntObjectMap<V> node = this;
        IntObjectMap<V> parent = this;

        while (true) {
            // On the first pass, node and parent are both this map, so a half-full top table
            // always takes the branch below and regrows with the entry re-put from the top.
            if (node.count * 2 > node.keys.length) {
                // when the parent cannot take both tables either, the parent grows and takes the entry
                if ((node.count + parent.count) * 2 > parent.keys.length) {
                    int _size = TableSizes.forCapacity(2 * parent.keys.length);
                    int oldkeys[] = parent.keys;
                    Object oldvalues[] = parent.values;
                    parent.keys = new int[_size];
                    parent.values = new Object[_size];
                    parent.count = 0;
                    for (int i = 0; i < oldkeys.length; i++) {
                        int oldKey = oldkeys[i];
                        if (oldKey != 0 || oldvalues[i] != null) {
                            parent.put(oldKey, (V) oldvalues[i]);
                        }
                    }
                    IntObjectMap<V> tmp = parent.next;
                    if (tmp != null) {
                        parent.next = null;
                        tmp.transferTo(parent);
                    }
                    parent.put(key, value);
                    return;
                }
                int size = TableSizes.forCapacity(2 * node.keys.length);
                int oldkeys[] = node.keys;
                Object oldvalues[] = node.values;
                node.keys = new int[size];
                node.values = new Object[size];
                node.count = 0;
                for (int j = 0; j < oldkeys.length; j++) {
                    int oldKey = oldkeys[j];
                    if (oldKey != 0 || oldvalues[j] != null) {
                        node.put(oldKey, (V) oldvalues[j]);
                    }
                }
                IntObjectMap<V> tmp = node.next;
                if (tmp != null) {
                    node.next = null;
                    tmp.transferTo(node);
                }
            }
            int k = node.keys[idx % node.keys.length];
            if (k == 0 && node.values[idx % node.keys.length] == null) {
                node.count++;
                node.values[idx % node.keys.length] = value;
                node.keys[idx % node.keys.length] = key;
                return;
            }
            if (k == key) {
                node.values[idx % node.keys.length] = value;
                return;
            }
            // A new next map is sized from this table's count. Past depth 4 with fewer than 5
            // entries, it gets count times two plus one and the depth count restarts; otherwise it
            // gets a third of the count, so 30 entries give 10.
            if (node.next == null) {
                int c = node.count;
                if (depth > 4 && c < 5) {
                    node.next = new IntObjectMap<V>((c) * 2 + 1);
                    depth = 0;
                } else {
                    node.next = new IntObjectMap<V>(node.count / 3);
                }
            }

            parent = node;
            node = node.next;
            depth++;
        }
    }

    @SuppressWarnings("unchecked")
    public final void transferTo(IntObjectMap<V> other) {
        for (int i = 0; i < keys.length; i++) {
            int k = keys[i];
            Object v = values[i];
            if (k != 0 || v != null) {
                other.put(k, (V) v);
            }
        }

        if (next != null) {
            next.transferTo(other);
        }
    }

    public final int computeSize() {
        int n = count;
        return n + (next != null ? next.computeSize() : 0);
    }
}
