package cn.lordevia.offprint.download;

import cn.lordevia.offprint.entity.DownloadBean;

import java.util.List;

/**
 * Persistence contract for download records, looked up by rid and grouped by an int flag.
 */
public interface DownloadStore
{
	void init();

	int getCount();

	String getName();

	boolean exists(int rid);

	boolean save(DownloadBean bean, boolean insertOrReplace, int flag);

	void updateAll(List beans, int type);

	void update(DownloadBean bean, int type);

	List findAll();

	List findByGroup(int flag);

	DownloadBean findById(int rid);

	int getGroupSize(int flag);

	DownloadBean getBean(int rid);

	void deleteById(int rid);

	void resetState(int rid);

	void removeGroup(int flag);

	void setPriority(int groupFlag);

	void archive(int bookId);

	void unarchive(int bookId);
}
