/*
 * Tests ExcelConfig, which reads every sheet of an existing file as a table named by its sheet,
 * with rows as title-to-value maps. Lookups filter those rows with predicates to return a list, a
 * single row or one column's value. Unknown tables give empty or null results, and a missing file
 * fails at construction.
 */
package io.github.syvitia.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelConfigTest {
    @TempDir
    Path dir;

    @Test
    void looksUpRowsInTablesNamedBySheet() throws IOException {
        // The null entry leaves sheet row 3 absent, so Cy sits on row 4 after the gap.
        ExcelConfig config = new ExcelConfig(ExcelAsTableTest.write(dir.resolve("config.xlsx"), Map.of(
                "people", new String[][] {{"name", "age"}, {"Ann", "31"}, {"Bob", "40"}, null, {"Cy", "9"}},
                "cities", new String[][] {{"city"}, {"Oslo"}})));
        assertEquals("[{city=Oslo}]", config.getRows("cities").toString());
        assertEquals(2, config.getRows("people").size(), "a missing row ends the table");
        assertEquals("[{age=40, name=Bob}]", config.getRows("people", row -> row.get("age").equals("40")).toString());
        assertEquals("31", config.getRow("people", row -> row.get("name").equals("Ann")).get("age"));
        assertEquals("Bob", config.getValue("people", row -> row.get("age").equals("40"), "name"));
    }

    @Test
    void unknownTableGivesEmptyListAndNull() throws IOException {
        ExcelConfig config = new ExcelConfig(ExcelAsTableTest.write(dir.resolve("config.xlsx"),
                Map.of("cities", new String[][] {{"city"}, {"Oslo"}})));
        // An unknown table gives an empty list rather than null, while the single-row and value
        // lookups give null.
        assertTrue(config.getRows("people").isEmpty());
        assertNull(config.getRow("people", row -> true));
        assertNull(config.getValue("people", row -> true, "city"));
    }

    @Test
    void missingFileThrows() {
        // ExcelAsTable starts a new workbook for a missing path, but this constructor throws.
        assertThrows(FileNotFoundException.class, () -> new ExcelConfig(dir.resolve("none.xlsx").toString()));
    }
}
