/*
 * Declares an empty package-private class with no members or behaviour.
 */
package cn.lordevia.offprint.download;

class Placeholder
{
}
