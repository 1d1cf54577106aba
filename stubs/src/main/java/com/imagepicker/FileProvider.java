/*
 * Stand-in for the React Native image picker's com.imagepicker.FileProvider (the package is not
 * served): that class is the support library's FileProvider under its own name, which this is.
 */
package com.imagepicker;

public class FileProvider extends android.support.v4.content.FileProvider {
}
