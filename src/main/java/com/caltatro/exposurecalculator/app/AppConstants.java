/*
 * Declares an empty final class with no members.
 */
package com.caltatro.exposurecalculator.app;

public final class AppConstants {
}
