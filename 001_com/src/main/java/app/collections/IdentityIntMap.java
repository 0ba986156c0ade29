/*
 * Stores int values under object keys matched with ==. Each key may sit in one of three slots,
 * starting at a home slot derived from its identity hash. When all three are taken by other keys,
 * the entry moves to an overflow map chained below, and deep enough in the chain the overflow
 * keeps its entries in two parallel lists. put and putValue compute the index and start insert or
 * insertOrGet at depth 0. A table more than half full is rebuilt by resize, which re-puts every
 * slot and pulls the overflow chain back in through transferTo.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A map from object keys, compared by identity, to int values. A missing key reads as
 * {@link Integer#MIN_VALUE}.
 */
public final class IdentityIntMap {
    /**
     * Candidate table lengths: a table takes the first listed size above the requested capacity,
     * plus four spare slots.
     */
    public static final int[] primeSizes = {
            3, 5, 7, 11, 13, 17, 19, 23, 29, 37, 67, 97, 139, 211, 331, 641,
            1097, 1531, 2207, 3121, 5059, 7607, 10891, 15901, 19993, 30223,
            50077, 74231, 99991, 150001, 300017, 1000033, 1500041, 200033, 3000077,
            5000077, 10000019
    };

    /**
     * Counts the occupied slots in this table only; computeSize adds the overflow chain.
     */
    public int count;

    public Object[] keys;
    /**
     * Holds the value stored for the key in the same slot of keys.
     */
    public int[] hashes;
    /**
     * mask and threshold turn an index into a home slot below length minus four, which leaves room
     * for the two following probe slots.
     */
    public int mask;
    /**
     * When non-null, this map is in list mode: keys and values sit at matching list positions and
     * the table is unused.
     */
    public ArrayList collisionKeys;
    public ArrayList collisionValues;
    /**
     * Receives keys whose three probe slots here were all taken, under the same index.
     */
    public IdentityIntMap overflow;
    public int threshold;

    /**
     * For number 5 the capacity is 10, and the first listed size above it is 11, so the table has
     * 15 slots, mask 15 and threshold 11. Numbers below 2 count as 2, and a capacity past the
     * searched sizes is used directly plus four.
     */
    public IdentityIntMap(int number) {
        int capacity = (number<2?2:number)*2;
        int tableSize;

        tableSize = 0;
        // only the first 36 sizes are searched
        for(int i=0; i< 36; ++i) {
            if (capacity < primeSizes[i]) {
                tableSize = primeSizes[i] + 4;
                break;
            }
        }
        if (tableSize == 0) {
            tableSize = capacity + 4;
        }

        this.keys = new Object[tableSize];
        this.hashes = new int[tableSize];
        count = 0;
        mask = (Integer.highestOneBit(tableSize) << 1) - 1;
        this.threshold = tableSize - 4;
    }

    /**
     * idx must be computed the way put does, since a search only walks the slots and overflow maps
     * that this index leads to.
     */
    public final int getInt(int idx, Object key) {
        int oldCount;
        int hash;
        Object k;

        if (this.collisionKeys != null) {
            oldCount = this.collisionKeys.size();
            for (int i = 0; i < oldCount; ++i) {
                if (this.collisionKeys.get(i) == key) {
                    return (Integer) this.collisionValues.get(i);
                }
            }
            return Integer.MIN_VALUE;
        }

        // With mask 15 and threshold 11, index 13 stays 13 after masking and is then halved to 6,
        // so slots 6, 7 and 8 are checked.
        hash = idx & this.mask;
        while (hash>=this.threshold) {
            hash = hash >>> 1;
        }

        // three neighbouring slots are probed before the overflow map
        k = this.keys[hash];
        // Single entries are never removed, so an empty slot means the key is in neither this
        // table nor any map below it.
        if (k == null) {
            return Integer.MIN_VALUE;
        }
        if (k == key) {
            return this.hashes[hash];
        }
        k = this.keys[hash+1];
        if (k == null) {
            return Integer.MIN_VALUE;
        }
        if (k == key) {
            return this.hashes[hash+1];
        }
        k = this.keys[hash+2];
        if (k == null) {
            return Integer.MIN_VALUE;
        }
        if (k == key) {
            return this.hashes[hash+2];
        }
        if (this.overflow==null) {
            return Integer.MIN_VALUE;
        }
        return this.overflow.getInt(idx, key);
    }

