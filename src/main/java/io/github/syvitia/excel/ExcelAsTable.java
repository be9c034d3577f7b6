/*
 * Treats the first sheet of an .xlsx workbook as a table, with column titles in row 0 and records
 * in the rows below. The constructor loads the file if it exists and otherwise starts an empty
 * workbook, then maps each title to its column. rowNum is a cursor that starts on the header row
 * and moves with nextRow or setRowNum. getCellValue and setCellValue work on the cursor's row by
 * title, and changes reach disk only through flush.
 */
package io.github.syvitia.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelAsTable {
    private String fileName;
    private XSSFWorkbook workbook;
    private XSSFSheet sheet;
    /**
     * Maps each title to a column index; a title that is repeated in the header, or spread over a
     * merged cell, keeps its leftmost column.
     */
    private final Map<String, Integer> titles = new TreeMap<>();
    private int titleColumns = 0;

    public ExcelAsTable() {
        this(null);
    }


    public ExcelAsTable(String fileName) {
        this.fileName = fileName;
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                try (InputStream inputStream = new FileInputStream(fileName)) {
                    workbook = new XSSFWorkbook(inputStream);
                    sheet = workbook.getSheetAt(0);
                    // Scans row 0 until the first missing row or cell; a blank cell reads as ""
                    // and counts as a title, so it does not end the scan.
                    for (int colNum = 0; colNum < Integer.MAX_VALUE; colNum++) {
                        String title = ExcelUtil.getCellValue(sheet, 0, colNum);
                        if (title == null) break;
                        titles.putIfAbsent(title, colNum);
                        titleColumns = colNum + 1;
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (workbook == null) {
            workbook = new XSSFWorkbook();
            sheet = workbook.createSheet();
        }
    }

    public void flush() {
        try (FileOutputStream outputStream = new FileOutputStream(fileName)) {
            workbook.write(outputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void flush(String fileName) {
        this.fileName = fileName;
        flush();
    }

    private int rowNum = 0;

    /**
     * Moves to the next row and reports whether it exists, so while (nextRow()) visits rows 1, 2,
     * and so on, and stops at the first gap.
     */
    public boolean nextRow() {
        rowNum++;
        return sheet.getRow(rowNum) != null;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public String getCellValue(String title) {
        Integer colNum = titles.get(title);
        if (colNum == null) return null;
        return ExcelUtil.getCellValue(sheet, rowNum, colNum);
    }

    public void setCellValue(String title, String value) {
        Integer colNum = titles.get(title);
        if (colNum == null) {
            // The new column goes right after the header's titles, repeated or merged ones
            // included, e.g. titles in columns 0..3 put the next one in column 4.
            colNum = titleColumns++;
            titles.put(title, colNum);
            ExcelUtil.setCellValue(sheet, 0, colNum, title);
        }
        ExcelUtil.setCellValue(sheet, rowNum, colNum, value);
    }
}
