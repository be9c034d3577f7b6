/*
 * Reads and writes sheet cells as text with Apache POI, and turns workbooks into lists of rows
 * keyed by title. Reads by position send a cell inside a merged region to that region's top-left
 * cell. A missing row or cell returns null, which callers use to stop scanning a header.
 */
package io.github.syvitia.excel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtil {
    /**
     * Creates the row and cell when they are absent, so writing anywhere grows the sheet; the
     * value is stored as a string cell.
     */
    public static void setCellValue(Sheet sheet, Integer rowNum, Integer colNum, String value) {
        Row row = sheet.getRow(rowNum);
        if (row == null) {
            row = sheet.createRow(rowNum);
        }
        Cell cell = row.getCell(colNum);
        if (cell == null) {
            cell = row.createCell(colNum);
        }
        cell.setCellValue(value);
    }

    public static String getCellValue(Sheet sheet, int rowNum, int colNum) {
        // For example, a header cell merged over columns 2 to 4 of row 0 reads as the text of cell
        // (0, 2) from each of those columns.
        CellRangeAddress mergedRegion = getMergedRegion(sheet, rowNum, colNum);
        if (mergedRegion != null) {
            rowNum = mergedRegion.getFirstRow();
            colNum = mergedRegion.getFirstColumn();
        }
        Row row = sheet.getRow(rowNum);
        if (row == null) return null;
        Cell cell = row.getCell(colNum);
        if (cell == null) return null;
        return getCellValue(cell);
    }

    public static String getCellValue(Cell cell) {
        try {
            String text;
            switch (cell.getCellType()) {
                // Numbers come back as Java doubles in text, so 3 reads as "3.0"; formula cells
                // fall to the default branch and use the cell's toString.
                case NUMERIC:
                    text = String.valueOf(cell.getNumericCellValue());
                    break;
                case STRING:
                    text = cell.getStringCellValue();
                    break;
                case BLANK:
                    text = "";
                    break;
                case BOOLEAN:
                    text = String.valueOf(cell.getBooleanCellValue());
                    break;
                case ERROR:
                    text = "#ERROR!";
                    break;
                default:
                    text = cell.toString();
            }
            if (text == null) text = "";
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static CellRangeAddress getMergedRegion(Sheet sheet, int rowNum, int colNum) {
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            CellRangeAddress range = sheet.getMergedRegion(i);
            if (rowNum >= range.getFirstRow() && rowNum <= range.getLastRow()
                    && colNum >= range.getFirstColumn() && colNum <= range.getLastColumn()) {
                return range;
            }
        }
        return null;
    }

    public static List<Map<String, String>> loadTable(Sheet sheet) {
        List<Map<String, String>> table = new ArrayList<>();
        // Reads from row 1 until the first missing row, re-reading the header for every row; a
        // repeated title keeps the value of its rightmost column because put overwrites.
        for (int rowNum = 1; rowNum < Integer.MAX_VALUE && sheet.getRow(rowNum) != null; rowNum++) {
            Map<String, String> row = new TreeMap<>();
            table.add(row);
            for (int colNum = 0; colNum < Integer.MAX_VALUE; colNum++) {
                String title = getCellValue(sheet, 0, colNum);
                if (title == null) break;
                row.put(title, getCellValue(sheet, rowNum, colNum));
            }
        }
        return table;
    }

    @SneakyThrows
    public static Map<String, List<Map<String, String>>> loadTables(String filePath) {
        Map<String, List<Map<String, String>>> tables = new TreeMap<>();
        try (InputStream inputStream = new FileInputStream(filePath)) {
            XSSFWorkbook workbook = new XSSFWorkbook(inputStream);
            workbook.forEach(sheet -> {
                tables.put(sheet.getSheetName(), loadTable(sheet));
            });
        }
        return tables;
    }
}
