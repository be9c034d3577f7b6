import io.github.syvitia.excel.ExcelAsTable;
import io.github.syvitia.excel.ExcelUtil;

/** Appends one row of title=value pairs to a workbook, then prints every sheet's rows. */
public class Example {
    public static void main(String[] args) {
        ExcelAsTable table = new ExcelAsTable(args[0]);
        while (table.nextRow()) {
            // Walk past the last row; the cursor then stands on the first free one.
        }
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            table.setCellValue(pair[0], pair[1]);
        }
        table.flush();
        ExcelUtil.loadTables(args[0]).forEach((sheet, rows) -> System.out.println(sheet + ": " + rows));
    }
}
