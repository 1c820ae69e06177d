package cn.lordevia.offprint.net;

/**
 * <br><b>ClassName:</b> Marker
 * <br><b>Description:</b> 空接口
 */
public interface Marker {}
