/*
 * Keeps int-keyed entries in the parallel arrays keys and values, with e counting the slots in
 * use. Lookup and removal search keys[0..e) through c.a and read a non-negative result as a hit.
 * b(int, E) and c(int, E) insert: c(int, E) appends directly when the key is above the last one,
 * and the map treats ~result as the slot to insert at. Removal only marks a slot, and d() compacts
 * later, before any read by position (b(), d(int), e(int)) or before a full array grows, so
 * position indices hold only after that compaction.
 */
package android.support.v4.c;

/**
 * Sparse map from int keys to values. keys[0..e) stays in ascending order, because c(int, E)
 * appends only when the key is above the last key and every other insert goes into its sorted
 * slot.
 */
public class k<E> implements Cloneable {
    /**
     * Marker put in values for a removed entry. The slot is dropped later by d() instead of
     * shifting the arrays on every removal.
     */
    private static final Object DELETED = new Object();
    /**
     * Pairs with values by index: keys[i] and values[i] form one entry for every i below e.
     */
    private int[] keys;
    /**
     * True while at least one marker may sit in values[0..e). Position-based reads compact first
     * when this is set.
     */
    private boolean b = false;
    private Object[] values;
    /**
     * Number of slots in use, including marked ones until d() runs.
     */
    private int e;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return a();
    }

    /**
     * A capacity of 0 assigns the shared arrays c.a and c.c instead of allocating; any other
     * capacity goes through c.a(int) and both arrays get that length.
     */
    public k(int capacity) {
        if (capacity == 0) {
            this.keys = c.a;
            this.values = c.c;
        }
        else {
            capacity = c.a(capacity);
            this.keys = new int[capacity];
            this.values = new Object[capacity];
        }

        this.e = 0;
    }

    public k() {
        this(10);
    }

    /**
     * Copies the arrays so the two maps can change separately, but the stored values are shared,
     * because array clone() is shallow. Returns null if cloning fails.
     */
    public k<E> a() {
        k copy = null;
        try {
            copy = (k)super.clone();
            copy.keys = this.keys.clone();
            copy.values = this.values.clone();
        }
        catch(CloneNotSupportedException ignored) {

        }

        return copy;
    }

    public E a(int key) {
        return this.a(key, null);
    }

    /**
     * Returns fallback when the key is absent or its slot holds the removal marker.
     */
    public E a(int key, E fallback) {
        int i = c.a(this.keys, this.e, key);
        if(i >= 0 && this.values[i] != DELETED) {
            fallback = (E)this.values[i];
        }

        return fallback;
    }
    /**
     * Absent or already-marked keys leave the arrays and the flag unchanged.
     */
    public void b(int key) {
        int i = c.a(this.keys, this.e, key);
        if(i >= 0 && this.values[i] != DELETED) {
            this.values[i] = DELETED;
            this.b = true;
        }
    }
    public void c(int key) {
        this.b(key);
    }
    // Compacts the arrays by dropping entries marked as removed
    private void d() {
        int i = this.e;
        int kept = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        int j;
        for(j = 0; j < i; ++j) {
            Object val = values[j];
            if(val != DELETED) {
                // Live entries move down to index kept in their existing order, so keys stay
                // ascending. Example: values [A, marker, C] with e=3 becomes [A, C, null] with
                // e=2.
                if( j != kept) {
                    keys[kept] = keys[j];
                    values[kept] = val;
                    // Clearing the old slot leaves only one reference to the moved value.
                    values[j] = null;
                }

                ++kept;
            }
        }

        this.b = false;
        this.e = kept;
    }
    /**
     * An existing key is overwritten, even when its slot is marked, which brings that entry back.
     */
    public void b(int key, E value) {
        int i = c.a(this.keys, this.e, key);
        if(i >= 0) {
            this.values[i] = value;
        }
        else {
            int slot = ~i;
            // A marked slot at exactly the insert position is reused with no shifting; the new key
            // belongs there, so the order holds.
            if(slot < this.e && this.values[slot] == DELETED) {
                this.keys[slot] = key;
                this.values[slot] = value;
            }
            else {
                // Compacting happens only when the arrays are full, and the slot must be searched
                // again because the indices have moved.
                if(this.b && this.e >= this.keys.length) {
                    this.d();
                    slot = ~c.a(this.keys, this.e, key);
                }

                if(this.e >= this.keys.length) {
                    // Grows to c.a(e + 1) and copies both arrays in full.
                    int capacity = c.a(this.e + 1);
                    int[] newKeys = new int[capacity];
                    Object[] newValues = new Object[capacity];
                    System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, newValues, 0, this.values.length);
                    this.keys = newKeys;
                    this.values = newValues;
                }

                // Shifts entries from slot onward one place right. Example: keys [2, 5, 9] with
                // e=3; inserting 7 gives slot 2, 9 moves to index 3, and the keys become [2, 5, 7,
                // 9].
                if(this.e - slot != 0) {
                    System.arraycopy(this.keys, slot, this.keys, slot + 1, this.e - slot);
                    System.arraycopy(this.values, slot, this.values, slot + 1, this.e - slot);
                }

                this.keys[slot] = key;
                this.values[slot] = value;
                ++this.e;
            }
        }
    }

    /**
     * Count of live entries; compacting first makes e leave marked slots out.
     */
    public int b() {
        if(this.b) {
            this.d();
        }

        return this.e;
    }
    /**
     * index should be in [0, b()); this reads after compaction.
     */
    public int d(int index) {
        if(this.b) {
            this.d();
        }

        return this.keys[index];
    }
    public E e(int index) {
        if(this.b) {
            this.d();
        }

        return (E)this.values[index];
    }
    /**
     * Drops the value references but keeps the current array length for reuse.
     */
    public void c() {
        int i = this.e;
        Object[] values = this.values;
        int j;
        for(j = 0; j < i; ++j) {
            values[j] = null;
        }

        this.e = 0;
        this.b = false;
    }
    /**
     * A key not above the last stored key goes through the full put b(int, E); any other key is
     * written at position e with no search.
     */
    public void c(int key, E value) {
        if(this.e != 0 && key <= this.keys[this.e - 1]) {
            this.b(key, value);
        }
        else {
            // Compacting can lower e and so skip growth; the key is still above every remaining
            // key, so appending keeps the order.
            if(this.b && this.e >= this.keys.length) {
                this.d();
            }

            int count = this.e;
            if(count >= this.keys.length) {
                int capacity = c.a(count + 1);
                int[] newKeys = new int[capacity];
                Object[] newValues = new Object[capacity];
                System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, newValues, 0, this.values.length);
                this.keys = newKeys;
                this.values = newValues;
            }

            this.keys[count] = key;
            this.values[count] = value;
            this.e = count + 1;
        }
    }
    @Override
    public String toString() {
        String result;
        // Calling b() compacts first, so e is the live count and the loop below sees only live
        // entries.
        if(this.b() <= 0) {
            result = "{}";
        }
        else {
            StringBuilder builder = new StringBuilder(this.e * 28);
            builder.append('{');
            int i;
            for(i = 0; i < this.e; ++i) {
                if(i > 0) {
                    builder.append(", ");
                }

                builder.append(this.d(i));
                builder.append('=');
                Object value = this.e(i);
                // A map stored as its own value prints as "(this Map)"; appending it would call
                // toString() again without end.
                if(value != this) {
                    builder.append(value);
                }
                else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            result = builder.toString();
        }

        return result;
    }
}
