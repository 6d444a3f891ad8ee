package collections.toarray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CollectionToArrayTest {
    /** A collection whose size says one thing while its iterator yields the given elements. */
    private static Collection<Object> sized(int size, Object... elements) {
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return Arrays.asList(elements).iterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Test
    public void toArrayGivesTheElementsInOrder() {
        assertArrayEquals(new Object[]{"a", "b", "c"}, CollectionToArrayKt.toTypedArray(List.of("a", "b", "c")));
    }

    @Test
    public void emptyCollectionsShareOneEmptyArray() {
        Object[] empty = CollectionToArrayKt.toTypedArray(new ArrayList<>());
        assertEquals(0, empty.length);
        assertSame(empty, CollectionToArrayKt.toTypedArray(Collections.emptySet()));
        assertSame(empty, CollectionToArrayKt.toTypedArray(sized(3)));
    }

    @Test
    public void toArrayGivesExactlyTheElementsTheIteratorYields() {
        assertArrayEquals(new Object[]{1, 2, 3, 4}, CollectionToArrayKt.toTypedArray(sized(1, 1, 2, 3, 4)));
        assertArrayEquals(new Object[]{1, 2}, CollectionToArrayKt.toTypedArray(sized(5, 1, 2)));
    }

    @Test
    public void toArrayFillsALargeEnoughArray() {
        String[] given = {"x", "x", "x", "x"};
        assertSame(given, CollectionToArrayKt.toArray(List.of("a", "b"), given));
        assertArrayEquals(new String[]{"a", "b", null, "x"}, given);

        String[] exact = new String[2];
        assertSame(exact, CollectionToArrayKt.toArray(List.of("a", "b"), exact));
        assertArrayEquals(new String[]{"a", "b"}, exact);
    }

    @Test
    public void toArrayIntoAnEmptyCollectionNullsTheFirstSlot() {
        String[] given = {"x", "x"};
        assertSame(given, CollectionToArrayKt.toArray(List.of(), given));
        assertArrayEquals(new String[]{null, "x"}, given);
    }

    @Test
    public void toArrayMakesANewArrayOfTheComponentTypeWhenTooSmall() {
        String[] given = new String[1];
        Object[] result = CollectionToArrayKt.toArray(List.of("a", "b", "c"), given);
        assertEquals(String[].class, result.getClass());
        assertArrayEquals(new String[]{"a", "b", "c"}, result);
        assertNull(given[0]);
    }

    @Test
    public void toArrayIntoAnArrayFollowsTheIterator() {
        Integer[] given = new Integer[3];
        Object[] grown = CollectionToArrayKt.toArray(sized(1, 1, 2, 3, 4), given);
        assertEquals(Integer[].class, grown.getClass());
        assertArrayEquals(new Integer[]{1, 2, 3, 4}, grown);

        Object[] trimmed = CollectionToArrayKt.toArray(sized(4, 1, 2), new Integer[1]);
        assertEquals(Integer[].class, trimmed.getClass());
        assertArrayEquals(new Integer[]{1, 2}, trimmed);
    }

    @Test
    public void toArrayIntoNullThrows() {
        assertThrows(NullPointerException.class, () -> CollectionToArrayKt.toArray(List.of("a"), null));
    }
}
