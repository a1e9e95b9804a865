/*
 * Checks RandomUtils by sampling: distinct draws over an inclusive range, and both bounds and all
 * array elements reached by repeated draws.
 */
package com.ralritor.hotstarvpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class RandomUtilsTest {

    @Test
    public void getRandomsDrawsEachValueOfTheRangeOnceOrNullWhenTooMany() {
        int[] values = RandomUtils.getRandoms(0, 9, 10);
        Arrays.sort(values);
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", Arrays.toString(values));
        // Eleven distinct values cannot come from the ten in 0..9, so null is expected.
        assertNull(RandomUtils.getRandoms(0, 9, 11));
    }

    @Test
    public void getRandomIncludesBothBounds() {
        Set<Integer> seen = new TreeSet<>();
        // With 500 draws over four values, missing one of them by chance is vanishingly unlikely.
        for (int i = 0; i < 500; i++) seen.add(RandomUtils.getRandom(2, 5));
        assertEquals(Set.of(2, 3, 4, 5), seen);
    }

    @Test
    public void randomByArrayPicksEveryElementOfTheArray() {
        Set<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 500; i++) seen.add(RandomUtils.randomByArray(new int[] {7, 11, 13}));
        assertEquals(Set.of(7, 11, 13), seen);
    }
}