    /**
     * A map that is already empty returns at once. Otherwise every level is emptied in place: the
     * tables keep their lengths and the overflow chain stays attached.
     */
    public final void clear() {
        int size = computeSize();

        if (size == 0) {
            return;
        }
        if (this.collisionKeys != null) {
            this.collisionKeys.clear();
            this.collisionValues.clear();
        }
        Object[] keys = this.keys;
        Object[] empty = ObjectArrays.EMPTY;
        ObjectArrays.fillNull(keys.length, keys);
        Arrays.fill(this.hashes, 0);
        this.count = 0;
        if (this.overflow != null) {
            this.overflow.clear();
        }
    }

    /**
     * Re-puts every entry of this map and its chain into other, which computes fresh indexes from
     * the keys' identity hashes.
     */
    public final void transferTo(IdentityIntMap other) {
        if (this.collisionKeys == null) {
            for (int i = 0; i < this.keys.length; ++i) {
                Object key = this.keys[i];
                if (key != null) {
                    other.put(this.hashes[i], key);
                }
            }
            if (this.overflow != null) {
                this.overflow.transferTo(other);
            }
            return;
        }

        int size = this.collisionKeys.size();
        Object key;
        for (int i = 0; i < size; ++i) {
            key = this.collisionKeys.get(i);
            other.put((Integer) this.collisionValues.get(i), key);
        }
    }

    /**
     * root is the table whose space is checked before this one grows; put passes the map itself at
     * depth 0, and each recursive call passes the parent table.
     */
    public final void insert(Object key, int value, int idx, IdentityIntMap root, int depth) {
        int hash;
        int oldCount;
        Object[] oldKeys;
        Object k;

        if (this.collisionKeys != null) {
            oldCount = this.collisionKeys.size();
            for (int i = 0; i < oldCount; ++i) {
                if (this.collisionKeys.get(i) == key) {
                    this.collisionValues.set(i, value);
                    return;
                }
            }
            this.collisionKeys.add(key);
            this.collisionValues.add(value);
            return;
        }

        oldCount = this.count;
        oldKeys = this.keys;
        // At depth 0, this and root are the same map, so a table more than half full is always
        // rebuilt from twice its length and the entry is re-put from the top. An overflow table
        // grows by itself only while the parent still has room for both counts.
        if (oldCount*2>oldKeys.length) {
            if ((oldCount+root.count)*2>root.keys.length) {
                root.resize(root.keys.length*2);
                root.put(value, key);
                return;
            }
            this.resize(oldKeys.length*2);
            oldKeys = this.keys;
        }

        hash = idx & this.mask;
        while (hash>=this.threshold) {
            hash = hash >>> 1;
        }

        k = oldKeys[hash];
        if (k == null) {
            this.count++;
            this.hashes[hash] = value;
            oldKeys[hash] = key;
            return;
        }
        if (k == key) {
            this.hashes[hash] = value;
            return;
        }
        k = oldKeys[hash+1];
        if (k == null) {
            this.count++;
            this.hashes[hash+1] = value;
            oldKeys[hash+1] = key;
            return;
        }
        if (k == key) {
            this.hashes[hash+1] = value;
            return;
        }
        k = oldKeys[hash+2];
        if (k == null) {
            this.count++;
            this.hashes[hash+2] = value;
            oldKeys[hash+2] = key;
            return;
        }
        if (k == key) {
            this.hashes[hash+2] = value;
            return;
        }
        // The depth passed down rises by two per level, and an overflow created once depth plus
        // one exceeds 4 is in list mode. Through put, overflows are made at 1, 3 and 5, so the
        // third one is a list, which never chains further.
        int d = depth + 1;
        if (overflow == null) {
            int newSize = this.keys.length/10; // a tenth of this table's length
            this.overflow = new IdentityIntMap(newSize);
            if (d>4) {
                overflow.collisionValues = new ArrayList(3);
                overflow.collisionKeys = new ArrayList(3);
            }
        }

        this.overflow.insert(key, value, idx, this, depth+2);
    }

