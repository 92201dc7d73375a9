/*
 * Checks that extractFilename returns the text after the last slash, or the segment before a
 * trailing slash, keeps any query string, and returns null for empty input.
 */
package com.cytalor.picture.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DownloadHelperTest {

    @Test
    public void extractFilenameTakesTheLastSegment() {
        assertEquals("c.jpg", DownloadHelper.extractFilename("a/b/c.jpg"));
        assertEquals("b", DownloadHelper.extractFilename("a/b/"));
        assertEquals("y.jpg?s=1", DownloadHelper.extractFilename("x/y.jpg?s=1"));
        assertNull(DownloadHelper.extractFilename(""));
    }
}
