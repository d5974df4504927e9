package de.elmero.meinsalus.data.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import de.elmero.meinsalus.AppTestRunner;

@RunWith(AppTestRunner.class)
public class StringUtilsTest {

    @Test
    public void hashIsLowerCaseSha256HexWithLeadingZeros() {
        // the PIN hash rests on it: bytes below 0x10 keep their leading zero
        assertEquals("03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4",
                StringUtils.hash("1234"));
    }
}
