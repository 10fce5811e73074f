/*
 * Holds app-wide constant flags and key strings.
 */
package com.zalvania.listedecourses;

public class Const {
    public static final boolean DEVELOP_MODE = false;
    public static final String VIEW_RESIZED = "VIEW_RESIZED";
    static String LIST_DE_COURSES_PREFS = "LIST_DE_COURSES_PREFS";
}
