/*
 * Reads every file in a sql/postgresql directory, splits their text into SQL statements and prints
 * each statement to standard output. main runs the whole flow: getSqlFiles finds the files,
 * getExecuteSqlLines turns their lines into statements, and executeSql prints them in file and
 * statement order.
 */
package com.selnelor.sql;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SQLFileUtils {

    private File[] getSqlFiles() {
        // Starts at the classpath root and climbs three parent directories, so the sql directory
        // must sit exactly three levels above that root.
        String path = SQLFileUtils.class.getResource("/").getPath();
        File sqlDirFile = new File(path);

        path = sqlDirFile.getParentFile().getParentFile().getParentFile().getAbsolutePath();
        String sqlDirPath = path + "/sql/postgresql";

        sqlDirFile = new File(sqlDirPath);
        return sqlDirFile.listFiles();
    }

    /**
     * Statements may span lines. For example, the lines "create table t (" and "id int);" become
     * "create table t ( id int);".
     */
    private List<String> getExecuteSqlLines(File[] sqlFiles) {
        List<String> list = new ArrayList<String>();

        StringBuilder builder = new StringBuilder();
        for (File file : sqlFiles) {
            try {
                List<String> lines = FileUtils.readLines(file, "UTF-8");
                for (String line : lines) {
                    // Only whole-line comments are dropped. A "--" after code on the same line
                    // stays in the statement.
                    if (line.trim().startsWith("--")) {
                        continue;
                    }
                    // Lines are joined with a space; text after a file's last ";" ends with the file.
                    builder.append(builder.length() > 0 ? " " : "").append(line);
                    if (line.trim().endsWith(";")) {
                        list.add(builder.toString());
                        builder.delete(0, builder.length());
                    }
                }
                if (StringUtils.isNotBlank(builder)) {
                    list.add(builder.toString());
                }
                // The buffer is cleared after each file, so a statement never joins text from two
                // files.
                builder.delete(0, builder.length());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    private void executeSql(List<String> executeSqlList) {
        for (String sql : executeSqlList) {
            System.out.println(sql);
        }
    }

    public static void main(String[] args) {
        SQLFileUtils utils = new SQLFileUtils();
        List<String> list = utils.getExecuteSqlLines(utils.getSqlFiles());
        utils.executeSql(list);
    }
}
