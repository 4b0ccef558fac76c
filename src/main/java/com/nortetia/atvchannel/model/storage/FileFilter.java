/*
 * Builds java.io.FileFilter predicates for directory listings and a comparator for ordering them.
 * createFilter puts an optional hidden-file filter and an optional name-pattern filter into a
 * CompositeFilter. The composite accepts a file only when every member accepts it, so an empty
 * composite accepts everything. FileComparator sorts directories before plain files, then by name
 * ignoring case.
 */
package com.nortetia.atvchannel.model.storage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.regex.Pattern;

public class FileFilter {

    public static class PatternFilter implements java.io.FileFilter, Serializable {
        private Pattern mPattern;
        private boolean mDirectoriesFilter;

        public PatternFilter(Pattern pattern, boolean directoriesFilter) {
            mPattern = pattern;
            mDirectoriesFilter = directoriesFilter;
        }

        /**
         * With directoriesFilter false, directories pass untouched and only other entries must
         * fully match the pattern against their bare name. With true, directories must match too.
         */
        public boolean accept(File file) {
            if (file.isDirectory() && !mDirectoriesFilter) {
                return true;
            }
            return mPattern.matcher(file.getName()).matches();
        }
    }

    public static class HiddenFilter implements java.io.FileFilter, Serializable {

        @Override
        public boolean accept(File file) {
            return !file.isHidden();
        }
    }

    public static class CompositeFilter implements java.io.FileFilter, Serializable {
        private ArrayList<java.io.FileFilter> mFilters;

        public CompositeFilter(ArrayList<java.io.FileFilter> filters) {
            mFilters = filters;
        }

        /**
         * Members are checked in list order, and the first rejection ends the loop.
         */
        public boolean accept(File file) {
            for (java.io.FileFilter filter : mFilters) {
                if (!filter.accept(file)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class FileComparator implements Comparator<File> {
        public FileComparator() {
            super();
        }

        @Override
        public int compare(File file1, File file2) {
            // This is a reference check only. Two distinct File objects for the same path fall
            // through to the name comparison, which also gives 0.
            if (file1 == file2) {
                return 0;
            }
            if (file1.isDirectory() && file2.isFile()) {
                return -1;
            }
            if (file1.isFile() && file2.isDirectory()) {
                return 1;
            }

            return file1.getName().compareToIgnoreCase(file2.getName());
        }
    }

    public static CompositeFilter createFilter(Pattern filenameFilter, boolean showHiddenFiles) {
        ArrayList<java.io.FileFilter> filters = new ArrayList<>();
        if (!showHiddenFiles) {
            filters.add(new HiddenFilter());
        }
        if (filenameFilter != null) {
            filters.add(new PatternFilter(filenameFilter, false));
        }
        return new CompositeFilter(filters);
    }
}
