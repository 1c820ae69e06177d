/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.lordevia.autosdk.utils;

class ProcessHelper {
}
