/*
 * Loads every sheet of an .xlsx file (config.xlsx in the working directory by default) into rows
 * keyed by sheet name. Each row maps a column title to its cell text, and the methods answer
 * lookups over those rows.
 */
package io.github.syvitia.excel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public class ExcelConfig {
    private static final String DEFAULT_CONFIG_FILE = "config.xlsx";
    private Map<String, List<Map<String, String>>> tables;

    public ExcelConfig() {
        this(DEFAULT_CONFIG_FILE);
    }

    public ExcelConfig(String filePath) {
        tables = ExcelUtil.loadTables(filePath);
    }

    public List<Map<String, String>> getRows(String table) {
        // An unknown sheet name gives an empty list, so the filtering methods below return an
        // empty list or null instead of failing.
        return Optional.ofNullable(tables.get(table)).orElse(Collections.emptyList());
    }

    public List<Map<String, String>> getRows(String table, Predicate<Map<String, String>> predicate) {
        return getRows(table).stream().filter(predicate).toList();
    }

    public Map<String, String> getRow(String table, Predicate<Map<String, String>> predicate) {
        return getRows(table).stream().filter(predicate).findFirst().orElse(null);
    }

    public String getValue(String table, Predicate<Map<String, String>> predicate, String column) {
        return getRows(table).stream().filter(predicate).findFirst().map(row -> row.get(column)).orElse(null);
    }
}
