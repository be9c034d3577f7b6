/*
 * Tests ExcelUtil's cell access by row and column: writes create rows and cells as needed, and
 * reads inside a merged region return the top-left value. Numeric and boolean cells read as text,
 * a blank cell reads as an empty string, and an absent cell or row reads as null.
 */
package io.github.syvitia.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelUtilTest {
    /**
     * JUnit creates a new instance for each test method by default, so every test starts on an
     * empty sheet.
     */
    private final Sheet sheet = new XSSFWorkbook().createSheet();

    @Test
    void setsMissingCellsAndReadsMergedRegionsAsTopLeft() {
        // Neither row 1 nor cell 1 exists yet, so both are created.
        ExcelUtil.setCellValue(sheet, 1, 1, "x");
        sheet.addMergedRegion(new CellRangeAddress(1, 2, 1, 2));
        assertEquals("x", ExcelUtil.getCellValue(sheet, 1, 1));
        // Cell (2,2) lies inside the merge of rows 1–2 and columns 1–2, so it reads the top-left
        // value x.
        assertEquals("x", ExcelUtil.getCellValue(sheet, 2, 2));
        assertNull(ExcelUtil.getCellValue(sheet, 1, 3));
    }

    @Test
    void readsCellTypesAsText() {
        Row row = sheet.createRow(0);
        row.createCell(0).setCellValue(42);
        row.createCell(1).setCellValue(true);
        row.createCell(2).setBlank();
        // A numeric cell reads as Java double text, so 42 becomes "42.0".
        assertEquals("42.0", ExcelUtil.getCellValue(sheet, 0, 0));
        assertEquals("true", ExcelUtil.getCellValue(sheet, 0, 1));
        // A blank cell gives an empty string, while an absent cell or row gives null.
        assertEquals("", ExcelUtil.getCellValue(sheet, 0, 2));
        assertNull(ExcelUtil.getCellValue(sheet, 0, 3));
        assertNull(ExcelUtil.getCellValue(sheet, 1, 0));
    }
}
