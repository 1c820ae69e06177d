/*
 * Single-bit flags that combine into CacheMode values: CACHE is 1, DOWNLOAD is 2.
 */
package cn.lordevia.offprint.download;

/**
 * 任务标志
 * 定义任务的特性标志
 */
enum TaskFlag
{
	CACHE((byte) 1), DOWNLOAD((byte) 2);

	private final byte value;

	private TaskFlag(byte value)
	{
		this.value = value;
	}

	public byte getValue()
	{
		return value;
	}
}