    public final int computeSize() {
        if (this.collisionKeys != null) {
            return this.collisionKeys.size();
        }
        int n = this.count;
        return n + (this.overflow!=null?this.overflow.computeSize():0);
    }

    /**
     * Works like insert but keeps an existing value: it returns the value already stored for the
     * key, or Integer.MIN_VALUE after adding the new one.
     */
    public final int insertOrGet(Object key, int value, int idx, IdentityIntMap root, int depth) {
        int hash;
        int oldCount;
        Object[] oldKeys;
        Object k;

        if (collisionKeys != null) {
            oldCount = collisionKeys.size();
            for (int i = 0; i < oldCount; ++i) {
                if (collisionKeys.get(i) == key) {
                    return (int) collisionValues.get(i);
                }
            }
            collisionKeys.add(key);
            collisionValues.add(value);
            return Integer.MIN_VALUE;
        }

        oldCount = count;
        oldKeys = keys;
        if (oldCount*2>oldKeys.length) {
            if ((oldCount+root.count)*2>root.keys.length) {
                root.resize(root.keys.length*2);
                return root.putValue(value, key);
            }
            resize(oldKeys.length*2);
            oldKeys = keys;
        }

        hash = idx & this.mask;
        while (hash >= this.threshold) {
            hash = hash >>> 1;
        }

        k = oldKeys[hash];
        if (k == null) {
            this.count++;
            this.hashes[hash] = value;
            oldKeys[hash] = key;
            return Integer.MIN_VALUE;
        }
        if (k == key) {
            return this.hashes[hash];
        }
        k = oldKeys[hash+1];
        if (k == null) {
            this.count++;
            this.hashes[hash+1] = value;
            oldKeys[hash+1] = key;
            return Integer.MIN_VALUE;
        }
        if (k == key) {
            return this.hashes[hash+1];
        }
        k = oldKeys[hash+2];
        if (k == null) {
            this.count++;
            hashes[hash+2] = value;
            oldKeys[hash+2] = key;
            return Integer.MIN_VALUE;
        }
        if (k == key) {
            return this.hashes[hash+2];
        }
        int d = depth + 1;
        if (this.overflow == null) {
            final int newSize = this.keys.length/10; // a tenth of this table's length
            this.overflow = new IdentityIntMap(newSize);
            if (d>4) {
                this.overflow.collisionValues = new ArrayList(3);
                this.overflow.collisionKeys = new ArrayList(3);
            }
            this.overflow.insert(key, value, idx, this, d);
            return Integer.MIN_VALUE;
        }

        return this.overflow.insertOrGet(key, value, idx, this, depth+2);
    }

    /**
     * The identity hash h is mixed to 2h minus 256h with the sign bit cleared. For h = 1 that is
     * -254, masked to 2147483394, whose low four bits give slot 2 in a table with mask 15.
     */
    public final void put(int value, Object key) {
        int hash = System.identityHashCode(key);
        insert(key, value, (hash << 1) - (hash << 8) & 0x7fffffff, this, 0);
    }

    public final int putValue(int value, Object key) {
        int hash = System.identityHashCode(key);
        return insertOrGet(key, value, (hash << 1) - (hash << 8) & 0x7fffffff, this, 0);
    }

    public final void resize(int _size) {
        int tableSize = 0;
        int capacity = _size;
        for (int i = 0; i < 36; ++i) {
            if (capacity < primeSizes[i]) {
                tableSize = primeSizes[i] + 4;
                break;
            }
        }
        if (tableSize == 0) {
            tableSize = capacity + 4;
        }

        Object[] oldKeys = this.keys;
        int[] oldHashes = this.hashes;
        this.keys = new Object[tableSize];
        this.hashes = new int[tableSize];
        this.count = 0;
        this.mask = (Integer.highestOneBit(tableSize) << 1) - 1;
        this.threshold = tableSize - 4;
        for (int i = 0; i < oldKeys.length; ++i) {
            Object key = oldKeys[i];
            if (key != null) {
                put(oldHashes[i], key);
            }
        }
        if (overflow != null) {
            // The chain is detached before its entries are transferred, so re-put entries land in
            // this table or in a newly built overflow, not in the old chain being read.
            IdentityIntMap node = this.overflow;
            this.overflow = null;
            node.transferTo(this);
        }
    }
}
