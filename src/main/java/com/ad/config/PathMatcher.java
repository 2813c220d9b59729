/*
 * Row filter over FileRecord: a row passes when any name in its plus-separated packageName is in
 * the given list, and a row without a package never passes.
 */
package com.ad.config;

import java.util.List;

/**
 * Keeps file rules that name one of the given packages in their "a+b+c" package list.
 */
public class PathMatcher implements RowFilter<FileRecord> {
    private final List<String> packageNames;

    public PathMatcher(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    @Override
    public boolean accept(FileRecord row) {
        if (row.packageName == null) {
            return false;
        }
        // The regex [+] matches a literal plus; for example "a+b" with the list [b] passes.
        for (String name : row.packageName.split("[+]")) {
            if (packageNames.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
