/*
 * Checks that a value typed "int" reads as an Integer when its text is numeric and gives a null
 * object otherwise.
 */
package com.huawei.hwddmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bus's reading of the typed values that a peer sends.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    @Test
    public void aNumberThatDoesNotReadGivesANullValue() {
        JsonParser parser = new JsonParser(null);

        // assertEquals compares the boxed 12 with the object, so this passes only if "12" was
        // parsed into an Integer.
        assertEquals(12, parser.parseObject("{\"type\":\"int\",\"value\":\"12\"}").obj);
        assertNull(parser.parseObject("{\"type\":\"int\",\"value\":\"twelve\"}").obj);
    }
}
