package cn.lordevia.offprint.adapter;

/**
 * Package-private class with only a default constructor.
 */
class Placeholder {

	Placeholder() {
		super();
	}
}
