/*
 * Exercises the int-keyed map k through its short-named methods. Most results are checked as
 * toString text, so the key order and the values show together. The tests expect keys to print in
 * ascending order whatever order they went in, and a removed key to read back as null or as the
 * given default. They also expect a clone to change independently of its source.
 */
package android.support.v4.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class kTest {

    @Test
    public void mapsIntKeysInOrder() {
        k<String> map = new k<>();
        map.b(30, "c");
        map.b(10, "a");
        map.b(20, "b");
        map.c(40, "d");
        // From the assertions below, the one-argument c(20) drops key 20 and leaves three entries,
        // while b and c with a value both store.
        map.c(20);

        assertEquals("a", map.a(10));
        assertNull(map.a(20));
        assertEquals("none", map.a(20, "none"));
        assertEquals(3, map.b());
        // Positions follow key order, not insertion order: index 0 is the smallest key, 10, and
        // index 2 is the largest, 40.
        assertEquals(10, map.d(0));
        assertEquals(40, map.d(2));
        assertEquals("c", map.e(1));
        assertEquals("{10=a, 30=c, 40=d}", map.toString());
    }

    @Test
    public void removedSlotsAreRevivedOrCompacted() {
        k<String> map = new k<>(4);
        map.b(10, "a");
        map.b(20, "b");
        map.b(30, "c");
        map.b(20);
        // Key 20 was just removed; storing it again puts it back between 10 and 30.
        map.b(20, "again");
        assertEquals("{10=a, 20=again, 30=c}", map.toString());

        map.b(20);
        // Key 15 is new, yet it sorts into the gap 20 left, so the expected text has it between 10
        // and 30.
        map.b(15, "marked slot");
        assertEquals("{10=a, 15=marked slot, 30=c}", map.toString());

        // Full of entries, one of them a marker: the put compacts, then searches its slot again.
        map.b(40, "d");
        map.b(10);
        map.b(50, "e");
        assertEquals("{15=marked slot, 30=c, 40=d, 50=e}", map.toString());
    }

    @Test
    public void growsFromEmpty() {
        // Starting at capacity 0, every early store must grow the arrays. put receives falling
        // keys, so each one goes in front; appended receives rising keys.
        k<Integer> put = new k<>(0);
        k<Integer> appended = new k<>(0);
        for (int i = 0; i < 100; i++) {
            put.b(99 - i, 99 - i);
            appended.c(i, i);
        }
        assertEquals(100, put.b());
        assertEquals(100, appended.b());
        for (int i = 0; i < 100; i++) {
            assertEquals(i, put.d(i));
            assertEquals(Integer.valueOf(i), appended.a(i));
        }
    }

    @Test
    public void appendOfALowerKeyIsASortedPut() {
        k<String> map = new k<>();
        map.c(5, "five");
        // Key 3 is lower than the last key, 5, yet the expected text is sorted, and the later c(5,
        // ...) replaces the value instead of adding a second key 5.
        map.c(3, "three");
        map.c(5, "FIVE");
        assertEquals("{3=three, 5=FIVE}", map.toString());
    }

    @Test
    public void cloneIsIndependentAndClearEmpties() throws Exception {
        k<String> map = new k<>();
        map.b(1, "one");
        @SuppressWarnings("unchecked")
        k<String> copy = (k<String>) map.clone();
        copy.b(2, "two");
        // Removing key 1 from the source must leave the copy's entry in place.
        map.c(1);
        assertEquals("{}", map.toString());
        assertEquals("{1=one, 2=two}", copy.toString());

        copy.c();
        assertEquals(0, copy.b());
        assertNull(copy.a(1));
    }

    @Test
    public void printsEmptyAndSelfHoldingMaps() {
        k<Object> map = new k<>();
        assertEquals("{}", map.toString());
        map.b(1, map);
        // A map that holds itself prints a marker in its place instead of recursing into its own
        // text.
        assertEquals("{1=(this Map)}", map.toString());
    }
}
