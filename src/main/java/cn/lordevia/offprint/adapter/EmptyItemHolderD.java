/*
 * Declares another package-private class with no members in this package.
 */
package cn.lordevia.offprint.adapter;

class EmptyItemHolderD {
}
