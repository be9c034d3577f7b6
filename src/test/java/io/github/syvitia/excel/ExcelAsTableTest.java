/*
 * Tests ExcelAsTable, a cursor over one sheet whose first row holds column titles. Each test
 * builds an .xlsx file with POI through write, opens it with ExcelAsTable, moves the cursor with
 * nextRow, reads and writes cells by title, then flushes. It checks the saved file through
 * ExcelUtil or by reading cells by position. JUnit gives each test its own temporary directory in
 * dir.
 */
package io.github.syvitia.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelAsTableTest {
    @TempDir
    Path dir;

    /** Saves one sheet per entry; a null row or cell is left out of the file. */
    static String write(Path file, Map<String, String[][]> sheets) throws IOException {
        // Both the workbook and the stream are closed on exit, and the workbook is written only
        // after every sheet is built. Map.of has no fixed iteration order, so sheet order in the
        // file varies; callers look sheets up by name.
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            sheets.forEach((name, rows) -> {
                Sheet sheet = workbook.createSheet(name);
                for (int rowNum = 0; rowNum < rows.length; rowNum++) {
                    // Rows keep their array index, so a null entry leaves a hole. For example,
                    // {header, a, b, null, c} puts c on sheet row 4.
                    if (rows[rowNum] == null) continue;
                    Row row = sheet.createRow(rowNum);
                    for (int colNum = 0; colNum < rows[rowNum].length; colNum++) {
                        // A null cell is never created, which leaves a gap inside the row.
                        if (rows[rowNum][colNum] != null) row.createCell(colNum).setCellValue(rows[rowNum][colNum]);
                    }
                }
            });
            workbook.write(out);
        }
        return file.toString();
    }

    /**
     * The header row has name and age, followed by two data rows. Each call rewrites people.xlsx
     * in this test's directory.
     */
    private String people() throws IOException {
        return write(dir.resolve("people.xlsx"), Map.of("people", new String[][] {
                {"name", "age"}, {"Ann", "31"}, {"Bob", "40"}}));
    }

    @Test
    void readsRowsByTitle() throws IOException {
        // The header row serves as titles, so the first nextRow lands on Ann's row rather than the
        // header.
        ExcelAsTable table = new ExcelAsTable(people());
        assertTrue(table.nextRow());
        assertEquals("Ann", table.getCellValue("name"));
        assertTrue(table.nextRow());
        assertEquals("40", table.getCellValue("age"));
        assertFalse(table.nextRow());
    }

    @Test
    void writesByTitleAndSaves() throws IOException {
        String path = people();
        ExcelAsTable table = new ExcelAsTable(path);
        table.nextRow();
        // An existing title overwrites the cell in the current row, while the unknown title city
        // adds a column to the header.
        table.setCellValue("age", "32");
        table.setCellValue("city", "Oslo");
        table.nextRow();
        // nextRow returns false after Bob, and the cursor then stands on the first free row, so
        // the next write starts a new row 3.
        assertFalse(table.nextRow());
        table.setCellValue("name", "Cy");
        // With no argument, flush saves back to the path given to the constructor.
        table.flush();
        // Cells that were never written read back as null.
        assertEquals("{people=[{age=32, city=Oslo, name=Ann}, {age=40, city=null, name=Bob}, "
                + "{age=null, city=null, name=Cy}]}", ExcelUtil.loadTables(path).toString());
    }

    @Test
    void missingFileStartsNewWorkbookSavedWhereAsked() {
        // A path that does not exist starts an empty workbook instead of throwing.
        ExcelAsTable table = new ExcelAsTable(dir.resolve("missing.xlsx").toString());
        assertFalse(table.nextRow());
        table.setCellValue("name", "Ann");
        String saved = dir.resolve("saved.xlsx").toString();
        table.flush(saved);
        // Only the path passed to flush is written, and the constructor path stays absent.
        assertFalse(Files.exists(dir.resolve("missing.xlsx")));
        assertEquals("{Sheet0=[{name=Ann}]}", ExcelUtil.loadTables(saved).toString());
    }

    @Test
    void titlesEndAtFirstMissingHeaderCellAndUnknownTitlesReadNull() throws IOException {
        // The header's gap at column 1 ends the titles after name, so city in column 2 is not a
        // title.
        String path = write(dir.resolve("gap.xlsx"), Map.of("s", new String[][] {
                {"name", null, "city"}, {"Ann", null, "Oslo"}}));
        ExcelAsTable table = new ExcelAsTable(path);
        table.nextRow();
        assertNull(table.getCellValue("city"));
        assertNull(table.getCellValue("zip"));
        // The new title fills column 1, the first empty header cell, and city stays in column 2.
        table.setCellValue("age", "31");
        table.flush();
        Sheet sheet = new XSSFWorkbook(path).getSheetAt(0);
        assertEquals("age", ExcelUtil.getCellValue(sheet, 0, 1));
        assertEquals("city", ExcelUtil.getCellValue(sheet, 0, 2));
    }

    @Test
    void repeatedTitleKeepsFirstColumnAndNewColumnGoesAfterIt() throws IOException {
        // The title item appears twice, at columns 1 and 3.
        String path = write(dir.resolve("stock.xlsx"), Map.of("s", new String[][] {
                {"sku", "item", "qty", "item"}, {"A-7", "bolt", "120", "dup1"}, {"B-3", "nut", "5.5", "dup2"}}));
        ExcelAsTable table = new ExcelAsTable(path);
        table.nextRow();
        table.nextRow();
        // The read uses the first item column, giving nut rather than dup2.
        assertEquals("nut", table.getCellValue("item"));
        // The new title goes after the last header cell, at column 4, and leaves the repeated
        // column in place.
        table.setCellValue("bin", "K2");
        table.flush();
        Sheet sheet = new XSSFWorkbook(path).getSheetAt(0);
        assertEquals("item", ExcelUtil.getCellValue(sheet, 0, 3));
        assertEquals("dup2", ExcelUtil.getCellValue(sheet, 2, 3));
        assertEquals("bin", ExcelUtil.getCellValue(sheet, 0, 4));
        // The value lands in row 2, the row the cursor stands on.
        assertEquals("K2", ExcelUtil.getCellValue(sheet, 2, 4));
        // loadTable lets the later column of a repeated title win.
        assertEquals("dup1", ExcelUtil.loadTable(sheet).get(0).get("item"));
    }
}
